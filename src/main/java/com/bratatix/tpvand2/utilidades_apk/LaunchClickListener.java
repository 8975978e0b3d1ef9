package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * The launch button of corregir_ivas: asks before the VAT of the sales is changed.
 */
class LaunchClickListener implements View.OnClickListener {
    final corregir_ivas owner;

    LaunchClickListener(corregir_ivas owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.confirmChange("CONFIRME", "");
    }
}
