package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

/** Launch button of the discounts report: loads it, then shows the totals and the list. */
class DescuentosLaunchClickListener implements View.OnClickListener {
	final informe_descuentos owner;
	DescuentosLaunchClickListener(informe_descuentos owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.errorMessage = "";
		owner.loadReport(false);
		owner.totalWithDiscountView.setText(new java.text.DecimalFormat("0.00").format(owner.grossTotal));
		owner.totalWithoutDiscountView.setText(new java.text.DecimalFormat("0.00").format(owner.priceTotal));
		owner.totalDiscountedView.setText(new java.text.DecimalFormat("0.00").format(owner.discountDifference));
		((BaseAdapter) owner.accountList.getAdapter()).notifyDataSetChanged();
		if (!owner.errorMessage.equals("")) Toast.makeText(owner, owner.errorMessage, Toast.LENGTH_LONG).show();
	}
}
