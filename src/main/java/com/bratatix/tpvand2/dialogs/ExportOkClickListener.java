package com.bratatix.tpvand2.dialogs;

import android.view.View;

/**
 * Click bound by SelectMaquinaForExportDialog_ViewBinding: calls onOkButtonClick on the dialog.
 */
class ExportOkClickListener implements View.OnClickListener {
  final SelectMaquinaForExportDialog_ViewBinding binding;
  final SelectMaquinaForExportDialog target;

  ExportOkClickListener(SelectMaquinaForExportDialog_ViewBinding binding, SelectMaquinaForExportDialog target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onOkButtonClick();
  }
}
