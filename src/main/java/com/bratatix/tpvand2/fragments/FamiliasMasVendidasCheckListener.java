/*
 * Converts a CompoundButton checked-change event into a no-argument call to
 * ImprimirInformesCierreFragment.onCheckedChanged(); the button and isChecked parameters are not
 * forwarded, so each box wired this way produces an identical call.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class FamiliasMasVendidasCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  FamiliasMasVendidasCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
