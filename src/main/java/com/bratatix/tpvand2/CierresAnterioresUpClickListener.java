package com.bratatix.tpvand2;

import android.view.View;

/** Scrolls the list of closings one page up. */
class CierresAnterioresUpClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	CierresAnterioresUpClickListener(cierresanteriores owner) { this.owner = owner; }
	@Override public void onClick(View view) {
		int page = Math.max(1, owner.listView.getLastVisiblePosition() - owner.listView.getFirstVisiblePosition());
		owner.listView.setSelection(Math.max(0, owner.listView.getFirstVisiblePosition() - page));
	}
}
