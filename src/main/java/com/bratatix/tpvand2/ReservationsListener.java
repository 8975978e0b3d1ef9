package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Opens the reservations. */
class ReservationsListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ReservationsListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.context.startActivity(new Intent().setClassName(owner.context, "com.bratatix.tpvand2.reservas"));
      owner.dismiss();
   }
}
