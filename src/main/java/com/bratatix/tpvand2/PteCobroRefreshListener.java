/*
 * Click handler that reloads the informe_pte_cobro report with loadReport(true) and then tells its
 * list adapter to redraw the new data.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

class PteCobroRefreshListener implements View.OnClickListener
{
     final informe_pte_cobro informePteCobro;



    PteCobroRefreshListener(informe_pte_cobro acti){ informePteCobro =acti;}
	
	@Override
	public void onClick(View v)
	{
		informePteCobro.loadReport(true);
		((BaseAdapter)informePteCobro.listView.getAdapter()).notifyDataSetChanged(); 
	}				
}
