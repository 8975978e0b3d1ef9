package com.bratatix.tpvand2;

/**
 * Receives the filters chosen in FiltrosDialog: key, start date (dd/MM/yyyy and yyyy-MM-dd), end
 * date (both forms), start and end time, closing-date flag, then key and name of puesto, familia,
 * zona, cliente, operario and tipo de venta.
 */
interface FiltrosDialogCallback {
	void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
			String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
			String idOperario, String operario, String idTipoVenta, String tipoVenta);
}
