/*
 * Forwards clicks on the close button to PantallaMesasController.onCloseButtonClick, after the
 * debouncing base class drops rapid repeat clicks; PantallaMesasController_ViewBinding attaches
 * it.
 */
package com.bratatix.tpvand2.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseButtonClickListener extends DebouncingOnClickListener {
  final PantallaMesasController_ViewBinding binding;

  final PantallaMesasController target;

  CloseButtonClickListener(PantallaMesasController_ViewBinding binding,
      PantallaMesasController target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onCloseButtonClick();
  }
}
