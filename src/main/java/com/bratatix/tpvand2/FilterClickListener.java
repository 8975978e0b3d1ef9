package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the sales report. */
class FilterClickListener implements View.OnClickListener {
	final informe_ventas owner;
	FilterClickListener(informe_ventas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.abrirFiltros(owner.tvDesde.getText().toString(), owner.tvHasta.getText().toString(),
				owner.filtroPuesto, owner.filtroCliente, owner.filtroTipoVenta);
	}
}
