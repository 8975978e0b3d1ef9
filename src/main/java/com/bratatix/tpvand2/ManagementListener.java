package com.bratatix.tpvand2;

import android.view.View;

/** Management screen (menu action 53). */
class ManagementListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ManagementListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("53", null, null);
      owner.dismiss();
   }
}
