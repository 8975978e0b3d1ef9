package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Opens the list of floor objects; on return beta2025_salas reloads (result 2). */
class ObjetosListaClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    ObjetosListaClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.startActivityForResult(new Intent(owner, objetos_lista.class), 2);
    }
}
