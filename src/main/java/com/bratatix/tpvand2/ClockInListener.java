package com.bratatix.tpvand2;

import android.view.View;

/** Operator change / clock-in (menu action 4). */
class ClockInListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ClockInListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("4", null, null);
      owner.dismiss();
   }
}
