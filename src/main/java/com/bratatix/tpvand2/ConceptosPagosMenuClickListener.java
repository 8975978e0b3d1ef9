package com.bratatix.tpvand2;

import android.view.View;

/**
 * Shows the sort menu of conceptospagos.
 */
class ConceptosPagosMenuClickListener implements View.OnClickListener {
    final conceptospagos owner;

    ConceptosPagosMenuClickListener(conceptospagos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.showOptionsMenu(); }
}
