package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/**
 * Row check of a ParametrosActivity list: adds or removes the row from the selection.
 */
class MachineCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ParametrosActivity$ParametroMaquinaHolder_ViewBinding binding;
    final ParametrosActivity$ParametroMaquinaHolder target;

    MachineCheckListener(ParametrosActivity$ParametroMaquinaHolder_ViewBinding binding, ParametrosActivity$ParametroMaquinaHolder target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) { target.onSelectedCheckClick(); }
}
