package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

/** The copy held this terminal's own machine: its parameters were taken, the user is told, then next runs. */
class MatchingMachineRestoreTask implements Runnable {
    final opciones owner;
    final Runnable next;

    MatchingMachineRestoreTask(opciones owner, Runnable next) {
        this.owner = owner;
        this.next = next;
    }

    @Override
    public void run() {
        AlertDialogUtils.showMessageNoContextThen("Copia restaurada. Se han tomado los parámetros de esta máquina.", () -> { if (next != null) next.run(); });
    }
}
