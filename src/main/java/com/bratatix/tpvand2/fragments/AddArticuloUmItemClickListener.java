package com.bratatix.tpvand2.fragments;

import android.view.View;

import app.model.UnidadMedida;

/**
 * Each instance fixes one UnidadMedida when created, so a click always selects that item.
 */
class AddArticuloUmItemClickListener implements View.OnClickListener {
  final AddArticuloUmFragment fragment;

  final UnidadMedida item;

  AddArticuloUmItemClickListener(AddArticuloUmFragment fragment, UnidadMedida item) {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    fragment.selectUnit(item);
  }
}
