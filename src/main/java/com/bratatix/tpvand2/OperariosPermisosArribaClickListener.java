package com.bratatix.tpvand2;

import android.view.View;

/**
 * Scrolls the permisosList one page up.
 */
class OperariosPermisosArribaClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosPermisosArribaClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { android.widget.ListView list = owner.permisosList; int page = Math.max(1, list.getLastVisiblePosition() - list.getFirstVisiblePosition()); list.setSelection(Math.max(0, list.getFirstVisiblePosition() + (-1) * page)); }
}
