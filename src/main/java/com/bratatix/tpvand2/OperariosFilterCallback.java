package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the sales per operator report. */
class OperariosFilterCallback implements FiltrosDialogCallback {
	final informe_operarios1 owner;
	OperariosFilterCallback(informe_operarios1 owner) { this.owner = owner; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		owner.fromDateView.setText(desde);
		owner.fromTimeView.setText(horaDesde);
		owner.toDateView.setText(hasta);
		owner.toTimeView.setText(horaHasta);
		owner.closeDateView.setText(fechaCierre);
		owner.stationView.setText(puesto);
		owner.zoneView.setText(zona);
		owner.stationId = idPuesto;
		owner.stationFilter = puesto;
		owner.familyId = idFamilia;
		owner.familyFilter = familia;
		owner.sectionId = idZona;
		owner.sectionFilter = zona;
		owner.startDate = desdeSQL + " " + horaDesde + ":00";
		owner.endDate = hastaSQL + " " + horaHasta + ":59";
	}
}
