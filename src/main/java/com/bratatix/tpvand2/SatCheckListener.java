package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/**
 * Row check of a ParametrosActivity list: adds or removes the row from the selection.
 */
class SatCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ParametrosActivity$ParametroSatHolder_ViewBinding binding;
    final ParametrosActivity$ParametroSatHolder target;

    SatCheckListener(ParametrosActivity$ParametroSatHolder_ViewBinding binding, ParametrosActivity$ParametroSatHolder target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) { target.onSelectedCheckClick(); }
}
