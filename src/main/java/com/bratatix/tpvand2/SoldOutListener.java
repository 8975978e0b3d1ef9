package com.bratatix.tpvand2;

import android.view.View;

/** Toggles sold-out marking mode on the sales screen. */
class SoldOutListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   SoldOutListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      pendientes.soldOutSelected = !pendientes.soldOutSelected;
      owner.dismiss();
   }
}
