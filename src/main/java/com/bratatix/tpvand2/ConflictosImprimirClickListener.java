package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

/** Prints the ticket of the account (N_PARTE) that the selected conflict belongs to. */
class ConflictosImprimirClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosImprimirClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (owner.cuentaSelected.equals("0")) {
            AppUtils.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
            return;
        }
        AppUtils.printTicket(owner, owner.cuentaSelected, false, ConstantTable.ticketPrinterNumber.getIntValue());
    }
}
