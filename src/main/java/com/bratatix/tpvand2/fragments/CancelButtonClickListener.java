/*
 * Calls ImprimirInformesCierreFragment.onCancelButtonClick() from doClick; the
 * DebouncingOnClickListener base disables clicks and posts their re-enable, so a second click
 * arriving before that runs is ignored.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelButtonClickListener extends DebouncingOnClickListener {
  final ImprimirInformesCierreFragment_ViewBinding binding;

  final ImprimirInformesCierreFragment fragment;

  CancelButtonClickListener(ImprimirInformesCierreFragment_ViewBinding binding,
      ImprimirInformesCierreFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onCancelButtonClick();
  }
}
