/*
 * Gives the export dialog's terminal list its labels by returning each terminal's describe() text.
 */
package com.bratatix.tpvand2.dialogs;

import app.model.PosTerminal;
import adapters.LabelProvider;

class MaquinaExportLabelProvider implements LabelProvider<PosTerminal> {
  final SelectMaquinaForExportDialog dialog;

  MaquinaExportLabelProvider(SelectMaquinaForExportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public String getLabel(PosTerminal maquina) {
    // A null terminal throws a NullPointerException here, so the list handed to the adapter must
    // hold no null entries.
    return maquina.describe();
  }
}
