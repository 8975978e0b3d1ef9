/*
 * Listener for one check box that calls ImprimirInformesCierreFragment.onCheckedChanged() on each
 * change; since it passes no arguments, the fragment gets the same call whichever box wired this
 * way triggered it.
 */
package com.bratatix.tpvand2.fragments;

import android.widget.CompoundButton;

class EntradasSalidasEfectivoCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  EntradasSalidasEfectivoCheckListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    fragment.onCheckedChanged();
  }
}
