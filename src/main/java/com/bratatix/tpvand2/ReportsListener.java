package com.bratatix.tpvand2;

import android.view.View;

/** Reports (menu action 12). */
class ReportsListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ReportsListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("12", null, null);
      owner.dismiss();
   }
}
