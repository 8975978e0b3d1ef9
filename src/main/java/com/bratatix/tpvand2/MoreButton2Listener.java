package com.bratatix.tpvand2;

import android.view.View;

/** The options screen, permission checked (menu action 50). */
class MoreButton2Listener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   MoreButton2Listener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("50", null, null);
      owner.dismiss();
   }
}
