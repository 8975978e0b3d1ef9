/*
 * Holds a character category and a pending flag, and copyFrom overwrites both from another
 * instance.
 */
package app.printer7;

class JoiningState implements Cloneable
{
   // Member data

   public CharType category = CharType.CNTL;
   public boolean pending = false;

   public JoiningState ()
   {
   }     // Constructor

   // Copies the state of another instance

   public void copyFrom ( JoiningState o )
   {
      // The loop amounts to a direct assignment; if o.category is null, no constant matches and
      // this.category keeps its old value.
      for ( CharType t : CharType.values () )
      {
         if ( o.category == t )
         {
            this.category = t;
         }
      }
      if ( o.pending )
      {
         this.pending = true;
      }
      else
      {
         this.pending = false;
      }
   }
}  // Joining state
