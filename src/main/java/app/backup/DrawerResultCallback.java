/*
 * Captures the arguments of a pending collection or payment so that, once the cash drawer reports
 * back, the entry can be completed with the amount the drawer reported. The captured values are
 * passed unchanged to PagoCobroRecorder.completeWithDrawerAmount.
 */
package app.backup;

import android.content.Context;

import app.migration.CashDrawerResultListener;
import app.model.PaymentMethod;

import com.bratatix.cajonaut.error.DrawerError;

class DrawerResultCallback implements CashDrawerResultListener {
    final Context context;
    final boolean isCollection;
    final PaymentMethod payment;
    final int party;
    final String concept;
    final double amount;
    final boolean print;
    final PagoCobroListener listener;

    @Override
    public void onDrawerResult(boolean success, double drawerAmount, DrawerError drawerError) {
        // A failed drawer result or a zero drawer amount ends here with no further call, so
        // nothing is recorded for it.
        if (success && drawerAmount != 0.0d) {
            PagoCobroRecorder.completeWithDrawerAmount(this.context, this.isCollection, this.payment, this.party, this.concept, this.amount, drawerAmount, this.print, this.listener);
        }
    }

    DrawerResultCallback(Context context, boolean isCollection, PaymentMethod paymentMethod, int party, String concept, double amount, boolean print, PagoCobroListener progressListener) {
        this.context = context;
        this.isCollection = isCollection;
        this.payment = paymentMethod;
        this.party = party;
        this.concept = concept;
        this.amount = amount;
        this.print = print;
        this.listener = progressListener;
    }
}
