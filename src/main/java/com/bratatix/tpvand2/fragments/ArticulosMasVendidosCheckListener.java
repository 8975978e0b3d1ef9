/*
 * Calls the fragment's no-argument onCheckedChanged() whenever its box changes state;
 * CompoundButton invokes this both for taps and for setChecked calls that change the state, so
 * code that sets the box triggers it too.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class ArticulosMasVendidosCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  ArticulosMasVendidosCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
