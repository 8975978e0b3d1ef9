package com.bratatix.tpvand2;

import android.view.View;

class ExtraButton1Listener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ExtraButton1Listener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.showOrderOptions();
   }
}
