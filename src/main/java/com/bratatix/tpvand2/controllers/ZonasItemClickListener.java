/*
 * Passes a tap on the zonasList list to PantallaMesasController.onZonasListItemClick with only the
 * row position, so the third row gives 2. The row view and id are dropped, and taps are not
 * debounced.
 */
package com.bratatix.tpvand2.controllers;

import android.view.View;
import android.widget.AdapterView;

class ZonasItemClickListener implements AdapterView.OnItemClickListener {
  final com.bratatix.tpvand2.controllers.PantallaMesasController_ViewBinding binding;

  final PantallaMesasController target;

  ZonasItemClickListener(PantallaMesasController_ViewBinding binding,
      PantallaMesasController target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    target.onZonasListItemClick(position);
  }
}
