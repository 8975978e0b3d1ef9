package com.bratatix.tpvand2;

/**
 * Licence state read by the cash closing. Demo until the licence code finds a valid licence.
 */
public class Licencia {
	public static boolean demo = true;
}
