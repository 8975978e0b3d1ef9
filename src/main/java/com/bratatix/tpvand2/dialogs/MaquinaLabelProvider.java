package com.bratatix.tpvand2.dialogs;

import app.model.PosTerminal;
import adapters.LabelProvider;

/**
 * Spinner label of each PosTerminal in SelectTargetForParametroCopy.
 */
class MaquinaLabelProvider implements LabelProvider<PosTerminal> {
  final SelectTargetForParametroCopy dialog;

  MaquinaLabelProvider(SelectTargetForParametroCopy dialog) {
    this.dialog = dialog;
  }

  @Override
  public String getLabel(PosTerminal item) {
    return item.describe();
  }
}
