/*
 * Routes a click on the ObservacionesCierreDialog cancel button to the dialog's
 * onCancelButtonClick handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ObservacionesCierreCancelListener extends DebouncingOnClickListener {
  final ObservacionesCierreDialog_ViewBinding binding;

  final ObservacionesCierreDialog dialog;

  ObservacionesCierreCancelListener(ObservacionesCierreDialog_ViewBinding binding,
      ObservacionesCierreDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // Repeat taps that arrive before the debouncing base re-enables are dropped, so a double tap
    // cancels once rather than twice.
    this.dialog.onCancelButtonClick();
  }
}
