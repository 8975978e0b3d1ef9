/*
 * Checked-change listener that the binding attaches to the pendienteCobro box and to most other
 * boxes; each instance just calls ImprimirInformesCierreFragment.onCheckedChanged(), so all those
 * boxes reach one handler.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class PendienteCobroCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  PendienteCobroCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
