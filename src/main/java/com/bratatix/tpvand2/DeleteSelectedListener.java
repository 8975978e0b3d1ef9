package com.bratatix.tpvand2;

import app.model.Parameter;
import app.model.Parametro;
import app.model.ParametroPorGrupo;
import app.migration.ParameterManager;
import app.ui.AlertDialogUtils;

/**
 * Confirmed deletion of the selected post, machine and group parameters of ParametrosActivity.
 */
class DeleteSelectedListener implements Runnable {
    final ParametrosActivity activity;

    DeleteSelectedListener(ParametrosActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        try {
            for (Parametro p : activity.satItems)
                if (activity.selectedSatIds.contains(p.getId())) p.delete();
            for (Parameter p : activity.machineItems)
                if (activity.selectedMachineIds.contains(p.getId())) p.delete();
            for (ParametroPorGrupo p : activity.groupItems)
                if (activity.selectedGroupIds.contains(p.getId())) p.delete();
            ParameterManager.reload();
        } catch (Exception e) {
            PrinterHelper.logException("BORRAR-PARAM", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
        }
        activity.selectedSatIds.clear();
        activity.selectedMachineIds.clear();
        activity.selectedGroupIds.clear();
        activity.refreshLists();
    }
}
