package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the stock of the articles. */
class InformesStockClickListener implements View.OnClickListener {
	final informes owner;
	InformesStockClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, articulos_stock.class);
		owner.startActivity(intent);
	}
}
