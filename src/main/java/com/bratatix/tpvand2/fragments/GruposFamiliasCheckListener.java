/*
 * Keeps the binding and fragment handed over by the view binding and, on each checked change of
 * its box, calls the fragment's onCheckedChanged() without saying which box changed or to what.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class GruposFamiliasCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  GruposFamiliasCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
