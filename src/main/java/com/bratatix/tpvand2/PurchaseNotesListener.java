package com.bratatix.tpvand2;

import android.view.View;

/** Opens the purchase notes. */
class PurchaseNotesListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   PurchaseNotesListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      pendientes.openCompras(pendientes.activeInstance);
      owner.dismiss();
   }
}
