package com.bratatix.tpvand2;

import app.migration.ParameterManager;
import app.model.PosTerminal;
import app.ui.AlertDialogUtils;
import app.ui2.MaquinaSelectionCallback;

/**
 * Machine chosen in SelectMaquinaForImportDialog: its parameters are copied onto this machine.
 */
class ImportFromMachineListener implements MaquinaSelectionCallback {
    final ParametrosActivity activity;

    ImportFromMachineListener(ParametrosActivity activity) { this.activity = activity; }

    @Override
    public void onMaquinaSelected(PosTerminal source, boolean doNotShare, boolean deleteSource) {
        try {
            ParameterManager.copyMachineParams(source, PosTerminal.findByStep(Tpvand2Application.getCurrentStepKey()), doNotShare, deleteSource, false);
            ParameterManager.reload();
            AlertDialogUtils.showWarningNoContext("Importado con exito");
        } catch (Exception e) {
            PrinterHelper.logException("IMPORTAR-MAQ", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
        }
        activity.refreshLists();
    }
}
