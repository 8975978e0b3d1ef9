package com.bratatix.tpvand2;

import android.view.View;

/**
 * Row click of a ParametrosActivity list: opens the parameter.
 */
class MachineRowClickListener implements View.OnClickListener {
    final ParametrosActivity$ParametroMaquinaHolder_ViewBinding binding;
    final ParametrosActivity$ParametroMaquinaHolder target;

    MachineRowClickListener(ParametrosActivity$ParametroMaquinaHolder_ViewBinding binding, ParametrosActivity$ParametroMaquinaHolder target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void onClick(View v) { target.onClick(); }
}
