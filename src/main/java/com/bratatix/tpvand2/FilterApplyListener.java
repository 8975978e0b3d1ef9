package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the sold articles report. */
class FilterApplyListener implements FiltrosDialogCallback {
	final informe_articulos_vendidos owner;
	FilterApplyListener(informe_articulos_vendidos owner) { this.owner = owner; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		owner.desdeText.setText(desde);
		owner.minDesdeText.setText(horaDesde);
		owner.hastaText.setText(hasta);
		owner.minHastaText.setText(horaHasta);
		owner.fechaCierreText.setText(fechaCierre);
		owner.puestoText.setText(puesto);
		owner.zonaText.setText(zona);
		owner.puestoId = idPuesto;
		owner.puestoMode = puesto;
		owner.familiaId = idFamilia;
		owner.familiaFilter = familia;
		owner.seccionId = idZona;
		owner.seccionMode = zona;
		owner.clienteId = idCliente;
		owner.clienteMode = cliente;
		owner.fechaDesde = desdeSQL + " " + horaDesde + ":00";
		owner.fechaHasta = hastaSQL + " " + horaHasta + ":59";
	}
}
