package com.bratatix.tpvand2;

import android.view.View;

/** Cash closing (menu action 5). */
class CloseCashListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   CloseCashListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("5", null, null);
      owner.dismiss();
   }
}
