package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;

import app.billing.Datafono;

import java.util.List;
import java.util.function.Consumer;

/**
 * Asks which datafono a card transaction goes through; closing it without a choice gives null.
 */
class DorrevexSelectionDialog {
    private final Context context;
    private final List<Datafono> datafonos;
    private final Consumer<Datafono> onSelected;

    DorrevexSelectionDialog(Context context, List<Datafono> datafonos, Consumer<Datafono> onSelected) {
        this.context = context;
        this.datafonos = datafonos;
        this.onSelected = onSelected;
    }

    void show() {
        String[] names = new String[datafonos.size()];
        for (int i = 0; i < names.length; i++) names[i] = datafonos.get(i).toString();
        new AlertDialog.Builder(context)
                .setTitle("Seleccione el datáfono")
                .setItems(names, (d, which) -> onSelected.accept(datafonos.get(which)))
                .setOnCancelListener(d -> onSelected.accept(null))
                .show();
    }
}
