package com.bratatix.tpvand2.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Print button of the report choice, through ButterKnife's debouncing. */
class PrintButtonClickListener extends DebouncingOnClickListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  PrintButtonClickListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onPrintButtonClick();
  }
}
