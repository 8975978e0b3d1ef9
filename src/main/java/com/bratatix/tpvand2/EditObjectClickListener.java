package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Opens the edit screen of the selected floor object (a new one when none is selected); on return beta2025_salas reloads (result 3). */
class EditObjectClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    EditObjectClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        String id = owner.selectedObject >= 0 ? owner.objectRows[owner.selectedObject][0] : "0";
        owner.startActivityForResult(new Intent(owner, objetos.class).putExtra("id_mesa", id), 3);
    }
}
