package com.bratatix.tpvand2.dialogs;

import app.model.Puesto;
import adapters.LabelProvider;

/**
 * Spinner label of each Puesto in SelectTargetForParametroCopy.
 */
class PuestoLabelProvider implements LabelProvider<Puesto> {
  final SelectTargetForParametroCopy dialog;

  PuestoLabelProvider(SelectTargetForParametroCopy dialog) {
    this.dialog = dialog;
  }

  @Override
  public String getLabel(Puesto item) {
    return item.getDisplayName();
  }
}
