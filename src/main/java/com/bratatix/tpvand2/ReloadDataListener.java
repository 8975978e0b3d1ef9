package com.bratatix.tpvand2;

import android.view.View;

/** Reloads the screen's data (menu action 101). */
class ReloadDataListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ReloadDataListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("101", null, null);
      owner.dismiss();
   }
}
