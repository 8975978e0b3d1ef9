package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class ConflictosCuentaLongClickListener implements AdapterView.OnItemLongClickListener {
    final conflictos owner;

    ConflictosCuentaLongClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return owner.onCuentaLongClick(view, position, id);
    }
}
