package com.bratatix.tpvand2;

import android.view.View;

/**
 * Saves the online order settings of config_web_pedidos and closes the screen.
 */
class ConfigWebPedidosSaveClickListener implements View.OnClickListener {
    final config_web_pedidos owner;

    ConfigWebPedidosSaveClickListener(config_web_pedidos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.saveSettings(null);
        owner.finish();
    }
}
