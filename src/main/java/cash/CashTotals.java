package cash;

import java.util.Map;

/**
 * Totals of a count of coins and notes: denomination in cents to quantity.
 */
public class CashTotals {

    /** The amount, in cents, that the counted denominations make; null counts as nothing. */
    public static long sum(Map<Integer, Long> amounts) {
        long total = 0;
        if (amounts == null) return 0;
        for (Map.Entry<Integer, Long> e : amounts.entrySet()) {
            if (e.getValue() != null) total += (long) e.getKey() * e.getValue();
        }
        return total;
    }
}
