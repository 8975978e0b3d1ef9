/*
 * Picks one concrete BasePrinter when constructed and forwards every overridden call to it
 * unchanged, so status, commands, settings and output all come from that single delegate. The
 * choice is fixed for the object's lifetime, and this class adds no state or checks of its own.
 */
package app.printer7;

import android.os.Build;

import java.io.IOException;

// Determine which printer codec to use based on the Android device model identifier.
public class DeviceAwareCodec extends BasePrinter
{
   /**
    * Assigned exactly once in the constructor, so every forwarding method below always reaches the
    * same object.
    */
   private final BasePrinter _delegate;

   /**
    * Build.MODEL is compared with a fixed literal. A match creates a DevicePrinter, and any other
    * model gets a GenericPrinterCodec, whose write discards its bytes.
    */
   public DeviceAwareCodec ()
   {
      // Decide by the device model identifier
      if ( Build.MODEL.equals ( "" ) )
      {
         _delegate = new DevicePrinter ();
      }
      else
      {
         _delegate = new GenericPrinterCodec ();
      }
   }

   @Override
   public int readStatus ()
   {
      return _delegate.readStatus ();
   }

   @Override
   public ReceiptPrinter getCommands ()
   {
      return _delegate.getCommands ();
   }

   @Override
   public int getDensity ()
   {
      return _delegate.getDensity ();
   }

   @Override
   public int getLastError ()
   {
      return _delegate.getLastError ();
   }

   @Override
   public int getLeftMargin ()
   {
      return _delegate.getLeftMargin ();
   }

   /**
    * Any IOException from the delegate reaches the caller unchanged.
    */
   @Override
   public void initialize () throws IOException
   {
      _delegate.initialize ();
   }

   @Override
   public boolean isEnabled ()
   {
      return _delegate.isEnabled ();
   }

   @Override
   public int open ()
   {
      return _delegate.open ();
   }

   @Override
   public int getSpacing ()
   {
      return _delegate.getSpacing ();
   }

   @Override
   public boolean setFontCode ( int code )
   {
      return _delegate.setFontCode ( code );
   }

   @Override
   public boolean setFont ( Font2 font )
   {
      return _delegate.setFont ( font );
   }

   /**
    * The returned int is whatever the delegate reports, with no buffering or translation here.
    */
   @Override
   public int sendData ( byte[] data )
   {
      return _delegate.sendData ( data );
   }

   @Override
   public boolean setMultiCharModeCode ( int code )
   {
      return _delegate.setMultiCharModeCode ( code );
   }

   @Override
   public boolean setMultiCharMode ( MultiCharMode multiCharMode )
   {
      return _delegate.setMultiCharMode ( multiCharMode );
   }

   @Override
   public boolean setCharSetCode ( int code )
   {
      return _delegate.setCharSetCode ( code );
   }

   @Override
   public boolean setCharSet ( CharSet charSet )
   {
      return _delegate.setCharSet ( charSet );
   }

   /**
    * Bytes go straight to the delegate, so with GenericPrinterCodec selected they are silently
    * dropped.
    */
   @Override
   public void write ( byte[] b ) throws IOException
   {
      _delegate.write ( b );
   }
}
