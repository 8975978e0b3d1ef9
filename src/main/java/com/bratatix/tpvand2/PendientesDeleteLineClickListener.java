/*
 * Delete-line button: in tag mode it forwards the button's tag; otherwise it processes the
 * selected line with action 2, or warns when no line is selected.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PendientesDeleteLineClickListener implements View.OnClickListener {
    final pendientes owner;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.owner.isTagMode()) {
            // The view's tag must be a String or null, or this cast throws.
            this.owner.handleTagClick((String) view.getTag(), view);
        } else if (pendientes.selectedLine < 0) {
            AppUtils.reportError("AVISO", "No hay ninguna linea seleccionada");
        } else {
            this.owner.processLine(pendientes.selectedLine, 2);
        }
    }

    PendientesDeleteLineClickListener(pendientes owner) {
        this.owner = owner;
    }
}
