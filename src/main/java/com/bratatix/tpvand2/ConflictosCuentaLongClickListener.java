package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class ConflictosCuentaLongClickListener implements AdapterView.OnItemLongClickListener {
    final conflictos at;

    ConflictosCuentaLongClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return at.onCuentaLongClick(view, position, id);
    }
}
