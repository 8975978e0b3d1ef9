package com.bratatix.tpvand2;

import android.view.View;

/** Scrolls the list of closings one page down. */
class CierresAnterioresDownClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	CierresAnterioresDownClickListener(cierresanteriores owner) { this.owner = owner; }
	@Override public void onClick(View view) {
		int page = Math.max(1, owner.listView.getLastVisiblePosition() - owner.listView.getFirstVisiblePosition());
		owner.listView.setSelection(Math.max(0, owner.listView.getFirstVisiblePosition() + page));
	}
}
