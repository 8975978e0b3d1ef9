package com.bratatix.tpvand2;

import android.view.View;

class PaymentNoteListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   PaymentNoteListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.recordPayment();
   }
}
