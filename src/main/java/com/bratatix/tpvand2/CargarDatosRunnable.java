package com.bratatix.tpvand2;

/** Loads the open closing on the UI thread, as its views are filled while loading. */
class CargarDatosRunnable implements Runnable {
    final cierrecaja owner;
    CargarDatosRunnable(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runOnUiThread(() -> owner.cargarDatos());
    }
}
