package app.backup;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.billing.PaymentMethodType;
import app.log.ErrorLog;
import app.migration.DeviceFeatures;
import app.model.PaymentMethod;
import app.model.PendingRecord;
import app.payment.OperationMode;

import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.PrinterHelper;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;
import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Cash-book entries of the options menu: a collection (MODO_COBRO, key TC) or a payment (MODO_PAGO,
 * key TP) written as an open b4011997 row of this station, with the method's account and id and the
 * client or supplier as third party. The cash closing adds them up.
 */
public class PagoCobroRecorder {

    /**
     * Shows the entry dialog for mode over activity; the chosen method is recorded by PaymentCallback.
     */
    public static void openWithMode(FragmentActivity activity, OperationMode mode, boolean allowPartial, PagoCobroListener listener) {
        try {
            AnotarPagoCobroFragment fragment = AnotarPagoCobroFragment.newInstance(mode);
            fragment.setPaymentListener(new PaymentCallback(mode, activity, allowPartial, fragment, listener));
            fragment.show(activity.getSupportFragmentManager(), mode.name());
        } catch (Exception e) {
            ErrorLog.e("Anotar pago/cobro", e);
        }
    }

    public static void registerCobro(FragmentActivity activity, boolean allowPartial, PaymentMethod method, int party, String concept,
                                     double amount, double delivered, boolean print, PagoCobroListener listener) {
        record(activity, "TC", method, party, concept, amount, amount, print, listener);
    }

    public static void registerPago(FragmentActivity activity, boolean allowPartial, PaymentMethod method, int party, String concept,
                                    double amount, double delivered, boolean print, PagoCobroListener listener) {
        // an integrated automatic drawer pays the cash out; DrawerResultCallback records what it paid
        if (method.getType() == PaymentMethodType.CAJON_AUTOMATICO && method.isIntegrated() && DeviceFeatures.hasCashDrawer()) {
            DeviceFeatures.refundCash(activity, amount, new DrawerResultCallback(activity, false, method, party, concept, amount, print, listener));
            return;
        }
        record(activity, "TP", method, party, concept, amount, amount, false, listener);
    }

    /**
     * The cash drawer took drawerAmount of amount: that part is recorded (a collection when
     * isCollection).
     */
    public static void completeWithDrawerAmount(Context context, boolean isCollection, PaymentMethod method, int party, String concept,
                                                double amount, double drawerAmount, boolean print, PagoCobroListener listener) {
        record(context, isCollection ? "TC" : "TP", method, party, concept, amount, drawerAmount, false, listener);
    }

    static void record(Context context, String key, PaymentMethod method, int party, String concept, double total, double amount,
                       boolean print, PagoCobroListener listener) {
        try {
            PendingRecord record = new PendingRecord();
            record.setKey(key);
            record.setConcept(concept);
            record.setAccount(account(method));
            record.setAmount(amount);
            record.setStatus("0");
            record.setChargeId(method.getId());
            record.setThirdParty(party);
            record.setPosId(Integer.parseInt(pendientes.idPuesto));
            record.setStoreId(pendientes.puntoVenta());
            record.save();
            if (listener != null) listener.onProgress(record, method, party, concept, total, amount);
            // the receipt, as the client card's VOLVER A IMPRIMIR RECIBO prints it (572: collected through the bank)
            if (print) {
                PrinterHelper.printCollectionReceipt(context, String.valueOf(party), PrinterHelper.dateFormat.format(new Date()), amount, concept, account(method).contains("572") ? "D" : "C", false);
                PrinterHelper.finishPrint(DatabaseHelper.printer);
            }
        } catch (Exception e) {
            ErrorLog.e("Anotar pago/cobro", e);
            AppUtils.reportError("Error", "No se ha podido anotar: " + e.getMessage());
        }
    }

    /** The accounting account of the method (fcobros.CUENTA), "" when it has none. */
    static String account(PaymentMethod method) throws Exception {
        try (PreparedStatement ps = Database.prepare("SELECT CUENTA FROM fcobros WHERE ID=?")) {
            ps.setInt(1, method.getId());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? AppUtils.nullToEmpty(rs.getString(1)).trim() : "";
            }
        }
    }
}
