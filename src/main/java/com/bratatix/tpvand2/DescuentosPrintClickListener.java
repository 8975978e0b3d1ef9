/*
 * Print button for the discounts report: it reloads the report with the flag false, then prints
 * the freshly loaded data.
 */
package com.bratatix.tpvand2;

import android.view.View;

class DescuentosPrintClickListener
  implements android.view.View.OnClickListener {
final informe_descuentos report;

  @Override
  public void onClick(View v) {
	report.loadReport(false);
	report.printReport();
}

DescuentosPrintClickListener(informe_descuentos informe_descuentos) {
	this.report = informe_descuentos;
}
}
