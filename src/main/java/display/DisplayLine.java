package display;

/**
 * A line of the customer display's list: units, product, price and line total as shown. total is
 * the account's total, reset when the list is cleared.
 */
public class DisplayLine {
    public static double total;

    final String units;
    final String name;
    final String price;
    final String lineTotal;

    public DisplayLine(String units, String name, String price, String lineTotal) {
        this.units = units;
        this.name = name;
        this.price = price;
        this.lineTotal = lineTotal;
    }
}
