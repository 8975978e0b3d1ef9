package com.bratatix.tpvand2;

/** Shows the closing report written to CIERRE_HTML_FILE. */
class MostrarCierreRunnable implements Runnable {
    final cierrecaja owner;
    MostrarCierreRunnable(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.webView.loadUrl("file://" + cierrecaja.CIERRE_HTML_FILE.getAbsolutePath());
    }
}
