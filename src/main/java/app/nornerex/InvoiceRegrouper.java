package app.nornerex;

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

    public static void createSignedNorneRex(Connection connection, String table, Integer invoiceId) {
        throw new IllegalStateException("NorneRex no está disponible en esta versión");
    }
}
