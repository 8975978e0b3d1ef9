package com.bratatix.tpvand2.dialogs;

import android.view.View;

/**
 * Click bound by SelectMaquinaForImportDialog_ViewBinding: calls onCancelButtonClick on the dialog.
 */
class ImportCancelClickListener implements View.OnClickListener {
  final SelectMaquinaForImportDialog_ViewBinding binding;
  final SelectMaquinaForImportDialog target;

  ImportCancelClickListener(SelectMaquinaForImportDialog_ViewBinding binding, SelectMaquinaForImportDialog target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onCancelButtonClick();
  }
}
