package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the impresorasaux delete dialog: deletes every checked printer (column 1 "1") and reloads
 * the list.
 */
class ImpresorasConfirmYesListener implements DialogInterface.OnClickListener {
    final impresorasaux owner;

    ImpresorasConfirmYesListener(impresorasaux owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < owner.rowCount; i++) {
            if ("1".equals(impresorasaux.rows[i][1]))
                DatabaseHelper.execute("DELETE FROM impresoras WHERE ID=" + Integer.parseInt(impresorasaux.rows[i][2]));
        }
        owner.loadPrinters();
    }
}
