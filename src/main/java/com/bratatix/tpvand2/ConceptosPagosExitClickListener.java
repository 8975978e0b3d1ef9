package com.bratatix.tpvand2;

import android.view.View;

/**
 * Closes conceptospagos.
 */
class ConceptosPagosExitClickListener implements View.OnClickListener {
    final conceptospagos owner;

    ConceptosPagosExitClickListener(conceptospagos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.finish(); }
}
