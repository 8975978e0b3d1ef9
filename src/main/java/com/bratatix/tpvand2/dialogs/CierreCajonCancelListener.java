/*
 * Routes a click on the CierreCajonDenominacionesDialog cancel button to the dialog's
 * onCancelButtonClick handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CierreCajonCancelListener extends DebouncingOnClickListener {
  final CierreCajonDenominacionesDialog_ViewBinding binding;

  final CierreCajonDenominacionesDialog dialog;

  CierreCajonCancelListener(CierreCajonDenominacionesDialog_ViewBinding binding,
      CierreCajonDenominacionesDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // The debouncing base drops clicks that arrive before it re-enables after a handled click, so
    // a quick double tap cancels only once.
    this.dialog.onCancelButtonClick();
  }
}
