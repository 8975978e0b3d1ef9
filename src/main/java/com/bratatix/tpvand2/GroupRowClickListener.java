package com.bratatix.tpvand2;

import android.view.View;

/**
 * Row click of a ParametrosActivity list: opens the parameter.
 */
class GroupRowClickListener implements View.OnClickListener {
    final ParametrosActivity$ParametroGrupoHolder_ViewBinding binding;
    final ParametrosActivity$ParametroGrupoHolder target;

    GroupRowClickListener(ParametrosActivity$ParametroGrupoHolder_ViewBinding binding, ParametrosActivity$ParametroGrupoHolder target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void onClick(View v) { target.onClick(); }
}
