package app.util;

public class ObjectUtils2
{
	public static <T> T defaultIfNull(T a, T b)
	{
		return a == null ? b : a;
	}

	/** @param a if null will return null
	 * @param b may be null
	 * */
	public static <T> T nullIfEqual(T a, T b)
	{
		if(a==null || a.equals(b))
		return null;else
		return a;
	}
}
