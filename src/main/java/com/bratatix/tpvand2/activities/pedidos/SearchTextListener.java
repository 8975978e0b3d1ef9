/*
 * Sends text from the callback to controller.search. The integer argument is dropped and never
 * reaches the search.
 */
package com.bratatix.tpvand2.activities.pedidos;

import com.bratatix.tpvand2.TextCallback;

class SearchTextListener implements TextCallback {
    final PedidosActivity activity;

    SearchTextListener(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onText(String text, int i) {
        this.activity.controller.search(text);
    }
}
