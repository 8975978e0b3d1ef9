package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the codescapes delete dialog: deletes every checked preset (column 0 "1") and reloads the
 * list.
 */
class CodescapesConfirmListener implements DialogInterface.OnClickListener {
    final codescapes owner;

    CodescapesConfirmListener(codescapes owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < owner.ss; i++) {
            if ("1".equals(owner.matrix[i][0]))
                DatabaseHelper.execute("DELETE FROM codescape WHERE ID=" + Integer.parseInt(owner.matrix[i][2]));
        }
        owner.queryRows();
    }
}
