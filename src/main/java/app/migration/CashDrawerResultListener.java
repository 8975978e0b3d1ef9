package app.migration;

import com.bratatix.cajonaut.error.DrawerError;

/**
 * Receives the outcome of a cash drawer operation: whether it succeeded, the amount the drawer
 * handled and the error it reported (null or code 0 when there is none).
 */
public interface CashDrawerResultListener {
    void onDrawerResult(boolean success, double amount, DrawerError drawerError);
}
