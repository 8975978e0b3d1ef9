package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the VAT period sales report. */
class FilterResultListener implements FiltrosDialogCallback {
	final informe_vtasperiodoiva informe;
	FilterResultListener(informe_vtasperiodoiva informe) { this.informe = informe; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		informe.fromDateView.setText(desde);
		informe.fromTimeView.setText(horaDesde);
		informe.toDateView.setText(hasta);
		informe.toTimeView.setText(horaHasta);
		informe.closingDateView.setText(fechaCierre);
		informe.puestoView.setText(puesto);
		informe.zoneView.setText(zona);
		informe.puestoId = idPuesto;
		informe.puestoFilter = puesto;
		informe.seccionId = idZona;
		informe.seccionFilter = zona;
		informe.startDate = desdeSQL + " " + horaDesde + ":00";
		informe.endDate = hastaSQL + " " + horaHasta + ":59";
	}
}
