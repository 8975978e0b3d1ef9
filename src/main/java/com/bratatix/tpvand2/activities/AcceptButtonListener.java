package com.bratatix.tpvand2.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AcceptButtonListener extends DebouncingOnClickListener {
  final PdaFirstStartActivity_ViewBinding binding;

  final PdaFirstStartActivity target;

  AcceptButtonListener(PdaFirstStartActivity_ViewBinding binding, PdaFirstStartActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onAcceptClick();
  }
}
