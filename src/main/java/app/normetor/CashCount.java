/*
 * Holds a cash-drawer count, built from a string array, with a map holding only the two totals.
 */
package app.normetor;

import java.util.HashMap;
import java.util.Map;

import app.util.ParseUtils2;

public class CashCount {
    public String denominations;
    public String quantities;
    public double changeAmount;
    public double collectedAmount;

    public CashCount() { }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("importe_cambio", changeAmount);
        map.put("importe_recaudacion", collectedAmount);
        return map;
    }

    /**
     * data needs at least five elements, and amounts that fail to parse become 0.0.
     */
    public CashCount(String[] data) {
        changeAmount = ParseUtils2.parseDoubleOrDefault(data[3], 0.0);
        collectedAmount = ParseUtils2.parseDoubleOrDefault(data[4], 0.0);
        denominations = data[1];
        quantities = data[2];
    }
}
