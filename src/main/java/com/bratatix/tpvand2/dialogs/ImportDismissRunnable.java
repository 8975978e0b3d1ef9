package com.bratatix.tpvand2.dialogs;

/**
 * Dismisses the import dialog when run, so the dismiss can be posted to the UI thread.
 */
class ImportDismissRunnable implements Runnable {
  final SelectMaquinaForImportDialog dialog;

  ImportDismissRunnable(SelectMaquinaForImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    this.dialog.dismiss();
  }
}
