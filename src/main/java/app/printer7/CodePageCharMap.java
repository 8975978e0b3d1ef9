package app.printer7;

import java.util.HashMap;

// Maps Unicode characters to their byte positions in the printer's single-byte code page
class CodePageCharMap extends HashMap<Character, Character>
{
   CodePageCharMap ()
   {
      // Replace common Unicode characters with plain equivalents
      this.put ( ( char ) 0xa0, ' ' );  // no break space
      this.put ( ( char ) 0x2212, '-' );  // minus

      this.put ( ( char ) 0x00c7, ( char ) 0x80 );  // C cedilla
      this.put ( ( char ) 0x00fc, ( char ) 0x81 );  // u diaeresis
      this.put ( ( char ) 0x00e9, ( char ) 0x82 );  // e acute
      this.put ( ( char ) 0x00e2, ( char ) 0x83 );  // a circumflex
      this.put ( ( char ) 0x00e4, ( char ) 0x84 );  // a diaeresis
      this.put ( ( char ) 0x00e0, ( char ) 0x85 );  // a grave
      this.put ( ( char ) 0x00e5, ( char ) 0x86 );  // a ring above
      this.put ( ( char ) 0x00e7, ( char ) 0x87 );  // c cedilla
      this.put ( ( char ) 0x00ea, ( char ) 0x88 );  // e circumflex
      this.put ( ( char ) 0x00eb, ( char ) 0x89 );  // e diaeresis
      this.put ( ( char ) 0x00e8, ( char ) 0x8a );  // e grave
      this.put ( ( char ) 0x00ef, ( char ) 0x8b );  // i diaeresis
      this.put ( ( char ) 0x00ee, ( char ) 0x8c );  // i circumflex
      this.put ( ( char ) 0x00ec, ( char ) 0x8d );  // i grave
      this.put ( ( char ) 0x00c4, ( char ) 0x8e );  // A diaeresis
      this.put ( ( char ) 0x00c5, ( char ) 0x8f );  // A ring above
      this.put ( ( char ) 0x00c9, ( char ) 0x90 );  // E acute
      this.put ( ( char ) 0x00e6, ( char ) 0x91 );  // ae
      this.put ( ( char ) 0x00c6, ( char ) 0x92 );  // AE
      this.put ( ( char ) 0x00f4, ( char ) 0x93 );  // o circumflex
      this.put ( ( char ) 0x00f6, ( char ) 0x94 );  // o diaeresis
      this.put ( ( char ) 0x00f2, ( char ) 0x95 );  // o grave
      this.put ( ( char ) 0x00fb, ( char ) 0x96 );  // u circumflex
      this.put ( ( char ) 0x00f9, ( char ) 0x97 );  // u grave
      this.put ( ( char ) 0x00ff, ( char ) 0x98 );  // y diaeresis
      this.put ( ( char ) 0x00d6, ( char ) 0x99 );  // O diaeresis
      this.put ( ( char ) 0x00dc, ( char ) 0x9a );  // U diaeresis
      this.put ( ( char ) 0x00f8, ( char ) 0x9b );  // o slash
      this.put ( ( char ) 0x00a3, ( char ) 0x9c );  // Pound sign
      this.put ( ( char ) 0x00d8, ( char ) 0x9d );  // O slash
      this.put ( ( char ) 0x00d7, ( char ) 0x9e );  // Multiplication sign
      this.put ( ( char ) 0x0192, ( char ) 0x9f );  // f hook
      this.put ( ( char ) 0x00e1, ( char ) 0xa0 );  // a acute
      this.put ( ( char ) 0x00ed, ( char ) 0xa1 );  // i acute
      this.put ( ( char ) 0x00f3, ( char ) 0xa2 );  // o acute
      this.put ( ( char ) 0x00fa, ( char ) 0xa3 );  // u acute
      this.put ( ( char ) 0x00f1, ( char ) 0xa4 );  // n tilde
      this.put ( ( char ) 0x00d1, ( char ) 0xa5 );  // N tilde
      this.put ( ( char ) 0x00aa, ( char ) 0xa6 );  // Feminine Ordinal Indicator
      this.put ( ( char ) 0x00ba, ( char ) 0xa7 );  // Masculine Ordinal Indicator
      this.put ( ( char ) 0x00bf, ( char ) 0xa8 );  // Inverted question mark
      this.put ( ( char ) 0x00ae, ( char ) 0xa9 );  // Registered
      this.put ( ( char ) 0x00ac, ( char ) 0xaa );  // Logical Not
      this.put ( ( char ) 0x00bd, ( char ) 0xab );  // 1/2 fraction
      this.put ( ( char ) 0x00bc, ( char ) 0xac );  // 1/4 fraction
      this.put ( ( char ) 0x00a1, ( char ) 0xad );  // Inverted exclamation mark
      this.put ( ( char ) 0x00ab, ( char ) 0xae );  // Left Guillemet
      this.put ( ( char ) 0x00bb, ( char ) 0xaf );  // Right Guillemet

      this.put ( ( char ) 0x00c1, ( char ) 0xb5 );  // A acute
      this.put ( ( char ) 0x00c2, ( char ) 0xb6 );  // A circumflex
      this.put ( ( char ) 0x00c0, ( char ) 0xb7 );  // A grave
      this.put ( ( char ) 0x00a9, ( char ) 0xb8 );  // Copyright Sign

      this.put ( ( char ) 0x00a2, ( char ) 0xbd );  // Cent sign
      this.put ( ( char ) 0x00a5, ( char ) 0xbe );  // Yen sign

      this.put ( ( char ) 0x00e3, ( char ) 0xc6 );  // a tilde
      this.put ( ( char ) 0x00c3, ( char ) 0xc7 );  // A tilde

      this.put ( ( char ) 0x00a4, ( char ) 0xcf );  // Currency
      this.put ( ( char ) 0x00f0, ( char ) 0xd0 );  // eth
      this.put ( ( char ) 0x00d0, ( char ) 0xd1 );  // Eth

      this.put ( ( char ) 0x00ca, ( char ) 0xd2 );  // E circumflex
      this.put ( ( char ) 0x00cb, ( char ) 0xd3 );  // E diaeresis
      this.put ( ( char ) 0x00c8, ( char ) 0xd4 );  // E grave
      this.put ( ( char ) 0x20ac, ( char ) 0xd5 );  // Euro Sign
      this.put ( ( char ) 0x00cd, ( char ) 0xd6 );  // I acute
      this.put ( ( char ) 0x00ce, ( char ) 0xd7 );  // I circumflex
      this.put ( ( char ) 0x00cf, ( char ) 0xd8 );  // I diaeresis
      this.put ( ( char ) 0x00a6, ( char ) 0xdd );  // Broken Vertical Bar
      this.put ( ( char ) 0x00cc, ( char ) 0xde );  // I grave
      this.put ( ( char ) 0x00d3, ( char ) 0xe0 );  // O acute
      this.put ( ( char ) 0x00df, ( char ) 0xe1 );  // Sharp s
      this.put ( ( char ) 0x00d4, ( char ) 0xe2 );  // O circumflex
      this.put ( ( char ) 0x00d2, ( char ) 0xe3 );  // O grave
      this.put ( ( char ) 0x00f5, ( char ) 0xe4 );  // o tilde
      this.put ( ( char ) 0x00d5, ( char ) 0xe5 );  // O tilde
      this.put ( ( char ) 0x00b5, ( char ) 0xe6 );  // Micro Sign
      this.put ( ( char ) 0x00de, ( char ) 0xe8 );  // Thorn
      this.put ( ( char ) 0x00fe, ( char ) 0xe7 );  // thorn
      this.put ( ( char ) 0x00da, ( char ) 0xe9 );  // U acute
      this.put ( ( char ) 0x00db, ( char ) 0xea );  // U circumflex
      this.put ( ( char ) 0x00d9, ( char ) 0xeb );  // U grave
      this.put ( ( char ) 0x00fd, ( char ) 0xec );  // y acute
      this.put ( ( char ) 0x00dd, ( char ) 0xed );  // Y acute
      this.put ( ( char ) 0x00af, ( char ) 0xee );  // Macron
      this.put ( ( char ) 0x00b4, ( char ) 0xef );  // Acute Accent
      this.put ( ( char ) 0x00b1, ( char ) 0xf1 );  // Plus-Minus
      this.put ( ( char ) 0x00be, ( char ) 0xf3 );  // 3/4 fraction
      this.put ( ( char ) 0x00b6, ( char ) 0xf4 );  // Pilcrow
      this.put ( ( char ) 0x00a7, ( char ) 0xf5 );  // Section
      this.put ( ( char ) 0x00f7, ( char ) 0xf6 );  // Divide
      this.put ( ( char ) 0x00b8, ( char ) 0xf7 );  // Cedilla
      this.put ( ( char ) 0x00b0, ( char ) 0xf8 );  // Degree
      this.put ( ( char ) 0x00a8, ( char ) 0xf9 );  // Diaeresis

      this.put ( ( char ) 0x00b7, ( char ) 0xfa );  // Middle Dot
      this.put ( ( char ) 0x00b9, ( char ) 0xfb );  // Superscript 1
      this.put ( ( char ) 0x00b2, ( char ) 0xfd );  // Superscript 2
      this.put ( ( char ) 0x00b3, ( char ) 0xfc );  // Superscript 3

      // Single line box drawing

      this.put ( ( char ) 0x2502, ( char ) 0xb3 );  // Vertical
      this.put ( ( char ) 0x2524, ( char ) 0xb4 );  // Vertical and left
      this.put ( ( char ) 0x2510, ( char ) 0xbf );  // Down and left
      this.put ( ( char ) 0x2514, ( char ) 0xc0 );  // Up and right
      this.put ( ( char ) 0x2534, ( char ) 0xc1 );  // Up and horizontal
      this.put ( ( char ) 0x252c, ( char ) 0xc2 );  // Down and horizontal
      this.put ( ( char ) 0x251c, ( char ) 0xc3 );  // Vertical and right
      this.put ( ( char ) 0x2500, ( char ) 0xc4 );  // Horizontal
      this.put ( ( char ) 0x253c, ( char ) 0xc5 );  // Vertical and horizontal
      this.put ( ( char ) 0x2518, ( char ) 0xd9 );  // Up and left
      this.put ( ( char ) 0x250c, ( char ) 0xda );  // Down and right

      // Double line box drawing

      this.put ( ( char ) 0x2551, ( char ) 0xba );  // Double vertical
      this.put ( ( char ) 0x2563, ( char ) 0xb9 );  // Double vertical and left
      this.put ( ( char ) 0x2557, ( char ) 0xbb );  // Double down and left
      this.put ( ( char ) 0x255a, ( char ) 0xc8 );  // Double up and right
      this.put ( ( char ) 0x2569, ( char ) 0xca );  // Double up and horizontal
      this.put ( ( char ) 0x2566, ( char ) 0xcb );  // Double down and horizontal
      this.put ( ( char ) 0x2560, ( char ) 0xcc );  // Double vertical and right
      this.put ( ( char ) 0x2550, ( char ) 0xcd );  // Double horizontal
      this.put ( ( char ) 0x256c, ( char ) 0xce );  // Double vertical and horizontal
      this.put ( ( char ) 0x255d, ( char ) 0xbc );  // Double up and left
      this.put ( ( char ) 0x2554, ( char ) 0xc9 );  // Double down and right
   }
}
