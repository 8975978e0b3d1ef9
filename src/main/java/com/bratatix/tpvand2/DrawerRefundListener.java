package com.bratatix.tpvand2;

import com.bratatix.cajonaut.error.DrawerError;

import java.util.concurrent.Semaphore;

import app.migration.CashDrawerResultListener;
import app.ui.AlertDialogUtils;

/**
 * Answer of the automatic drawer to a refund of CobrosSelector: the refund succeeded only when the
 * whole amount was paid out. Writes success[0] and releases the semaphore the refund waits on.
 */
class DrawerRefundListener implements CashDrawerResultListener {
    final CobrosSelector owner;
    final double amount;
    final boolean[] success;
    final Semaphore semaphore;

    DrawerRefundListener(CobrosSelector owner, double amount, boolean[] success, Semaphore semaphore) {
        this.owner = owner;
        this.amount = amount;
        this.success = success;
        this.semaphore = semaphore;
    }

    @Override
    public void onDrawerResult(boolean ok, double paid, DrawerError drawerError) {
        success[0] = ok && Math.abs(paid - amount) < 0.005;
        if (!ok && drawerError != null) {
            AlertDialogUtils.showErrorText("Error del cajón automático: " + drawerError.message);
        }
        semaphore.release();
    }
}
