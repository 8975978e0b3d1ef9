package com.bratatix.tpvand2;

import android.view.View;

/** Closed tickets (menu action 3). */
class ClosedTicketsListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ClosedTicketsListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("3", null, null);
      owner.dismiss();
   }
}
