package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the sales by zone report. */
class VentasZonasFilterCallback implements FiltrosDialogCallback {
	final informe_ventas_zonas owner;
	VentasZonasFilterCallback(informe_ventas_zonas owner) { this.owner = owner; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		owner.dateFromView.setText(desde);
		owner.fromTimeView.setText(horaDesde);
		owner.toDateView.setText(hasta);
		owner.toTimeView.setText(horaHasta);
		owner.closingDateView.setText(fechaCierre);
		owner.postView.setText(puesto);
		owner.zoneView.setText(zona);
		owner.pto_id = idPuesto;
		owner.pto_nombre = puesto;
		owner.familia_id = idFamilia;
		owner.familia_nombre = familia;
		owner.zn_id = idZona;
		owner.zn_nombre = zona;
		owner.dateFrom = desdeSQL + " " + horaDesde + ":00";
		owner.dateTo = hastaSQL + " " + horaHasta + ":59";
	}
}
