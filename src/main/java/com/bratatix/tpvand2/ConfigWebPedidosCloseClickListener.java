package com.bratatix.tpvand2;

import android.view.View;

/**
 * Closes the config_web_pedidos screen without saving.
 */
class ConfigWebPedidosCloseClickListener implements View.OnClickListener {
    final config_web_pedidos owner;

    ConfigWebPedidosCloseClickListener(config_web_pedidos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
