package com.bratatix.tpvand2;

import android.view.View;

class DeclaredChangeListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   DeclaredChangeListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.noOp();
   }
}
