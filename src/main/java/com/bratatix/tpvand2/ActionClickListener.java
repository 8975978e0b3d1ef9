package com.bratatix.tpvand2;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the table screen without choosing.
 */
class ActionClickListener implements View.OnClickListener {
    final selecmesa owner;

    ActionClickListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finishRequested = true;
        owner.setResult(Activity.RESULT_CANCELED);
        owner.finish();
    }
}
