/*
 * Forwards debounced clicks on the bt_unirmesa button to
 * PantallaMesasController.onbt_unirmesaClick; PantallaMesasController_ViewBinding attaches it in
 * its constructor and removes it in unbind.
 */
package com.bratatix.tpvand2.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MergeTableClickListener extends DebouncingOnClickListener {
  final PantallaMesasController_ViewBinding binding;

  final PantallaMesasController target;

  MergeTableClickListener(PantallaMesasController_ViewBinding binding,
      PantallaMesasController target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onbt_unirmesaClick();
  }
}
