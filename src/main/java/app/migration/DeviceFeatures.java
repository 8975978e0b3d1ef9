package app.migration;

import app.model.ConstantTable;

/**
 * What the cash hardware attached to this sale point can do.
 */
public class DeviceFeatures {
    /** An automatic cash drawer (a recycler) is configured. */
    public static boolean hasCashDrawer() {
        return ConstantTable.autoCashDrawerType.isEnabled();
    }

    /** The automatic drawer can pay cash back, for refunds. */
    public static boolean hasCashDispenser() {
        return hasCashDrawer();
    }
}
