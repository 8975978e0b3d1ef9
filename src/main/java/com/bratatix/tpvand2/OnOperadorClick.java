package com.bratatix.tpvand2;

import android.view.View;

/**
 * Tap on operator index of the grid. The branded screen selects it and waits for its password;
 * the common screen reports it at once.
 */
class OnOperadorClick implements View.OnClickListener {
    final OperariosDialog dialog;
    final int index;

    OnOperadorClick(OperariosDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isBrandedMode()) {
            dialog.selectedIndex = index;
            dialog.errorView.setVisibility(View.GONE);
            dialog.passwordView.setVisibility(View.VISIBLE);
            dialog.calculator.clear();
            return;
        }
        dialog.notifyResult(index, true);
    }
}
