package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

class ReservationItemClickListener implements AdapterView.OnItemClickListener {
	final reservas owner;

	ReservationItemClickListener(reservas owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.showReservation(position);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
