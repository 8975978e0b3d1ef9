/*
 * Routes a click on the CierreCajonDenominacionesDialog OK button to the dialog's onOkButtonClick
 * handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CierreCajonOkListener extends DebouncingOnClickListener {
  final CierreCajonDenominacionesDialog_ViewBinding binding;

  final CierreCajonDenominacionesDialog dialog;

  CierreCajonOkListener(CierreCajonDenominacionesDialog_ViewBinding binding,
      CierreCajonDenominacionesDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // The debouncing base drops repeat taps that arrive before it re-enables, so a quick double
    // tap confirms only once.
    this.dialog.onOkButtonClick();
  }
}
