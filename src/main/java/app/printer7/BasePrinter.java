package app.printer7;

import java.io.IOException;

/**
 * A printer connection as PrinterSession drives it: open, write bytes, read the status (0 when
 * fine), and the command builder that suits the printer. Settings the printer lacks keep their
 * defaults: no density, margin or spacing change, and font, mode and charset codes refused.
 */
public abstract class BasePrinter
{
	public abstract int open();

	public abstract int readStatus();

	public abstract ReceiptPrinter getCommands();

	public abstract void write(byte[] b) throws IOException;

	public void initialize() throws IOException
	{
	}

	public int getDensity()
	{
		return 0;
	}

	public int getLastError()
	{
		return 0;
	}

	public int getLeftMargin()
	{
		return 0;
	}

	public int getSpacing()
	{
		return 0;
	}

	public boolean isEnabled()
	{
		return false;
	}

	/** Writes data at once; 0, or the connection's last error (-1 when it has none). */
	public int sendData(byte[] data)
	{
		try
		{
			write(data);
			return 0;
		}
		catch(IOException e)
		{
			int err = getLastError();
			return err != 0 ? err : -1;
		}
	}

	public boolean setFontCode(int code)
	{
		return false;
	}

	public boolean setFont(Font2 font)
	{
		return setFontCode(font.code);
	}

	public boolean setMultiCharModeCode(int code)
	{
		return false;
	}

	public boolean setMultiCharMode(MultiCharMode multiCharMode)
	{
		return setMultiCharModeCode(multiCharMode.code);
	}

	public boolean setCharSetCode(int code)
	{
		return false;
	}

	public boolean setCharSet(CharSet charSet)
	{
		return setCharSetCode(charSet.code);
	}
}
