package com.bratatix.tpvand2;

import android.view.View;

/**
 * Adds a blank floor object and loads it into the editor.
 */
class ObjetoNewClickListener implements View.OnClickListener {
    final objetos owner;

    ObjetoNewClickListener(objetos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.createObjeto(); }
}
