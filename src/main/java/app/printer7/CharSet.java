package app.printer7;

/** A printer character set, by its code. */
public class CharSet
{
	public final int code;

	public CharSet(int code)
	{
		this.code = code;
	}
}
