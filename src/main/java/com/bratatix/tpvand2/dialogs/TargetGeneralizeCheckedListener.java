package com.bratatix.tpvand2.dialogs;

import android.widget.CompoundButton;

/**
 * Check change bound by SelectTargetForParametroCopy_ViewBinding: calls onCheckedChanged on the dialog.
 */
class TargetGeneralizeCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final SelectTargetForParametroCopy_ViewBinding binding;
  final SelectTargetForParametroCopy target;

  TargetGeneralizeCheckedListener(SelectTargetForParametroCopy_ViewBinding binding, SelectTargetForParametroCopy target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    target.onCheckedChanged();
  }
}
