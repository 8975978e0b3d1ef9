package com.bratatix.tpvand2.fragments;

import android.view.View;
import android.widget.AdapterView;

/** Operator picked for the sales-per-operator report. */
class OperarioSelectedListener implements AdapterView.OnItemSelectedListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  OperarioSelectedListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    fragment.onOperarioSelected(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
