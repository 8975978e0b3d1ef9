/*
 * A BasePrinter that performs no I/O: open and readStatus return 0, and write ignores its input.
 */
package app.printer7;

import java.io.IOException;

// Generic printer codec that sends nothing.
public class GenericPrinterCodec extends BasePrinter
{
   @Override
   public int readStatus ()
   {
      return 0;
   }

   @Override
   public ReceiptPrinter getCommands ()
   {
      // A new command object is built on every call, so callers that keep one do not share it.
      return new EscPosBarcodeCommands ( "ISO-8859-1" );
   }

   @Override
   public int open ()
   {
      return 0;
   }

   @Override
   public void write ( byte[] b ) throws IOException
   {
   }
}
