/*
 * Click handler that asks its impresorasaux owner to show the sort menu. The menu itself is built
 * entirely by showSortMenu.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ImpresorasAuxMenuClickListener implements View.OnClickListener {
    final impresorasaux owner;

    ImpresorasAuxMenuClickListener(impresorasaux owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.showSortMenu();
    }
}
