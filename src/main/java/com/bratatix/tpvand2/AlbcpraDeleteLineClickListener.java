/*
 * Click handler that asks its albcpra owner to toggle its selected lines; it keeps no other state.
 */
package com.bratatix.tpvand2;

import android.view.View;

class AlbcpraDeleteLineClickListener implements View.OnClickListener {
   final albcpra owner;

   AlbcpraDeleteLineClickListener(albcpra owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.toggleSelectedLines();
   }
}
