package com.bratatix.tpvand2;

import android.view.View;

class PedidosButtonListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   PedidosButtonListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.showOrderOptions();
   }
}
