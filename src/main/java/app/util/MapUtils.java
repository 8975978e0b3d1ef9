package app.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils
{
	public static <T> Map<String,T> lowerCaseKeys(Map<String,T> in, boolean returnEqualMap)
	{
		Map<String,T> out=new HashMap<>();
		for(Map.Entry<String,T> e: in.entrySet())
		{
			out.put(e.getKey().toLowerCase(), e.getValue());
		}
		return out;
	}
	/**
	 * Similar to the Java 8 method: returns the mapped value (even if null) when the key is present,
	 * defValue otherwise.
	 * */
	public static <T1,T2> T2 getOrDefault(Map<T1,T2> map, T1 key, T2 defValue)
	{
		if (map.containsKey(key)) return map.get(key);
		return defValue;
	}
}
