package com.bratatix.tpvand2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Dials the reservation's first phone. */
class CallClickListener implements View.OnClickListener {
	final reservas owner;

	CallClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + owner.phone1.getText().toString().trim())));
	}
}
