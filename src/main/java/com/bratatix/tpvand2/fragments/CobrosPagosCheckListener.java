/*
 * Check listener whose only effect is fragment.onCheckedChanged(); the CompoundButton and its new
 * isChecked value are dropped, so the fragment gets no state from this call and has to read its
 * boxes itself.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class CobrosPagosCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  CobrosPagosCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
