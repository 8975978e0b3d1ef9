/*
 * Sets the static sortMode, which all informe_articulos_vendidos instances share, to ID, then
 * reloads the report asynchronously.
 */
package com.bratatix.tpvand2;

import android.view.View;

class SortByIdClickListener
  implements android.view.View.OnClickListener {
final informe_articulos_vendidos report;

  @Override
  public void onClick(View v) {
	informe_articulos_vendidos.sortMode = "ID";
	report.loadAsync();
  }
  
  SortByIdClickListener(informe_articulos_vendidos informe_articulos_vendidos) {
	  this.report = informe_articulos_vendidos;
  }
}
