package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;

import app.model.PaymentMethod;

import java.util.List;
import java.util.function.Consumer;

/**
 * Asks for the payment method to refund with; closing it without a choice gives null.
 */
class PaymentMethodSelector {
    private final Context context;
    private final List<PaymentMethod> methods;
    private final Consumer<PaymentMethod> onSelected;

    PaymentMethodSelector(Context context, List<PaymentMethod> methods, Consumer<PaymentMethod> onSelected) {
        this.context = context;
        this.methods = methods;
        this.onSelected = onSelected;
    }

    void show() {
        String[] names = new String[methods.size()];
        for (int i = 0; i < names.length; i++) names[i] = methods.get(i).getName();
        new AlertDialog.Builder(context)
                .setTitle("Forma de cobro para la devolución")
                .setItems(names, (d, which) -> onSelected.accept(methods.get(which)))
                .setOnCancelListener(d -> onSelected.accept(null))
                .show();
    }
}
