package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the delete dialog: deletes every checked concept from concpagos and reloads the list.
 */
class ConceptosPagosConfirmListener implements DialogInterface.OnClickListener {
    final conceptospagos owner;

    ConceptosPagosConfirmListener(conceptospagos owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < owner.rowCount; i++) {
            if ("1".equals(conceptospagos.rows[i][0]))
                DatabaseHelper.execute("DELETE FROM concpagos WHERE ID=" + Integer.parseInt(conceptospagos.rows[i][2]));
        }
        owner.loadRows();
    }
}
