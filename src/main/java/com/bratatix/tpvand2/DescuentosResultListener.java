package com.bratatix.tpvand2;

/**
 * Receives the filters chosen for the discounts report and copies them into its text views and
 * fields.
 */
class DescuentosResultListener implements FiltrosDialogCallback
{

	final informe_descuentos informe;

	DescuentosResultListener (informe_descuentos inf)
	{
		informe=inf;
	}

	@Override
	public void onFiltrosSeleccionados(String periodo, String desde, String desdeSQL,
			String hasta, String hastaSQL, String horaDesde, String horaHasta,
			String fechaCierre, String cod_operario, String operario,
			String agrupadoPor, String familia, String idfamilia, String zona,
			String cod_cliente,String cliente,
			String idagrupadofamilia,
			String nombreagrupadofamilia,
			String idagrupadozona,
			String nombreagrupadozona
			)
	    	{
			informe.fromDateView.setText(desde);
			informe.fromTimeView.setText(horaDesde);

			informe.toDateView.setText(hasta);
			informe.toTimeView.setText(horaHasta);

			informe.closeDateView.setText(fechaCierre);
    		
    		informe.stationView.setText(cod_operario+" "+operario);
    		informe.zoneView.setText(zona);
          
    		// The operator code and name are kept as the station filter.
    		informe.stationId=cod_operario;
            informe.stationFilter=operario;
            
            informe.clientId =cod_cliente;
            informe.clientFilter=cliente;
            
            informe.familyFilter=familia;
            informe.familyId=idfamilia;
            
            informe.zoneFilter=zona;
    		// Builds inclusive time bounds from the SQL dates. For example, horaDesde "08:00"
    		// becomes "08:00:00" and horaHasta "22:30" becomes "22:30:59", so the whole last
    		// minute is included.
    		informe.fromDateFilter=desdeSQL+" "+horaDesde+":00";
    		informe.toDateFilter=hastaSQL+" "+horaHasta+":59";
    		
    	}
}
