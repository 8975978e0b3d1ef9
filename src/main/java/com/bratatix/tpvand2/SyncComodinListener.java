package com.bratatix.tpvand2;

import android.view.View;

class SyncComodinListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   SyncComodinListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.noOp();
   }
}
