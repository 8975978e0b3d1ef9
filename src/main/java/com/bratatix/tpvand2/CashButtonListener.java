package com.bratatix.tpvand2;

import android.view.View;

class CashButtonListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   CashButtonListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.noOp();
   }
}
