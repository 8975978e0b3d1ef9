package com.bratatix.tpvand2;

import app.model.AccountLine;

/**
 * Gets what was typed in an AmountEntry, with the entry's window code and the account line it was
 * opened for (null when none).
 */
public interface AmountEntryListener {
    void onAmountEntered(String texto, String ventana, AccountLine line, int fila);
}
