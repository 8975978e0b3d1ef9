package com.bratatix.tpvand2;

import android.view.View;

/**
 * Row click of a ParametrosActivity list: opens the parameter.
 */
class SatRowClickListener implements View.OnClickListener {
    final ParametrosActivity$ParametroSatHolder_ViewBinding binding;
    final ParametrosActivity$ParametroSatHolder target;

    SatRowClickListener(ParametrosActivity$ParametroSatHolder_ViewBinding binding, ParametrosActivity$ParametroSatHolder target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void onClick(View v) { target.onClick(); }
}
