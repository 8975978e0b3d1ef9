/*
 * Routes a click on the ObservacionesCierreDialog OK button to the dialog's onOkButtonClick
 * handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ObservacionesCierreOkListener extends DebouncingOnClickListener {
  final ObservacionesCierreDialog_ViewBinding binding;

  final ObservacionesCierreDialog dialog;

  ObservacionesCierreOkListener(ObservacionesCierreDialog_ViewBinding binding,
      ObservacionesCierreDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // The debouncing base drops taps that arrive before it re-enables, so a quick double tap
    // submits only once.
    this.dialog.onOkButtonClick();
  }
}
