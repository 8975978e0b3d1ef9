package com.bratatix.tpvand2;

/** Loads the previous closing picked (idCierre) on the UI thread. */
class CargarCierreAnteriorRunnable implements Runnable {
    final cierrecaja owner;
    CargarCierreAnteriorRunnable(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runOnUiThread(() -> owner.cargarDatos());
    }
}
