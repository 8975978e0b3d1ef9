/*
 * Routes a click on one options menu row to that row's ItemViewHolder.onClick, debounced so a
 * quick double tap is handled once.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OptionsMenuItemClickListener extends DebouncingOnClickListener {
  final OptionsMenuDialog$ItemViewHolder_ViewBinding binding;

  final OptionsMenuDialog.ItemViewHolder holder;

  OptionsMenuItemClickListener(OptionsMenuDialog$ItemViewHolder_ViewBinding binding,
      OptionsMenuDialog.ItemViewHolder holder) {
    this.binding = binding;

    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    // The holder receives the click instead of the dialog, so each row's listener is tied to its
    // own holder.
    this.holder.onClick();
  }
}
