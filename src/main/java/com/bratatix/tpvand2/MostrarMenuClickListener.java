package com.bratatix.tpvand2;

import android.view.View;

/** Opens the menu of the closing (mail, notes, uploads). */
class MostrarMenuClickListener implements View.OnClickListener {
    final cierrecaja owner;

    MostrarMenuClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mostrarMenu();
    }
}
