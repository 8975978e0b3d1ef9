package app.printer7;

import java.util.HashMap;

class SpecialLetterForms extends HashMap<Character, byte[]>
{
   SpecialLetterForms ()
   {
      this.put ( '\u0623', new byte[] {} );  // alef with hamza above
      this.put ( '\u0625', new byte[] {} );  // alef with hamza below
      this.put ( '\u0627', new byte[] {} );  // alef
      this.put ( '\u0639', new byte[] {} );  // ain
      this.put ( '\u063a', new byte[] {} );  // ghain
      this.put ( '\u0647', new byte[] {} );  // heh
      this.put ( '\u06be', new byte[] {} );  // heh doachashmee
   }
}
