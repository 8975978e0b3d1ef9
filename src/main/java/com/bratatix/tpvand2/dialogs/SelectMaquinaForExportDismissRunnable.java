/*
 * Wraps a dismiss of a SelectMaquinaForExportDialog in a Runnable, so the closing can be handed to
 * code that runs Runnables later.
 */
package com.bratatix.tpvand2.dialogs;

class SelectMaquinaForExportDismissRunnable implements Runnable {
  final SelectMaquinaForExportDialog dialog;

  SelectMaquinaForExportDismissRunnable(SelectMaquinaForExportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    this.dialog.dismiss();
  }
}
