package com.bratatix.tpvand2;

import android.view.View;

/**
 * Scrolls the asignadosList one page down.
 */
class OperariosAccesosAbajoClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosAccesosAbajoClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { android.widget.ListView list = owner.asignadosList; int page = Math.max(1, list.getLastVisiblePosition() - list.getFirstVisiblePosition()); list.setSelection(Math.max(0, list.getFirstVisiblePosition() + (1) * page)); }
}
