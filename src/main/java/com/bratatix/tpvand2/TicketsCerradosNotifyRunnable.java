/*
 * Runnable that notifies the adapter of the closed-accounts list that its data changed. Adapter
 * notifications must run on the UI thread, so this must be run there.
 */
package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

class TicketsCerradosNotifyRunnable implements Runnable {
    final ticketscerrados owner;

    TicketsCerradosNotifyRunnable(ticketscerrados thisActivity) {
        this.owner = thisActivity;
    }

    @Override
    public void run() {
        ((BaseAdapter) this.owner.accountsList.getAdapter()).notifyDataSetChanged();
    }
}
