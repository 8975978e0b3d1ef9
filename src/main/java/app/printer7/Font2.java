package app.printer7;

/** A printer font, by its code. */
public class Font2
{
	public final int code;

	public Font2(int code)
	{
		this.code = code;
	}
}
