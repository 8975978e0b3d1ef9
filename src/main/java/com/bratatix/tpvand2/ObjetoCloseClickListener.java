package com.bratatix.tpvand2;

import android.view.View;

/**
 * Closes the objetos editor.
 */
class ObjetoCloseClickListener implements View.OnClickListener {
    final objetos owner;

    ObjetoCloseClickListener(objetos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.finish(); }
}
