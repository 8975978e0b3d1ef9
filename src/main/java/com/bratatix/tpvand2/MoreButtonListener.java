package com.bratatix.tpvand2;

import android.view.View;

/** The options screen (menu action 6). */
class MoreButtonListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   MoreButtonListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("6", null, null);
      owner.dismiss();
   }
}
