package com.bratatix.tpvand2.utilidades_apk;

import android.widget.CompoundButton;

/**
 * The article-rate box of corregir_ivas: lists again, now by the chosen rates or by the
 * articles' own rates.
 */
class IvaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final corregir_ivas owner;

    IvaCheckedListener(corregir_ivas owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!owner.checkDelete.isChecked()) {
            ConfirmClickListener.reload(owner);
        }
    }
}
