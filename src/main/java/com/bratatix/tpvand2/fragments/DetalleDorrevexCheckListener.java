/*
 * Attached by the binding to the check box with id DetalleDorrevex; any state change on it results
 * in ImprimirInformesCierreFragment.onCheckedChanged(), with no indication of which box changed or
 * of its new state.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class DetalleDorrevexCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  DetalleDorrevexCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
