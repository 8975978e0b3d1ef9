package com.bratatix.tpvand2;

import app.migration.ParameterManager;
import app.model.PosTerminal;
import app.ui2.MaquinaSelectionCallback;

/**
 * The machine picked after a restore: this terminal takes its parameters and buttons, then the
 * restore goes on as when the machine is found by itself.
 */
class MachineSelectedCallback implements MaquinaSelectionCallback {
    final opciones owner;
    final Runnable next;
    final boolean first;

    MachineSelectedCallback(opciones owner, Runnable next, boolean first) {
        this.owner = owner;
        this.next = next;
        this.first = first;
    }

    @Override
    public void onMaquinaSelected(PosTerminal posTerminal, boolean doNotShare, boolean deleteSource) {
        // The dialog's two check boxes belong to parameter imports; a restore only needs the machine.
        if (posTerminal == null) return;
        ParameterManager.renameStep(posTerminal);
        if (first) new SingleMachineRestoreTask(owner, next).run();
        else if (next != null) next.run();
    }
}
