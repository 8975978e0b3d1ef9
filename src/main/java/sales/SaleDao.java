package sales;

import core.AppContext;

/** Reads and writes the sales (p1/p2) and invoices (v1) of the context's point of sale. */
public class SaleDao {
    final AppContext context;

    public SaleDao(AppContext context) {
        this.context = context;
    }
}
