package com.bratatix.tpvand2;

import android.view.View;

/** Automatic cash drawer (menu action 1010). */
class CashDrawerListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   CashDrawerListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("1010", null, null);
      owner.dismiss();
   }
}
