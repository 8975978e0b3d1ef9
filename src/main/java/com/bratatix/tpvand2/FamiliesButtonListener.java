package com.bratatix.tpvand2;

import android.view.View;

/** Toggles family editing mode on the sales screen. */
class FamiliesButtonListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   FamiliesButtonListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      pendientes.familiesSelected = !pendientes.familiesSelected;
      pendientes.articlesSelected = false;
      owner.dismiss();
   }
}
