package com.bratatix.tpvand2;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import app.log.ErrorLog;
import app.ui.AlertDialogUtils;

/**
 * Annuls the closed ticket selected in ticketscerrados once AnnulTicketDialog is accepted: the
 * ticket is marked deleted (BORRADO=1), so it leaves sales and reports, with the reason and, when
 * the client renounces it, that renouncement noted in OBSERVACI3; the annulment goes to the audit
 * log (ANULAC1) and the list is loaded again. A ticket charged to a hotel folio has that charge
 * cancelled (cancelTesiproCharge, with the ticket's own number). When its automatic-drawer payments
 * are to be refunded (canRefund), the sale's payments are refunded first (CobrosSelector) and the
 * annulment follows once all are.
 */
class AnnulTicketListener {
	final ticketscerrados owner;

	AnnulTicketListener(ticketscerrados owner) { this.owner = owner; }

	void onAnnul(String reason, boolean renounced) {
		final int parte = PrinterHelper.parseIntOrZero(owner.selectedAccountId);
		final String number = ticketscerrados.accountRows[owner.selectedIndex][12];
		if (owner.canRefund(parte))
			new CobrosSelector(owner, parte, true, () -> annul(parte, number, reason, renounced)).show();
		else
			annul(parte, number, reason, renounced);
	}

	private void annul(int parte, String number, String reason, boolean renounced) {
		try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(
				"UPDATE p1011997 SET BORRADO = 1, FECHA_MOD = CURRENT_TIMESTAMP(), OBSERVACI3 = ? WHERE N_PARTE = ?")) {
			ps.setString(1, ("ANULADA " + PrinterHelper.nullToEmpty(reason) + (renounced ? " (RENUNCIA DEL CLIENTE)" : "")).trim());
			ps.setInt(2, parte);
			ps.executeUpdate();
			int cut = number.lastIndexOf('/');
			owner.cancelTesiproCharge(DatabaseHelper.getConnection(), parte, parte, number.substring(0, cut), Integer.parseInt(number.substring(cut + 1)));
		} catch (SQLException e) {
			ErrorLog.e("Anulando la cuenta " + parte, e);
			AlertDialogUtils.showErrorThrowable("Error anulando la cuenta", e);
			return;
		}
		PrinterHelper.logLogos("ANULAC1", "ANULACION CUENTA", PrinterHelper.nullToEmpty(reason), renounced ? "RENUNCIA" : "",
				parte, 0.0d, 0, false, "");
		owner.reloadAccounts();
	}
}
