/*
 * Routes debounced clicks to AddArticuloUmFragment.onUnidadMedidaOtrosButtonClick(); the clicked
 * View is not forwarded, and doClick runs only for clicks that the debouncing base class lets
 * through.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UnidadMedidaOtrosClickListener extends DebouncingOnClickListener {
  final AddArticuloUmFragment_ViewBinding binding;

  final AddArticuloUmFragment fragment;

  UnidadMedidaOtrosClickListener(AddArticuloUmFragment_ViewBinding binding,
      AddArticuloUmFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onUnidadMedidaOtrosButtonClick();
  }
}
