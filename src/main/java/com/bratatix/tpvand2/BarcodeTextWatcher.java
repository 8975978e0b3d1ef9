/*
 * Copies the text of the first price field into the second through fifth price fields of an
 * articulos_barras screen after every edit to the watched text; the other two watcher callbacks do
 * nothing.
 */
package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;

class BarcodeTextWatcher implements TextWatcher {
    final articulos_barras screen;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // pvp1Field is read fresh for each of the four copies, so all four targets get the first
        // field's current text.
        screen.pvp2Field.setText(screen.pvp1Field.getText());
        screen.pvp3Field.setText(screen.pvp1Field.getText());
        screen.pvp4Field.setText(screen.pvp1Field.getText());
        screen.pvp5Field.setText(screen.pvp1Field.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    BarcodeTextWatcher(articulos_barras articulos_barras) {
        screen = articulos_barras;
    }
}
