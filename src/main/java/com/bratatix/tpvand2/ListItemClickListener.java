/*
 * Item click listener tied to an informe_ventas_zonas screen, which it stores at construction as
 * the only state it holds.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
    final informe_ventas_zonas informeVentasZonas;

    ListItemClickListener(informe_ventas_zonas informeVentasZonas)
    {
    	this.informeVentasZonas = informeVentasZonas;
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{}

}
