package com.bratatix.tpvand2.dialogs;

import app.model.PosTerminal;
import adapters.LabelProvider;

/**
 * Spinner label of each PosTerminal in SelectMaquinaForImportDialog.
 */
class MaquinaImportLabelProvider implements LabelProvider<PosTerminal> {
  final SelectMaquinaForImportDialog dialog;

  MaquinaImportLabelProvider(SelectMaquinaForImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public String getLabel(PosTerminal item) {
    return item.describe();
  }
}
