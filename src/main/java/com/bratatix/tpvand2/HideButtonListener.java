package com.bratatix.tpvand2;

import android.view.View;

/** Closes the options. */
class HideButtonListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   HideButtonListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.dismiss();
   }
}
