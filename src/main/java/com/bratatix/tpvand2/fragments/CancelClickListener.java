/*
 * Debounced listener for AddArticuloUmFragment's cancel view: doClick calls onCancelClick() for
 * each click that Butterknife's DebouncingOnClickListener lets through, ignoring which View was
 * clicked.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final AddArticuloUmFragment_ViewBinding binding;

  final AddArticuloUmFragment fragment;

  CancelClickListener(AddArticuloUmFragment_ViewBinding binding,
      AddArticuloUmFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onCancelClick();
  }
}
