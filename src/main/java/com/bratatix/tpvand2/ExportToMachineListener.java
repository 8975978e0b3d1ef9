package com.bratatix.tpvand2;

import app.migration.ParameterManager;
import app.model.PosTerminal;
import app.ui.AlertDialogUtils;
import app.ui2.MaquinaSelectionCallback;

/**
 * Machine chosen in SelectMaquinaForExportDialog: this machine's parameters are copied onto it.
 */
class ExportToMachineListener implements MaquinaSelectionCallback {
    final ParametrosActivity activity;

    ExportToMachineListener(ParametrosActivity activity) { this.activity = activity; }

    @Override
    public void onMaquinaSelected(PosTerminal target, boolean doNotShare, boolean deleteSource) {
        try {
            ParameterManager.copyMachineParams(PosTerminal.findByStep(Tpvand2Application.getCurrentStepKey()), target, doNotShare, false, false);
            AlertDialogUtils.showWarningNoContext("Exportado con exito");
        } catch (Exception e) {
            PrinterHelper.logException("EXPORTAR-MAQ", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
        }
        activity.refreshLists();
    }
}
