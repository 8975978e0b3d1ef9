package com.bratatix.tpvand2;

import android.view.View;

class SearchListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   SearchListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.noOp();
   }
}
