package com.bratatix.tpvand2;

/** A FiltrosDialog callback that hands the chosen filters on as one FilterCriteria. */
abstract class OnFilterConfirmedListener implements FiltrosDialogCallback {
	abstract void onFilterConfirmed(FilterCriteria object);

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta) {
		FilterCriteria c = new FilterCriteria();
		c.from = desde;
		c.fromSql = desdeSQL;
		c.to = hasta;
		c.toSql = hastaSQL;
		c.fromTime = horaDesde;
		c.toTime = horaHasta;
		c.fechaCierre = fechaCierre;
		c.idPuesto = idPuesto;
		c.puesto = puesto;
		c.idFamilia = idFamilia;
		c.familia = familia;
		c.idSeccion = idZona;
		c.seccion = zona;
		c.zona = zona;
		onFilterConfirmed(c);
	}
}
