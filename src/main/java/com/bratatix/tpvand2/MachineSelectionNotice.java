package com.bratatix.tpvand2;

import app.ui.ToastUtils;

/** Tells the user why the machine list shows: the copy holds several machines and none is this one. */
class MachineSelectionNotice implements Runnable {
    final opciones owner;

    MachineSelectionNotice(opciones owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtils.showToast("Seleccione la máquina de la copia cuyos parámetros tomará este terminal");
    }
}
