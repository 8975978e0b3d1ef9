/*
 * Routes a click on the MoneiDialog cancel button to the dialog's onCancelButtonClick handler.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MoneiCancelListener extends DebouncingOnClickListener {
  final MoneiDialog_ViewBinding binding;

  final MoneiDialog dialog;

  MoneiCancelListener(MoneiDialog_ViewBinding binding, MoneiDialog dialog) {
    this.binding = binding;

    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    // Because of debouncing, a quick double tap reaches the cancel handler only once.
    this.dialog.onCancelButtonClick();
  }
}
