/*
 * On each click, moves the owner's article cursor one row forward in pendientes.articleRows, then
 * reloads fractions and, unless the new id is "0", the name.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ArticulosBarrasClickListener implements View.OnClickListener {
    final articulos_barras owner;

    @Override
    public void onClick(View view) {
        try {
            // If the next row lies past the end, this throws before either field changes, and the
            // empty catch leaves the cursor where it was.
            owner.idArticulo = pendientes.articleRows[owner.indexArticulos + 1][0];
            owner.indexArticulos = owner.indexArticulos + 1;
            if (!owner.idArticulo.equals("0")) {
                owner.loadNombre();
            }
            owner.loadFracciones();
        } catch (Exception exception) {

        }
    }

    ArticulosBarrasClickListener(articulos_barras owner) {
        this.owner = owner;
    }
}
