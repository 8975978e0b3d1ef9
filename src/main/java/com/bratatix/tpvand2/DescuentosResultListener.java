package com.bratatix.tpvand2;

/**
 * Receives the filters chosen for the discounts report and copies them into its text views and
 * fields.
 */
class DescuentosResultListener implements DescuentosResultCallback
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
			informe.desdeText.setText(desde);
			informe.desdeHoraText.setText(horaDesde);

			informe.hastaText.setText(hasta);
			informe.hastaHoraText.setText(horaHasta);

			informe.fechaCierreText.setText(fechaCierre);
    		
    		informe.operarioText.setText(cod_operario+" "+operario);
    		informe.zonaText.setText(zona);
          
    		// The operator code and name are kept as the station filter.
    		informe.stationId=cod_operario;
            informe.stationFilter=operario;
            
            informe.clienteCodigo =cod_cliente;
            informe.cliente=cliente;
            
            informe.familyFilter=familia;
            informe.familyId=idfamilia;
            
            informe.zoneFilter=zona;
    		// Builds inclusive time bounds from the SQL dates. For example, horaDesde "08:00"
    		// becomes "08:00:00" and horaHasta "22:30" becomes "22:30:59", so the whole last
    		// minute is included.
    		informe.desdeHora=desdeSQL+" "+horaDesde+":00";
    		informe.hastaHora=hastaSQL+" "+horaHasta+":59";
    		
    	}
}
