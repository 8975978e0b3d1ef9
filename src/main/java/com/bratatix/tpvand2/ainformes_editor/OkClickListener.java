package com.bratatix.tpvand2.ainformes_editor;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OkClickListener extends DebouncingOnClickListener {
  final EditBigTextFormatActivity_ViewBinding binding;

  final EditBigTextFormatActivity target;

  OkClickListener(EditBigTextFormatActivity_ViewBinding binding, EditBigTextFormatActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onOkClick(view);
  }
}
