/*
 * Print button handler for the operator report: it calls loadReport(false) and then printReport,
 * in that order.
 */
package com.bratatix.tpvand2;

import android.view.View;

class OperariosPrintClickListener implements View.OnClickListener{				
			
			final informe_operarios1 informe;
			OperariosPrintClickListener(informe_operarios1 inf)
			{
				informe=inf;
			}
			 public void onClick(View view)
	    	 {

				 informe.loadReport(false);
			     informe.printReport();		 
	         }
	    };
