/*
 * Forwards debounced clicks to the onMesaClick method of one
 * PantallaMesasController$MesaListViewHolder, so each list row's holder handles its own click; the
 * clicked view itself is not passed on.
 */
package com.bratatix.tpvand2.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MesaClickListener extends DebouncingOnClickListener {
  final PantallaMesasController$MesaListViewHolder_ViewBinding binding;

  final PantallaMesasController$MesaListViewHolder holder;

  MesaClickListener(PantallaMesasController$MesaListViewHolder_ViewBinding binding,
      PantallaMesasController$MesaListViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.onMesaClick();
  }
}
