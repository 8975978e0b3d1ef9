package app.printer7;

import java.util.HashMap;

class SpacingCharMap extends HashMap<Character, Character>
{

   SpacingCharMap ()
   {
      this.put ( ( char ) 0xa0, ' ' );  // no break space
      this.put ( ( char ) 0x2212, '-' );  // minus
   }
}
