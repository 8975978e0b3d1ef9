/*
 * Runs an account transfer while a progress indicator is shown. The finally block hides the
 * indicator even when puedeSepararCuenta refuses or an exception escapes.
 */
package com.bratatix.tpvand2;

import android.view.View;

import progress.ProgressHelper;

import app.ui.SqlUtils;

class TraspasarListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	TraspasarListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		try{
			ProgressHelper.instance.show();
			if (!owner.puedeSepararCuenta()) return;
			owner.finalizarTraspaso();
			// Both the destination and origin records are then unmarked, but only where they are
			// unmarked already or marked by this terminal, so marks held by other terminals stay.
			DatabaseHelper.executeUpdate("update p1011997 set MATRICULA='', MARCADO=0, COMENZADO=0 where N_PARTE="+owner.destinoCuenta.value+" AND (marcado = 0 OR matricula = "+SqlUtils.quote(Tpvand2Application.getTerminalId())+")");
			DatabaseHelper.executeUpdate("update p1011997 set MATRICULA='', MARCADO=0, COMENZADO=0 where N_PARTE="+owner.origenCuenta.value+" AND (marcado = 0 OR matricula = "+SqlUtils.quote(Tpvand2Application.getTerminalId())+")");
		}finally{ProgressHelper.instance.hide();}
	}
}
