/*
 * Routes a click on the MasOpcionesPedidosDialog hide option to the dialog's onOcultarClick
 * handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MasOpcionesPedidosOcultarListener extends DebouncingOnClickListener {
  final MasOpcionesPedidosDialog_ViewBinding binding;

  final MasOpcionesPedidosDialog dialog;

  MasOpcionesPedidosOcultarListener(MasOpcionesPedidosDialog_ViewBinding binding,
      MasOpcionesPedidosDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // Taps that arrive before the debouncing base re-enables are ignored, so a rapid double tap
    // calls onOcultarClick only once.
    this.dialog.onOcultarClick();
  }
}
