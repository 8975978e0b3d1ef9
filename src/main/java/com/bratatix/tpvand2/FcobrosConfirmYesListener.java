package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the fcobros delete dialog: deletes the checked payment methods with their per-puesto
 * rows, then reloads the list.
 */
class FcobrosConfirmYesListener implements DialogInterface.OnClickListener {
    final fcobros owner;

    FcobrosConfirmYesListener(fcobros owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < owner.formasCount; i++) {
            if ("1".equals(fcobros.formasData[i][1])) {
                int id = Integer.parseInt(fcobros.formasData[i][2]);
                DatabaseHelper.execute("DELETE FROM fcobros_puestos WHERE ID_FCOBRO=" + id);
                DatabaseHelper.execute("DELETE FROM fcobros WHERE ID=" + id);
            }
        }
        owner.reloadFormas("", "");
    }
}
