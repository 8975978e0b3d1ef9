/*
 * Handles a table number entered as the destination of an account transfer, acting only when sala
 * is "12". It normalizes the number and looks up the table together with its zone. It then runs
 * limpiarCuenta on the destination holders, fills them from the row and calls seleccionarCuenta.
 * Finally it runs any pending automatic move and clicks transfer-and-close. An unknown number
 * reports a warning and clicks the close button, and a load error reports a warning.
 */
package com.bratatix.tpvand2;

import java.math.BigDecimal;
import java.sql.ResultSet;

import app.model.AccountLine;

class TraspasosMesaListener  implements AmountEntryListener
{
	final traspasos_cuentas traspasos;

	TraspasosMesaListener(traspasos_cuentas trs)
	{
		traspasos=trs;
	}		
	 
    public void onAmountEntered(String mesa,String sala,AccountLine item, int tipoDestino) 
    {  
         if (sala.equals("12"))
         {
        	 String numero;
        	 try
        	 {
        		 // BigDecimal parsing rejects non-numeric text, and toPlainString gives a plain
        		 // number for the SQL: " 07 " becomes "7" and "1e2" becomes "100". Unparseable or
        		 // null input returns without doing anything.
        		 numero=new BigDecimal(mesa.trim()).toPlainString();
        	 }
        	 catch (RuntimeException nfe)
        	 {
        		 return;
        	 }
        	 String sql="SELECT ms.id, ms.sala, ms.nombre nombre_mesa, zn.id, zn.tipo tipo_zona, zn.nombre nombre_zona, "+
                     "zn.tarifa tarifa_zona from mesas ms " +
                     "left join zonas zn on zn.id=ms.sala where ms.numero="+numero +"  and zn.id is not null";
        	 ResultSet tableRs=traspasos.database.executeQuery(sql);
        	 try
        	 {
					if (tableRs.next())
	                	{
						      traspasos.limpiarCuenta(traspasos.destinoLineas, traspasos.destinoCuenta, 
								traspasos.destinoNombreZona,traspasos.destinoNombreMesa,
								traspasos.destinoNombreCuenta,
								traspasos.destinoTipoZona, traspasos.destinoMesa,
								traspasos.destinoZona,traspasos.destinoTarifa);

							traspasos.destinoMesa.value=tableRs.getInt("id");
							traspasos.destinoZona.value=tableRs.getInt("sala");
							traspasos.destinoTipoZona.value=tableRs.getInt("tipo_zona");
							traspasos.destinoNombreZona.value=tableRs.getString("nombre_zona");
							traspasos.destinoNombreMesa.value=tableRs.getString("nombre_mesa");
							traspasos.destinoTarifa.value=tableRs.getInt("tarifa_zona");
									
									traspasos.seleccionarCuenta(traspasos.destinoLineas,traspasos.destinoTipoZona,
											traspasos.destinoMesa,traspasos.destinoZona,traspasos.destinoCuenta,traspasos.destinoNombreZona,
											traspasos.destinoTarifa,traspasos.destinoNombreMesa,traspasos.destinoNombreCuenta,
											false);									
										       
		                	    // The flag is cleared before the move is applied, so each request
		                	    // runs once. The stored ids and quantities are applied first, and
		                	    // then transfer-and-close is clicked.
		                	    if (traspasos.pendingAutoMove)
                                {
                                           traspasos.pendingAutoMove=false;
                                           traspasos.aplicarMovimientosAutomaticos(traspasos.autoMoveIds,traspasos.autoMoveQuantities);
                                           traspasos.traspasarCerrarButton.performClick();
                                }

                }
           	else
           	{
                      AppUtils.reportError("Aviso!!!","EL N\u00daMERO DE MESA SELECCIONADO NO EXISTE");
                      traspasos.cerrarButton.performClick();
          	 
            	}
					// Reached on both the found and not-found paths; if an exception skips it, the
					// catch closes the result set and ignores any error from that.
					tableRs.close();
        	 }
        	 catch (Exception x)
        	 {
        		 try { tableRs.close(); } catch (Exception e) { }
        		 AppUtils.reportError("Aviso!!!","ERROR AL CARGAR LA MESA DE DESTINO: "+x.getMessage());
					
				}
        	 
         }
         
          
    }
	
}
