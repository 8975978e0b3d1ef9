/*
 * Maps a Unicode character to an array of byte sequences rather than to one sequence, so a single
 * key can carry several alternative encodings.
 */
package app.printer7;

import java.util.HashMap;

class ArabicPresentationForms extends HashMap<Character, byte[][]>
{
   ArabicPresentationForms ()
   {
      // Yeh with hamza above: four shaped byte sequences
      this.put ( '\u0626', new byte[][] { new byte[] { ( byte ) 0xe9, ( byte ) 0xc1 },
                                          new byte[] { ( byte ) 0xe9, ( byte ) 0xc1 },
                                          new byte[] { ( byte ) 0xc6, 0 },
                                          new byte[] { ( byte ) 0xc6, 0 } } );

      // A lookup for this key returns a zero-length array, not null, so containsKey and get both
      // report it present.
      this.put ( '\ufe8a', new byte[][] {} );
   }
}
