package com.bratatix.tpvand2;

import android.view.View;

class CierreCajaClickListener implements View.OnClickListener {
    final cierrecaja activity;

    CierreCajaClickListener(cierrecaja activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        // The click asks before the till is closed; SI runs cerrarCaja (ConfirmarSiListener).
        activity.showSiNoDialog("CIERRE DE CAJA", "¿Desea realizar el cierre de caja?");
    }
}
