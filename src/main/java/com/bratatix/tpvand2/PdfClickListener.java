package com.bratatix.tpvand2;

import android.app.Activity;
import android.view.View;

/** PDF button of the sales, articles and operators reports: like the VAT report's, it has no PDF output, so clicks have no effect. */
class PdfClickListener implements View.OnClickListener {
	final Activity owner;
	PdfClickListener(Activity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
	}
}
