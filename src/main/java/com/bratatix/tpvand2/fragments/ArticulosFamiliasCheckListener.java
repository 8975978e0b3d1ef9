/*
 * Relays checked-state changes of a check box to
 * ImprimirInformesCierreFragment.onCheckedChanged(); neither the button nor isChecked is passed
 * on, so the fragment learns only that a box changed.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class ArticulosFamiliasCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  ArticulosFamiliasCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
