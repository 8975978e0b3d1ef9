package app.printer7;

import java.util.HashMap;

class ArabicLetterForms extends HashMap<Character, byte[]>
{
   ArabicLetterForms ()
   {
      this.put ( '\u0621', new byte[] {} );  // hamza

      this.put ( '\u0622', new byte[] {} );  // alef with madda above

      this.put ( '\u0623', new byte[] {} );  // alef with hamza above
      this.put ( '\u0624', new byte[] {} );  // waw with hamza above
      this.put ( '\u0625', new byte[] {} );  // alef with hamza below

      this.put ( '\u0626', new byte[] {} );  // yeh with hamza above

      this.put ( '\u0627', new byte[] {} );  // alef
      this.put ( '\u0628', new byte[] {} );  // beh

      this.put ( '\u0629', new byte[] {} );  // teh marbuta
      this.put ( '\u062a', new byte[] {} );  // teh
      this.put ( '\u062b', new byte[] {} );  // theh
      this.put ( '\u062c', new byte[] {} );  // jeem
      this.put ( '\u062d', new byte[] {} );  // hah
      this.put ( '\u062e', new byte[] {} );  // khah
      this.put ( '\u062f', new byte[] {} );  // dal
      this.put ( '\u0630', new byte[] {} );  // thal
      this.put ( '\u0631', new byte[] {} );  // reh
      this.put ( '\u0632', new byte[] {} );  // zain
      this.put ( '\u0633', new byte[] {} );  // seen
      this.put ( '\u0634', new byte[] {} );  // sheen
      this.put ( '\u0635', new byte[] {} );  // sad
      this.put ( '\u0636', new byte[] {} );  // dad
      this.put ( '\u0637', new byte[] {} );  // tah
      this.put ( '\u0638', new byte[] {} );  // zah

      this.put ( '\u0639', new byte[] {} );  // ain
      this.put ( '\u063a', new byte[] {} );  // ghain

      this.put ( '\u0640', new byte[] {} );  // tatweel

      this.put ( '\u0641', new byte[] {} );  // feh
      this.put ( '\u0642', new byte[] {} );  // qaf

      this.put ( '\u0643', new byte[] {} );  // kaf

      this.put ( '\u0644', new byte[] {} );  // lam
      this.put ( '\u0645', new byte[] {} );  // meem
      this.put ( '\u0646', new byte[] {} );  // noon
      this.put ( '\u0647', new byte[] {} );  // heh
      this.put ( '\u0648', new byte[] {} );  // waw
      this.put ( '\u0649', new byte[] {} );  // alef maksura

      this.put ( '\u064a', new byte[] {} );  // yeh

      this.put ( '\u0651', new byte[] {} );  // shadda

      this.put ( '\u0660', new byte[] {} );  // Arabic-Indic digit zero
      this.put ( '\u0661', new byte[] {} );  // Arabic-Indic digit one
      this.put ( '\u0662', new byte[] {} );  // Arabic-Indic digit two
      this.put ( '\u0663', new byte[] {} );  // Arabic-Indic digit three
      this.put ( '\u0664', new byte[] {} );  // Arabic-Indic digit four
      this.put ( '\u0665', new byte[] {} );  // Arabic-Indic digit five
      this.put ( '\u0666', new byte[] {} );  // Arabic-Indic digit six
      this.put ( '\u0667', new byte[] {} );  // Arabic-Indic digit seven
      this.put ( '\u0668', new byte[] {} );  // Arabic-Indic digit eight
      this.put ( '\u0669', new byte[] {} );  // Arabic-Indic digit nine

      this.put ( '\ufe87', new byte[] {} );  // alef with hamza below, isolated form
      this.put ( '\ufe88', new byte[] {} );  // alef with hamza below, final form
      this.put ( '\ufef9', new byte[] {} );  // lam with alef with hamza below, isolated form

      this.put ( '\ufefa', new byte[] {} );  // lam with alef with hamza below, final form
      this.put ( '\u2592', new byte[] {} );  // medium shade
      this.put ( '\u25a0', new byte[] {} );  // black square
      this.put ( '\u200b', new byte[] {} );  // zero width space
      this.put ( '\ufe73', new byte[] {} );  // tail fragment
      this.put ( '\u06be', new byte[] {} );  // heh doachashmee
   }
}
