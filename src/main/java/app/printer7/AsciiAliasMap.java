package app.printer7;

import java.util.HashMap;

// AsciiAliasMap translates Unicode characters that can be confused to ASCII equivalents
class AsciiAliasMap extends HashMap<Character, Character>
{
   AsciiAliasMap ()
   {
      this.put ( ( char ) 0xa0, ' ' );  // no break space
      this.put ( ( char ) 0x2212, '-' );  // minus
   }
}
