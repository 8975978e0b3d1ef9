package com.bratatix.tpvand2;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the table screen without choosing.
 */
class SelecMesaCancelClickListener implements View.OnClickListener {
    final selecmesa owner;

    SelecMesaCancelClickListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finishRequested = true;
        owner.setResult(Activity.RESULT_CANCELED);
        owner.finish();
    }
}
