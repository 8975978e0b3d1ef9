package com.bratatix.tpvand2;

/** Copies the dates and the station chosen in FiltrosDialog into the closings report. */
class CierresFilterCallback implements FiltrosDialogCallback {
    final informe_cierres_de_caja informe;

    CierresFilterCallback(informe_cierres_de_caja informe) {
        this.informe = informe;
    }

    @Override
    public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL, String hasta, String hastaSQL,
            String horaDesde, String horaHasta, String fechaCierre, String idPuesto, String puesto,
            String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente,
            String idOperario, String operario, String idTipoVenta, String tipoVenta) {
        informe.fechaDesdeText.setText(desde);
        informe.fechaDesdeMinText.setText(horaDesde);
        informe.fechaHastaText.setText(hasta);
        informe.fechaHastaMinText.setText(horaHasta);
        informe.puestoText.setText(puesto);
        informe.puestoId = idPuesto;
        informe.puestoFilter = puesto;
        informe.fechaDesde = desdeSQL + " " + horaDesde + ":00";
        informe.fechaHasta = hastaSQL + " " + horaHasta + ":59";
    }
}
