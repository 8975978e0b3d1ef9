package com.bratatix.tpvand2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.bratatix.loomis.R;

/**
 * Orders menu: open the orders screen (orders to serve) or close. onOpened, when given, runs once
 * the orders screen has been started (the caller's own menu closes then).
 */
public class MasOpcionesPedidosDialog extends Dialog {
    private final Runnable onOpened;

    public MasOpcionesPedidosDialog(Context context, Runnable onOpened) {
        super(context);
        this.onOpened = onOpened;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mas_opciones_pedidos);
        ButterKnife.bind(this);
    }

    final void onPedidosAServirClick() {
        // The orders screen (activities.pedidos.PedidosActivity) is named, not linked, so this menu
        // builds without it.
        Intent intent = new Intent().setClassName(getContext(), "com.bratatix.tpvand2.activities.pedidos.PedidosActivity");
        getContext().startActivity(intent);
        dismiss();
        if (onOpened != null) onOpened.run();
    }

    final void onOcultarClick() {
        dismiss();
    }
}
