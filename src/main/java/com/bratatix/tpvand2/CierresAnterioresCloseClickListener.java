package com.bratatix.tpvand2;

import android.view.View;

class CierresAnterioresCloseClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	CierresAnterioresCloseClickListener(cierresanteriores owner) { this.owner = owner; }
	@Override public void onClick(View view) { owner.finish(); }
}
