package com.bratatix.tpvand2;

import android.view.View;

class TraspasosAlmacenesButtonListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   TraspasosAlmacenesButtonListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.openWarehouseTransfers();
   }
}
