package com.bratatix.tpvand2;

import android.view.View;

class CollectionNoteListener implements View.OnClickListener {
   final MoreOptionsDialog owner;

   CollectionNoteListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      owner.recordCollection();
   }
}
