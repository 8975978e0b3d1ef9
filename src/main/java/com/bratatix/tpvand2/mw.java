package com.bratatix.tpvand2;

import android.view.View;

/**
 * Saves the online order settings of config_web_pedidos and closes the screen.
 */
class mw implements View.OnClickListener {
    final config_web_pedidos owner;

    mw(config_web_pedidos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.saveSettings(null);
        owner.finish();
    }
}
