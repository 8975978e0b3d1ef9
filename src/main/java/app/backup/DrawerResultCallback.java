package app.backup;

import android.content.Context;

import app.migration.CashDrawerResultListener;
import app.model.PaymentMethod;

import com.bratatix.cajonaut.error.DrawerError;

/**
 * Holds the payment details until the cash drawer reports a result.
 */
class DrawerResultCallback implements CashDrawerResultListener {
    final Context context;
    final boolean flag;
    final PaymentMethod payment;
    final int index;
    final String description;
    final double amount;
    final boolean confirmed;
    final ProgressListener listener;

    @Override
    public void onDrawerResult(boolean z, double d, DrawerError drawerError) {
        // Only a successful result with a nonzero drawer amount continues. Failures and a zero
        // amount are dropped silently, and drawerError is never read.
        if (z && d != 0.0d) {
            PagoCobroRecorder.completeWithDrawerAmount(this.context, this.flag, this.payment, this.index, this.description, this.amount, d, this.confirmed, this.listener);
        }
    }

    DrawerResultCallback(Context context, boolean z, PaymentMethod paymentMethod, int i, String str, double d, boolean z2, ProgressListener progressListener) {
        this.context = context;
        this.flag = z;
        this.payment = paymentMethod;
        this.index = i;
        this.description = str;
        this.amount = d;
        this.confirmed = z2;
        this.listener = progressListener;
    }
}
