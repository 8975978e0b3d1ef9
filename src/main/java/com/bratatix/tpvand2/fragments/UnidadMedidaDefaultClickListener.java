/*
 * Debounced click listener from AddArticuloUmFragment's binding that calls
 * onUnidadMedidaDefaultButtonClick(); DebouncingOnClickListener ignores clicks until its posted
 * re-enable runs, so a repeat click before then is dropped.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UnidadMedidaDefaultClickListener extends DebouncingOnClickListener {
  final AddArticuloUmFragment_ViewBinding binding;

  final AddArticuloUmFragment fragment;

  UnidadMedidaDefaultClickListener(AddArticuloUmFragment_ViewBinding binding,
      AddArticuloUmFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onUnidadMedidaDefaultButtonClick();
  }
}
