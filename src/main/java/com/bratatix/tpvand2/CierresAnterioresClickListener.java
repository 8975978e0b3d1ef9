package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Picks a previous closing; it is loaded on return (request 10). */
class CierresAnterioresClickListener implements View.OnClickListener {
    final cierrecaja owner;

    CierresAnterioresClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.startActivityForResult(new Intent(owner, cierresanteriores.class), 10);
    }
}
