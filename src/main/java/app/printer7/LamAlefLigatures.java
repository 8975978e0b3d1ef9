/*
 * Maps a two-character list, lam followed by one of four alef variants, to a byte sequence.
 */
package app.printer7;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Lam-alef ligatures, keyed by the two letters that form them
class LamAlefLigatures extends HashMap<List<Character>, byte[]>
{
   LamAlefLigatures ()
   {
      // Keys are ArrayLists, whose equals and hashCode compare elements in order, so any List
      // holding these two Characters in this order finds the entry, but the reversed pair does
      // not.
      this.put ( new ArrayList<Character> ( Arrays.asList ( '\u0644', '\u0622' ) ), new byte[] {} );
      this.put ( new ArrayList<Character> ( Arrays.asList ( '\u0644', '\u0623' ) ), new byte[] {} );
      this.put ( new ArrayList<Character> ( Arrays.asList ( '\u0644', '\u0625' ) ), new byte[] {} );
      this.put ( new ArrayList<Character> ( Arrays.asList ( '\u0644', '\u0627' ) ), new byte[] {} );
   }
}
