package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the clicked payment concept in conceptopagos; request code 0 reloads the list on return.
 */
class ConceptosPagosItemClickListener implements AdapterView.OnItemClickListener {
    final conceptospagos owner;

    ConceptosPagosItemClickListener(conceptospagos owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner, conceptopagos.class);
        intent.putExtra("id_iva", conceptospagos.rows[position][2]);
        owner.startActivityForResult(intent, 0);
    }
}
