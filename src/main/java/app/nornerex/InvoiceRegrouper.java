package app.nornerex;

import android.content.Context;

import java.sql.Connection;
import java.sql.ResultSet;

import app.model.ConstantTable;
import app.ui.AlertDialogUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.PrinterHelper;
import weltetor.WeltetorValidator;

/**
 * NorneRex checks of the client screen, beside WeltetorValidator's: each passes while
 * NORNEREX_ACTIVO is off. This build's NorneRex module is disabled (modules.NornerexConfig), so
 * signing an invoice refuses.
 */
public class InvoiceRegrouper {

    static boolean active() {
        return ConstantTable.NORNEREX_ACTIVO.isActive();
    }

    /** The VAT number must start with its country's prefix, the same rule as WeltetorValidator's. */
    public static boolean validateVatNumber(String country, String vatNumber, boolean verbose) {
        return WeltetorValidator.checkVatNumber(country, vatNumber, verbose);
    }

    public static boolean checkCode(int clientId) {
        return isClientValid(clientId, true);
    }

    /** With NorneRex on, a client other than the generic one (1) needs a name and a tax number. */
    public static boolean isClientValid(int clientId, boolean verbose) {
        if (!active() || clientId == 1) return true;
        try (ResultSet rs = DatabaseHelper.query("SELECT NOMBRE, CIF FROM cl011997 WHERE ID=" + clientId)) {
            if (rs == null || !rs.next()) return true;
            boolean ok = !PrinterHelper.nullToEmpty(rs.getString("NOMBRE")).trim().isEmpty()
                    && !PrinterHelper.nullToEmpty(rs.getString("CIF")).trim().isEmpty();
            if (!ok && verbose) AlertDialogUtils.showMessageNoContext("NorneRex: el cliente necesita nombre y NIF.");
            return ok;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** This machine exports the NorneRex files: none does in this version. */
    public static boolean isMainMachine = false;

    /** The NorneRex module's licence (NornerexConfig): not held in this version. */
    public static boolean hasLicense() {
        return false;
    }

    public static void exportFiles(Context context, boolean ask, Runnable onDone) {
        throw new IllegalStateException("NorneRex no está disponible en esta versión");
    }

    public static void createSignedNorneRex(Connection connection, String table, Integer invoiceId) {
        throw new IllegalStateException("NorneRex no está disponible en esta versión");
    }

    /** Readies the NorneRex module before a menu offers its options: this build's disabled module keeps no state to load. */
    public static void prepare() {
    }

    /** With NorneRex on, the company needs a name and a tax number to sign documents. */
    public static boolean validateCompanyData() {
        if (!active()) return true;
        java.util.Map<String, String> company = PrinterHelper.loadCompanyInfo();
        boolean ok = !PrinterHelper.nullToEmpty(company.get("nif")).trim().isEmpty()
                && !PrinterHelper.nullToEmpty(company.get("nombre_fact")).trim().isEmpty();
        if (!ok) AlertDialogUtils.showMessageNoContext("NorneRex: faltan el nombre o el NIF de la empresa.");
        return ok;
    }

    /** With NorneRex on, signing needs its certificate, which this build's disabled module never holds. */
    public static boolean isCertificateValid() {
        if (!active()) return true;
        AlertDialogUtils.showMessageNoContext("NorneRex: no hay un certificado de firma valido.");
        return false;
    }

    /** The NorneRex corrections of full invoices (regroup, cancel) are offered only with NorneRex on. */
    public static boolean isUnlockCodeValid() {
        return active();
    }

    /** Regroups the NorneRex full invoice of ticket nParte: it needs the signing module, which this build disables. */
    public static void regroupInvoice(Connection connection, String nParte) {
        throw new IllegalStateException("NorneRex no está disponible en esta versión");
    }
}
