package com.bratatix.tpvand2.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ReadQrButtonListener extends DebouncingOnClickListener {
  final PdaFirstStartActivity_ViewBinding binding;

  final PdaFirstStartActivity target;

  ReadQrButtonListener(PdaFirstStartActivity_ViewBinding binding, PdaFirstStartActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onReadQrButtonClick();
  }
}
