package app.printer7;

import java.util.HashSet;

// Arabic letters that do not connect to the following letter
class NonJoiningLetters extends HashSet<Character>
{
   NonJoiningLetters ()
   {
      this.add ( '\u0621' );  // hamza
      this.add ( '\u0622' );  // alef with madda above
      this.add ( '\u0623' );  // alef with hamza above
      this.add ( '\u0624' );  // waw with hamza above
      this.add ( '\u0625' );  // alef with hamza below
      this.add ( '\u0627' );  // alef
      this.add ( '\u0629' );  // teh marbuta
      this.add ( '\u062f' );  // dal
      this.add ( '\u0630' );  // thal
      this.add ( '\u0631' );  // reh
      this.add ( '\u0632' );  // zain
      this.add ( '\u0648' );  // waw
   }
}
