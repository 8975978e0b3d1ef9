package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.DialogInterface;
import java.sql.PreparedStatement;

/**
 * SI of the delete dialog of beta2025_salas: deletes the selected table or floor object, or the zone
 * itself when nothing is selected (then the editor closes).
 */
class SalasConfirmYesListener implements DialogInterface.OnClickListener {
    final beta2025_salas owner;

    SalasConfirmYesListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (owner.selectedTable >= 0) {
                delete("DELETE FROM mesas WHERE ID=?", owner.tableRows[owner.selectedTable][0]);
            } else if (owner.selectedObject >= 0) {
                delete("DELETE FROM objetos WHERE ID=?", owner.objectRows[owner.selectedObject][0]);
            } else {
                delete("DELETE FROM zonas WHERE ID=?", owner.salaId);
                owner.setResult(Activity.RESULT_OK);
                owner.finish();
                return;
            }
        } catch (Exception e) {
            app.ui.ToastUtils.showToast("Error borrar " + e);
        }
        owner.selectedTable = -1;
        owner.selectedObject = -1;
        owner.hideHandles();
        owner.loadObjects(owner.salaId);
        owner.loadTables(owner.salaId);
    }

    private static void delete(String sql, String id) throws Exception {
        PreparedStatement ps = DatabaseHelper.prepare(sql);
        try {
            ps.setString(1, id);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
