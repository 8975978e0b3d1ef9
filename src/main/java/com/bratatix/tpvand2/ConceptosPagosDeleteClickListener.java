package com.bratatix.tpvand2;

import android.view.View;

/**
 * Asks to confirm the deletion of the checked payment concepts.
 */
class ConceptosPagosDeleteClickListener implements View.OnClickListener {
    final conceptospagos owner;

    ConceptosPagosDeleteClickListener(conceptospagos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.showConfirmDialog(null, "¿Está seguro que desea borrar los elementos seleccionados?");
    }
}
