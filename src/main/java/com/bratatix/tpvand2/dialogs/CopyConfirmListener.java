package com.bratatix.tpvand2.dialogs;

import app.model.PosTerminal;
import app.model.Puesto;

/**
 * SI of the copy confirmation: hands the chosen target (whole point of sale, a puesto or a
 * machine) and the generalize and overwrite flags to the dialog's listener, then closes it.
 */
class CopyConfirmListener implements Runnable {
  final SelectTargetForParametroCopy dialog;

  CopyConfirmListener(SelectTargetForParametroCopy dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    Puesto puesto = dialog.puestoRadio.isChecked() ? (Puesto) dialog.puestoSpinner.getSelectedItem() : null;
    PosTerminal machine = dialog.maquinaRadio.isChecked() ? (PosTerminal) dialog.maquinaSpinner.getSelectedItem() : null;
    dialog.listener.onTargetSelected(dialog.puntoventaRadio.isChecked(), puesto, machine,
        dialog.generalizeParametrosCheck.isChecked(), dialog.overwritePersonalizationsCheck.isChecked());
    dialog.dismiss();
  }
}
