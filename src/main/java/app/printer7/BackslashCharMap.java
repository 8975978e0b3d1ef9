package app.printer7;

import java.util.HashMap;

class BackslashCharMap extends HashMap<Character, Character>
{
   BackslashCharMap ()
   {
      this.put ( ( char ) 0xa0, ' ' );  // no break space
      this.put ( ( char ) 0x2212, '-' );  // minus

      this.put ( ( char ) 0xa5, '\\' );  // Yen sign mapped to backslash
   }
}
