package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the actions report (dates, station, operator). */
class ActuacionesFilterCallback implements FiltrosDialogCallback {
	final informe_actuaciones owner;
	ActuacionesFilterCallback(informe_actuaciones owner) { this.owner = owner; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		owner.fromDateView.setText(desde);
		owner.toDateView.setText(hasta);
		owner.fromTimeView.setText(horaDesde);
		owner.toTimeView.setText(horaHasta);
		owner.terminalView.setText(puesto);
		owner.operatorView.setText(operario);
		owner.startDate = desdeSQL;
		owner.endDate = hastaSQL;
		owner.terminalId = idPuesto;
		owner.terminalFilter = puesto;
		owner.extraFilter = familia;
		owner.operatorFilter = operario;
	}
}
