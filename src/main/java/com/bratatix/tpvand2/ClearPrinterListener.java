package com.bratatix.tpvand2;

import android.view.View;

/** Empties the print queues (menu action 10). */
class ClearPrinterListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ClearPrinterListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("10", null, null);
      owner.dismiss();
   }
}
