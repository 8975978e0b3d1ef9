package app.printer7;

enum CharType
{
   CNTL,   // Control characters
   ARAB,   // Arabic
   ENG,    // Latin letters
   NUM,    // Digits
   MARK    // Punctuation and symbols
}
