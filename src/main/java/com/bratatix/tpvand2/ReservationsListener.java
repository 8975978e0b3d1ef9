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
      // reservas reads its extras at start: no reservation picked yet
      owner.context.startActivity(new Intent().setClassName(owner.context, "com.bratatix.tpvand2.reservas").putExtra("id_reserva", ""));
      owner.dismiss();
   }
}
