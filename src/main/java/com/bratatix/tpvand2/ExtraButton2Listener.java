package com.bratatix.tpvand2;

import android.view.View;

class ExtraButton2Listener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ExtraButton2Listener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.openWarehouseTransfers();
   }
}
