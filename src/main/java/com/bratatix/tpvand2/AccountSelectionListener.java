package com.bratatix.tpvand2;

/**
 * Receives the account picked in a CuentasMesaDialog: its N_PARTE, or "NUEVA" for a new account
 * at the table.
 */
interface AccountSelectionListener {
    void onAccountSelected(String account, boolean origen, int zona, int mesa);
}
