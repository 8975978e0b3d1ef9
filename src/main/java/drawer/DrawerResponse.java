package drawer;

/**
 * The contents a cash recycler reports: its denominations and the quantity of each (comma lists,
 * in cents) and the amount they hold.
 */
public class DrawerResponse {
    public final String denominations;
    public final String quantities;
    public final double amount;

    public DrawerResponse(String denominations, String quantities, double amount) {
        this.denominations = denominations;
        this.quantities = quantities;
        this.amount = amount;
    }
}
