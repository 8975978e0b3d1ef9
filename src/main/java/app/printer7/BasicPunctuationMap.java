/*
 * Lookup table of two character substitutions; get returns null for any other character.
 */
package app.printer7;

import java.util.HashMap;

class BasicPunctuationMap extends HashMap<Character, Character>
{
   BasicPunctuationMap ()
   {
      this.put ( ( char ) 0xa0, ' ' );  // no break space
      this.put ( ( char ) 0x2212, '-' );  // minus
   }
}
