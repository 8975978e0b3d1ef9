package com.bratatix.tpvand2;

/** Once the orders screen is open, the options dialog under it closes too. */
class OrderOptionsListener implements Runnable {
   final MoreOptionsDialog owner;

   OrderOptionsListener(MoreOptionsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      owner.dismiss();
   }
}
