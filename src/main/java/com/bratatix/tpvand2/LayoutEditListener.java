package com.bratatix.tpvand2;

import android.view.View;

/** Button layout editing (menu action 52). */
class LayoutEditListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   LayoutEditListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.listener.onAction("52", null, null);
      owner.dismiss();
   }
}
