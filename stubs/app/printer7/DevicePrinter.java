package app.printer7;

import java.io.IOException;

/**
 * STAND-IN for the built-in printer of the one device model that DeviceAwareCodec names (its
 * vendor driver is not available). There is no such printer here: open reports -1 (no device),
 * writes fail and the status is an error, so the app sees a missing printer.
 */
public class DevicePrinter extends BasePrinter
{
	@Override
	public int open()
	{
		return -1;
	}

	@Override
	public int readStatus()
	{
		return -1;
	}

	@Override
	public ReceiptPrinter getCommands()
	{
		return new EscPosBarcodeCommands("ISO-8859-1");
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		throw new IOException("No built-in printer on this device");
	}
}
