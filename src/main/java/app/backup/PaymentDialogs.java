package app.backup;

import androidx.fragment.app.FragmentActivity;

import java.sql.ResultSet;

import app.log.ErrorLog;
import app.payment.OperationMode;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;

/**
 * The collection/payment entry dialog opened for one client or supplier, with a concept and,
 * optionally, a fixed amount. The chosen method is recorded by PaymentCallback as in
 * PagoCobroRecorder.openWithMode, and listener hears of the record written.
 */
public class PaymentDialogs {

    public static void showPaymentDialog(FragmentActivity activity, OperationMode mode, boolean allowPartial, String concept,
                                         Integer partyId, PagoCobroListener listener) {
        show(activity, mode, allowPartial, concept, partyId, null, listener);
    }

    public static void showPaymentDialogWithAmount(FragmentActivity activity, OperationMode mode, boolean allowPartial, String concept,
                                                   Integer partyId, double amount, PagoCobroListener listener) {
        show(activity, mode, allowPartial, concept, partyId, amount, listener);
    }

    private static void show(FragmentActivity activity, OperationMode mode, boolean allowPartial, String concept,
                             Integer partyId, Double amount, PagoCobroListener listener) {
        try {
            AnotarPagoCobroFragment fragment = AnotarPagoCobroFragment.newInstance(mode);
            fragment.setConcept(concept);
            if (partyId != null) {
                String name = "";
                try (ResultSet rs = DatabaseHelper.query("SELECT NOMBRE FROM cl011997 WHERE ID=" + partyId.intValue())) {
                    if (rs.next()) name = rs.getString(1);
                }
                fragment.setParty(partyId, name);
                fragment.setPartyLocked(true);
            }
            if (amount != null) fragment.setAmountValue(amount);
            fragment.setPaymentListener(new PaymentCallback(mode, activity, allowPartial, fragment, listener));
            fragment.show(activity.getSupportFragmentManager(), mode.name());
        } catch (Exception e) {
            ErrorLog.e("Anotar pago/cobro", e);
        }
    }
}
