/*
 * Runnable that notifies the owner list's adapter of a data change. Adapter notifications must run
 * on the UI thread, so this must be run there.
 */
package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

class InformeVarioNotifyRunnable implements Runnable {
    final informe_vario owner;

    InformeVarioNotifyRunnable(informe_vario owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((BaseAdapter) this.owner.listView.getAdapter()).notifyDataSetChanged();
    }
}
