package com.bratatix.tpvand2;

/** Copies the filters chosen in FiltrosDialog into the sales-by-period report. */
class FilterResultCallback implements FiltrosDialogCallback {
	final informe_vtasperiodo informe;
	FilterResultCallback(informe_vtasperiodo informe) { this.informe = informe; }

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		informe.TV_desde.setText(desde);
		informe.TV_mindesde.setText(horaDesde);
		informe.TV_hasta.setText(hasta);
		informe.TV_minhasta.setText(horaHasta);
		informe.TV_cierre.setText(fechaCierre);
		informe.TV_puesto.setText(puesto);
		informe.TV_zona.setText(zona);
		informe.id_puesto = idPuesto;
		informe.puesto = puesto;
		informe.id_seccion = idZona;
		informe.seccion = zona;
		informe.desde = desdeSQL + " " + horaDesde + ":00";
		informe.hasta = hastaSQL + " " + horaHasta + ":59";
	}
}
