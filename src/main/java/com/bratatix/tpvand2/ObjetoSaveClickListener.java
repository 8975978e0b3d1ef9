package com.bratatix.tpvand2;

import android.view.View;

/**
 * Saves the floor object being edited and closes the editor.
 */
class ObjetoSaveClickListener implements View.OnClickListener {
    final objetos owner;

    ObjetoSaveClickListener(objetos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.saveObjeto("");
        owner.finish();
    }
}
