/*
 * Calls PantallaMesasController.onShowListCheckCheckedChange whenever the showListCheck box
 * changes state; the new checked value is not passed on, and changes are not debounced.
 */
package com.bratatix.tpvand2.controllers;

import android.widget.CompoundButton;

class ShowListCheckListener implements CompoundButton.OnCheckedChangeListener {
  final com.bratatix.tpvand2.controllers.PantallaMesasController_ViewBinding binding;

  final PantallaMesasController target;

  ShowListCheckListener(PantallaMesasController_ViewBinding binding,
      PantallaMesasController target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    target.onShowListCheckCheckedChange();
  }
}
