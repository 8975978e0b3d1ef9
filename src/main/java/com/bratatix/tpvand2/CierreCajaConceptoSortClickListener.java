/*
 * Click handler that toggles the accounts sort order on the cash-closing screen, rebuilds its
 * ordering string, then reloads data and refreshes the list.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

class CierreCajaConceptoSortClickListener
 implements android.view.View.OnClickListener {
  final cierrecaja screen;
  
  @Override
  public void onClick(View v) {
	  
	  // A repeat click on the same sort field flips the direction between "DESC" and "" (the
	  // default). Any other current field switches to this one and starts at "DESC".
	  if (screen.campoFecha.equals("nombre_cuenta, fecha_fin")) {
	      if (screen.sentidoOrden.equals("DESC")) {
		  screen.sentidoOrden = "";
	      } else {
		  screen.sentidoOrden = "DESC";
	      }
	  } else {
	      screen.campoFecha = "nombre_cuenta, fecha_fin";
	      screen.sentidoOrden = "DESC";
	  }
	  // The resulting order is "OBSERVACI2 DESC, fecha_fin" or "OBSERVACI2 , fecha_fin", and it
	  // must be set before cargarDatos reads it.
	  screen.ordenCuentas = "OBSERVACI2 " + screen.sentidoOrden + ", fecha_fin";
		screen.cargarDatos();
	  ((BaseAdapter) screen.cuentasList.getAdapter()).notifyDataSetChanged();
  }
  CierreCajaConceptoSortClickListener(cierrecaja cierrecaja) {
	  	screen = cierrecaja;
  }
}
