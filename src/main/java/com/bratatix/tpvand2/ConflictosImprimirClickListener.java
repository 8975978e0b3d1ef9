package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

/** Prints the ticket of the account (N_PARTE) that the selected conflict belongs to. */
class ConflictosImprimirClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosImprimirClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        if (at.cuentaSelected.equals("0")) {
            AppUtils.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
            return;
        }
        AppUtils.printTicket(at, at.cuentaSelected, false, ConstantTable.ticketPrinterNumber.getIntValue());
    }
}
