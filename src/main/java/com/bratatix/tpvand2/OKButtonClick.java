package com.bratatix.tpvand2;

import android.view.View;

/**
 * OK button of the operator dialog: closes it with the operator selected so far (none: -1).
 */
class OKButtonClick implements View.OnClickListener {
    final OperariosDialog dialog;

    OKButtonClick(OperariosDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.notifyResult(dialog.selectedIndex, false);
    }
}
