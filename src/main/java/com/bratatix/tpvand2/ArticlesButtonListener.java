package com.bratatix.tpvand2;

import android.view.View;

/** Toggles article editing mode on the sales screen. */
class ArticlesButtonListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   ArticlesButtonListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      pendientes.articlesSelected = !pendientes.articlesSelected;
      pendientes.familiesSelected = false;
      owner.dismiss();
   }
}
