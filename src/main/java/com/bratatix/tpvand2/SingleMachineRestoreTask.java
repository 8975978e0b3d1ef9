package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

/** The copy held one machine: its parameters were taken, the user is told, then next runs. */
class SingleMachineRestoreTask implements Runnable {
    final opciones owner;
    final Runnable next;

    SingleMachineRestoreTask(opciones owner, Runnable next) {
        this.owner = owner;
        this.next = next;
    }

    @Override
    public void run() {
        AlertDialogUtils.showMessageNoContextThen("Copia restaurada. Se han tomado los parámetros de la única máquina de la copia.", () -> { if (next != null) next.run(); });
    }
}
