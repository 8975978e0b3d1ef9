package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/**
 * Adds an empty payment concept and opens it in conceptopagos.
 */
class ConceptosPagosNewClickListener implements View.OnClickListener {
    final conceptospagos owner;

    ConceptosPagosNewClickListener(conceptospagos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        String id = DatabaseHelper.insert("INSERT INTO concpagos (NOMBRE) VALUES ('')");
        Intent intent = new Intent(owner, conceptopagos.class);
        intent.putExtra("id_iva", id);
        owner.startActivityForResult(intent, 0);
    }
}
