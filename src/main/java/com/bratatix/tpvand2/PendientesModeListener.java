/*
 * Click handler that stores "6" in the shared static pendientes.selectedMode, then has its owner
 * apply the selected mode.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PendientesModeListener implements View.OnClickListener {
   final pendientes owner;

   @Override
   public void onClick(View view) {
      pendientes.selectedMode = "6";
      this.owner.applySelectedMode();
   }

   PendientesModeListener(pendientes owner) {
      super();
      this.owner = owner;
   }
}
