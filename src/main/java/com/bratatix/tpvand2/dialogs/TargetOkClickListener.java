package com.bratatix.tpvand2.dialogs;

import android.view.View;

/**
 * Click bound by SelectTargetForParametroCopy_ViewBinding: calls onOkButtonClick on the dialog.
 */
class TargetOkClickListener implements View.OnClickListener {
  final SelectTargetForParametroCopy_ViewBinding binding;
  final SelectTargetForParametroCopy target;

  TargetOkClickListener(SelectTargetForParametroCopy_ViewBinding binding, SelectTargetForParametroCopy target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onOkButtonClick();
  }
}
