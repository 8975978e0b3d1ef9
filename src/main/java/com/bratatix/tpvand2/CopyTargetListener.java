package com.bratatix.tpvand2;

import java.util.ArrayList;
import java.util.List;

import app.migration.ParameterManager;
import app.model.ParamData;
import app.model.Parameter;
import app.model.Parametro;
import app.model.PosTerminal;
import app.model.Puesto;
import app.ui.AlertDialogUtils;
import app.ui2.ParametroCopyTargetCallback;

/**
 * Target chosen in SelectTargetForParametroCopy: the selected post and machine parameters of
 * ParametrosActivity are saved at that scope (point of sale, puesto or machine).
 */
class CopyTargetListener implements ParametroCopyTargetCallback {
    final ParametrosActivity activity;

    CopyTargetListener(ParametrosActivity activity) { this.activity = activity; }

    @Override
    public void onTargetSelected(boolean allPuntoVentas, Puesto puesto, PosTerminal terminal, boolean reassign, boolean deleteOld) {
        List<ParamData> selected = new ArrayList<>();
        for (Parametro p : activity.satItems)
            if (activity.selectedSatIds.contains(p.getId())) selected.add(p);
        for (Parameter p : activity.machineItems)
            if (activity.selectedMachineIds.contains(p.getId())) selected.add(p);
        try {
            ParameterManager.saveParamsScope(selected, allPuntoVentas, puesto, terminal, reassign, deleteOld);
            ParameterManager.reload();
        } catch (Exception e) {
            PrinterHelper.logException("COPIAR-PARAM", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
        }
        activity.selectedSatIds.clear();
        activity.selectedMachineIds.clear();
        activity.refreshLists();
    }
}
