/*
 * Click handler that finishes the informe_invitaciones activity, returning to the screen below it
 * in the back stack.
 */
package com.bratatix.tpvand2;

import android.view.View;

class InvitacionesCloseClickListener implements View.OnClickListener {
    final informe_invitaciones owner;

    InvitacionesCloseClickListener(informe_invitaciones owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.finish();
    }
}
