/*
 * Routes a click on the MasOpcionesPedidosDialog option bound to this listener to the dialog's
 * onPedidosAServirClick handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MasOpcionesPedidosAServirListener extends DebouncingOnClickListener {
  final MasOpcionesPedidosDialog_ViewBinding binding;

  final MasOpcionesPedidosDialog dialog;

  MasOpcionesPedidosAServirListener(MasOpcionesPedidosDialog_ViewBinding binding,
      MasOpcionesPedidosDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // The debouncing base drops repeat taps that arrive before it re-enables, so a double tap
    // triggers the action once.
    this.dialog.onPedidosAServirClick();
  }
}
