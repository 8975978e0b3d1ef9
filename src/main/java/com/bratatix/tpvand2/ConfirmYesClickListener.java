package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** Deletes the marked notes (column 1 = "1") and reloads the list. */
class ConfirmYesClickListener implements DialogInterface.OnClickListener {
	final detallescomanda owner;

	ConfirmYesClickListener(detallescomanda owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < owner.contador; i++)
			if ("1".equals(detallescomanda.rows[i][1]))
				DatabaseHelper.execute("DELETE FROM detallescomanda WHERE ID=" + Integer.parseInt(detallescomanda.rows[i][2]));
		owner.cargarTabla("", "");
	}
}
