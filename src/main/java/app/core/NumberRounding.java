/*
 * Rounds through a BigDecimal built from the double's string form, so 2.675 rounds to 2.68 rather
 * than from its binary value.
 */
package app.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Utilidades de redondeo numerico.
 */
public class NumberRounding {

	public static double roundTo(double dValue, int digits, RoundingMode mode) {
		return new BigDecimal("" + dValue).setScale(digits, mode).doubleValue();
	}

	/**
	 * Always uses HALF_UP.
	 */
	public static double round(double dValue, int digits) {
		return roundTo(dValue, digits, RoundingMode.HALF_UP);
	}

}
