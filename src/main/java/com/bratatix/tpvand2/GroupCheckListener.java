package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/**
 * Row check of a ParametrosActivity list: adds or removes the row from the selection.
 */
class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ParametrosActivity$ParametroGrupoHolder_ViewBinding binding;
    final ParametrosActivity$ParametroGrupoHolder target;

    GroupCheckListener(ParametrosActivity$ParametroGrupoHolder_ViewBinding binding, ParametrosActivity$ParametroGrupoHolder target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) { target.onSelectedCheckClick(); }
}
