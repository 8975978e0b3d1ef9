package com.bratatix.tpvand2.activities;

import android.content.DialogInterface;

/** "Si" of the client-conflict question: goes on to pick the new client. */
class ClienteConflictListener implements DialogInterface.OnClickListener {
    final BackofficeActivity owner;

    ClienteConflictListener(BackofficeActivity owner) { this.owner = owner; }

    @Override public void onClick(DialogInterface dialog, int which) {
        owner.launchClienteSearch();
    }
}
