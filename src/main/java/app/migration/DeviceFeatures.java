package app.migration;

import android.content.Context;

import com.bratatix.cajonaut.remote.DispenseRequest;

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

    /**
     * Pays amount out of the automatic drawer (a refund). The listener gets, on the main thread,
     * whether the whole amount came out, the amount paid out and the drawer's error.
     */
    public static void refundCash(Context context, double amount, CashDrawerResultListener listener) {
        DispenseRequest request = new DispenseRequest();
        request.setAmount(amount);
        request.setCallback(result -> {
            double paid = result.getName() != null ? result.getName().amount : 0;
            boolean ok = result.getId() == null || result.getId().code == 0;
            listener.onDrawerResult(ok, paid, result.getId());
        });
        request.setCredentials("CAJONAUT_APP_KEY_PLACEHOLDER");
        request.execute(context);
    }
}
