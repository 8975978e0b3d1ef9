package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.tpvand2.dialogs.CierreCajonDenominacionesDialog;

class DenominacionesDialogClickListener implements View.OnClickListener {
    final cierrecaja owner;

    DenominacionesDialogClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        cierrecaja cierrecaja = this.owner;
        // Opens the denomination dialog on the owner's cash counts; results return through
        // DenominacionesCallback.
        new CierreCajonDenominacionesDialog(cierrecaja, cierrecaja.cashCounts, new DenominacionesCallback(this)).show();
    }
}
