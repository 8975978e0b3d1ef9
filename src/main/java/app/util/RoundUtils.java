package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RoundUtils {
    /** Rounds half away from zero to the given number of decimal places. */
    public static double roundTo(double d, int quotientForRound) {
        double pow10 = Math.pow(10, quotientForRound);
        double roundp1 = Math.round(Math.abs(d*pow10));
        double res = roundp1/pow10;
        if(d<0)res=-res;
        return res;
    }

    /**
     * Example: 3.125 with scale 2 => 3.13
     * */
    public static BigDecimal roundHalfUp(BigDecimal value, int scale)
    {
        return value.setScale(scale, RoundingMode.HALF_UP);
    }
}
