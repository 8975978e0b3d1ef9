/*
 * Routes a click on one of the CierreCajonDenominacionesDialog euro images to the dialog's shared
 * onEuroImageClick handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CierreCajonEuroImageListener extends DebouncingOnClickListener {
  final CierreCajonDenominacionesDialog_ViewBinding binding;

  final CierreCajonDenominacionesDialog dialog;

  CierreCajonEuroImageListener(CierreCajonDenominacionesDialog_ViewBinding binding,
      CierreCajonDenominacionesDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // Debounced like the other image listeners, this one hands the tapped view to the single
    // handler that serves them all.
    this.dialog.onEuroImageClick(view);
  }
}
