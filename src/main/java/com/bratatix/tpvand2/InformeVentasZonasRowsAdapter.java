package com.bratatix.tpvand2;

import android.content.Context;

/** Rows of the sales by zone report: zone, table, article, diners, quantity and amount. */
class InformeVentasZonasRowsAdapter extends ReportRowsAdapter {
	final informe_ventas_zonas owner;
	InformeVentasZonasRowsAdapter(Context context, informe_ventas_zonas owner) { super(context, 5, 6, 7, 8, 3, 4); this.owner = owner; }

	@Override String[][] rows() { return informe_ventas_zonas.reportData; }
	@Override int filled() { return owner.rowCount; }
}
