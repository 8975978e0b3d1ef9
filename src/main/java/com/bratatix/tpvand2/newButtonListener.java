package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Opens the printer editor with no id, for a new printer; request code 0 reloads the list on return. */
class newButtonListener implements View.OnClickListener {
    final impresorasaux owner;

    newButtonListener(impresorasaux owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.startActivityForResult(new Intent(owner, impresoraaux.class), 0);
    }
}
