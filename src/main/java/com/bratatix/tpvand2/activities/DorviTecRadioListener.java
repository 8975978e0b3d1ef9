package com.bratatix.tpvand2.activities;

import android.widget.CompoundButton;

class DorviTecRadioListener implements CompoundButton.OnCheckedChangeListener {
  final PdaFirstStartActivity_ViewBinding binding;

  final PdaFirstStartActivity target;

  DorviTecRadioListener(PdaFirstStartActivity_ViewBinding binding, PdaFirstStartActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    target.onDorviTecRadioCheckedChanged();
  }
}
