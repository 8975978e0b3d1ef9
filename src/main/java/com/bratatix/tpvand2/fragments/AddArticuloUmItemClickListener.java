package com.bratatix.tpvand2.fragments;

import android.view.View;

import app.model.Almacen;

/**
 * Each instance fixes one Almacen when created, so a click always selects that item.
 */
class AddArticuloUmItemClickListener implements View.OnClickListener {
  final AddArticuloUmFragment fragment;

  final Almacen item;

  AddArticuloUmItemClickListener(AddArticuloUmFragment fragment, Almacen item) {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    fragment.selectUnit(item);
  }
}
