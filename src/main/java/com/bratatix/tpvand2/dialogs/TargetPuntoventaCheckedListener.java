package com.bratatix.tpvand2.dialogs;

import android.widget.CompoundButton;

/**
 * Check change bound by SelectTargetForParametroCopy_ViewBinding: calls onCheckedChanged on the dialog.
 */
class TargetPuntoventaCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final SelectTargetForParametroCopy_ViewBinding binding;
  final SelectTargetForParametroCopy target;

  TargetPuntoventaCheckedListener(SelectTargetForParametroCopy_ViewBinding binding, SelectTargetForParametroCopy target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    target.onCheckedChanged();
  }
}
