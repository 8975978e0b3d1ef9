/*
 * Click handler that reloads the zone-sales report by calling loadData(false).
 */
package com.bratatix.tpvand2;

import android.view.View;

class VentasZonasClickListener implements View.OnClickListener {

	final informe_ventas_zonas informe;
	VentasZonasClickListener(informe_ventas_zonas inf)
	{
		informe=inf;

	}
	
	@Override
	public void onClick(View v) {

		informe.loadData(false);

	}

}
