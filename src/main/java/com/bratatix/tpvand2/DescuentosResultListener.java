/*
 * Receives the choices made in the filters dialog and copies them into the informe_descuentos
 * screen. Display values go to its date, time, station and zone views, while ids and names go to
 * its filter fields. The date range is stored as two timestamps built from the SQL-formatted dates
 * and the times.
 */
package com.bratatix.tpvand2;

class DescuentosResultListener implements FiltrosDialogCallback
{

	final informe_descuentos informe;

	DescuentosResultListener (informe_descuentos inf)
	{
		informe=inf;
	}

	@Override
	public void onFiltrosSeleccionados(String clave, String desde, String desdeSQL,
			String hasta, String hastaSQL, String horaDesde, String horaHasta,
			String fechaCierre, String idPuesto, String puesto,
			String idFamilia, String familia, String idZona, String zona,
			String idCliente,String cliente,
			String idOperario,
			String operario,
			String idTipoVenta,
			String tipoVenta
			)
	    	{
			informe.fromDateView.setText(desde);
			informe.fromTimeView.setText(horaDesde);

			informe.toDateView.setText(hasta);
			informe.toTimeView.setText(horaHasta);

			informe.closeDateView.setText(fechaCierre);
    		
    		// The station label shows the code and the name separated by a space.
    		informe.stationView.setText(idPuesto+" "+puesto);
    		informe.zoneView.setText(zona);
          
    		// The puesto code and name are kept as the station filter.
    		informe.stationId=idPuesto;
            informe.stationFilter=puesto;
            
            informe.clientId =idCliente;
            informe.clientFilter=cliente;
            
            informe.familyFilter=familia;
            informe.familyId=idZona;
            
            informe.zoneFilter=zona;
    		// Seconds are appended so that whole minutes are covered. With horaDesde "08:30" the
    		// lower bound ends in "08:30:00", and with horaHasta "17:45" the upper bound ends in
    		// "17:45:59", so the last minute is inside the range.
    		informe.fromDateFilter=desdeSQL+" "+horaDesde+":00";
    		informe.toDateFilter=hastaSQL+" "+horaHasta+":59";
    		
    	}
}
