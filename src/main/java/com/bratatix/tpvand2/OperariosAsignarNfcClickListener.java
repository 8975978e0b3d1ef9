package com.bratatix.tpvand2;

import android.view.View;

/**
 * Arms the next NFC read to write the card field to the tag.
 */
class OperariosAsignarNfcClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosAsignarNfcClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.nfcPending = true; app.ui.ToastUtils.showToast("Acerque la tarjeta NFC"); }
}
