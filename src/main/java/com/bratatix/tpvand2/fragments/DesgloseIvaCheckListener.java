/*
 * Forwards a toggle of the box it is attached to as a bare onCheckedChanged() call on
 * ImprimirInformesCierreFragment; the callback runs on each real state change, whether it comes
 * from a tap or from setChecked.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class DesgloseIvaCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  DesgloseIvaCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
