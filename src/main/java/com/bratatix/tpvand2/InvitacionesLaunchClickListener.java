package com.bratatix.tpvand2;

import android.view.View;

/** Launch button of the invitations report: runs it. */
class InvitacionesLaunchClickListener implements View.OnClickListener {
	final informe_invitaciones owner;
	InvitacionesLaunchClickListener(informe_invitaciones owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.launch();
	}
}
