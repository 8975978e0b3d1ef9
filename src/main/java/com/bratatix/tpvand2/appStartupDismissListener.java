package com.bratatix.tpvand2;

/**
 * Marks the operator as logged in once the startup operator dialog has chosen one.
 */
class appStartupDismissListener implements OperatorSelectionListener {
    @Override
    public void onOperatorSelected(int index, boolean fin, String estado) {
        pendientes.operatorDialogShown = false;
        pendientes.operatorLoggedIn = fin;
    }
}
