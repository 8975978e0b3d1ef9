package app.printer7;

/** A printer's multi-byte character mode, by its code. */
public class MultiCharMode
{
	public final int code;

	public MultiCharMode(int code)
	{
		this.code = code;
	}
}
