package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the sales report. */
class FilterCallback implements FiltrosDialogCallback {
	final informe_ventas informe;
	FilterCallback(informe_ventas informe) { this.informe = informe; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		informe.tvDesde.setText(desde);
		informe.tvMinDesde.setText(horaDesde);
		informe.tvHasta.setText(hasta);
		informe.tvMinHasta.setText(horaHasta);
		informe.tvFechaCierre.setText(fechaCierre);
		informe.tvPuesto.setText(puesto);
		informe.tvZona.setText(zona);
		informe.tvCliente.setText(cliente);
		informe.idPuesto = idPuesto;
		informe.filtroPuesto = puesto;
		informe.idZona = idZona;
		informe.filtroZona = zona;
		informe.idCliente = idCliente;
		informe.filtroCliente = cliente;
		informe.idTipoVenta = idTipoVenta;
		informe.filtroTipoVenta = tipoVenta;
		informe.filtroDesde = desdeSQL + " " + horaDesde + ":00";
		informe.filtroHasta = hastaSQL + " " + horaHasta + ":59";
	}
}
