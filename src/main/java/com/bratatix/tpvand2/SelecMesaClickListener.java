/*
 * On the select button, flushes the pending data and disables the button, then branches on
 * selecmesa.action. "crear" opens a table, "reserva" does nothing further, "seleccionar" finishes
 * with the zone, and any other value calls doNothing.
 */
package com.bratatix.tpvand2;

import android.view.View;

class SelecMesaClickListener implements View.OnClickListener{				
							
			final selecmesa selecmesa;
			SelecMesaClickListener(selecmesa sel)
			{
				selecmesa=sel;
			}
			 public void onClick(View view) {
				 pendientes.flushPending();
	             selecmesa.seleccionarButton.setEnabled(false);
	              if (selecmesa.action.equals("crear"))
	              {
	       	       	  selecmesa.abrirMesa();
	         	  } else
	       	      if (selecmesa.action.equals("reserva"))
	       	      {
	         	  } else
	         	  if (selecmesa.action.equals("seleccionar"))
	         	  {
	         		 selecmesa.finishWithZona();
                }
				else
				{
					selecmesa.doNothing();
				}


	         }
	    };
