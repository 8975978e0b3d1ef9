package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the production per operator report. */
class FilterListener implements FiltrosDialogCallback {
	final informe_produccion_operarios01 owner;
	FilterListener(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		owner.tvDesde.setText(desde);
		owner.tvHoraDesde.setText(horaDesde);
		owner.tvHasta.setText(hasta);
		owner.tvHoraHasta.setText(horaHasta);
		owner.tvFechaCierre.setText(fechaCierre);
		owner.tvPuesto.setText(puesto);
		owner.tvZona.setText(zona);
		owner.puestoId = idPuesto;
		owner.puestoFiltro = puesto;
		owner.familiaId = idFamilia;
		owner.familiaFiltro = familia;
		owner.seccionId = idZona;
		owner.seccionFiltro = zona;
		owner.fechaDesde = desdeSQL + " " + horaDesde + ":00";
		owner.fechaHasta = hastaSQL + " " + horaHasta + ":59";
	}
}
