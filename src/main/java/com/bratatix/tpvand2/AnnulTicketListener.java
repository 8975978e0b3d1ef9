package com.bratatix.tpvand2;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import app.log.ErrorLog;
import app.ui.AlertDialogUtils;

/**
 * Annuls the closed ticket selected in ticketscerrados once AnnulTicketDialog is accepted: the
 * ticket is marked deleted (BORRADO=1), so it leaves sales and reports, with the reason and, when
 * the client renounces it, that renouncement noted in OBSERVACI3; the annulment goes to the audit
 * log (ANULAC1) and the list is loaded again.
 */
class AnnulTicketListener {
	final ticketscerrados owner;

	AnnulTicketListener(ticketscerrados owner) { this.owner = owner; }

	void onAnnul(String reason, boolean renounced) {
		try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(
				"UPDATE p1011997 SET BORRADO = 1, FECHA_MOD = CURRENT_TIMESTAMP(), OBSERVACI3 = ? WHERE N_PARTE = ?")) {
			ps.setString(1, ("ANULADA " + PrinterHelper.nullToEmpty(reason) + (renounced ? " (RENUNCIA DEL CLIENTE)" : "")).trim());
			ps.setInt(2, PrinterHelper.parseIntOrZero(owner.selectedAccountId));
			ps.executeUpdate();
		} catch (SQLException e) {
			ErrorLog.e("Anulando la cuenta " + owner.selectedAccountId, e);
			AlertDialogUtils.showErrorThrowable("Error anulando la cuenta", e);
			return;
		}
		PrinterHelper.logLogos("ANULAC1", "ANULACION CUENTA", PrinterHelper.nullToEmpty(reason), renounced ? "RENUNCIA" : "",
				PrinterHelper.parseIntOrZero(owner.selectedAccountId), 0.0d, 0, false, "");
		owner.reloadAccounts();
	}
}
