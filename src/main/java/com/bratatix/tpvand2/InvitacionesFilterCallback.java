/*
 * Receives the filter dialog's choices for the invitations report and copies them into the screen.
 * Display texts go to the views, and the values go to the filter fields the report reads.
 */
package com.bratatix.tpvand2;

class InvitacionesFilterCallback
  implements FiltrosDialogCallback {
final informe_invitaciones screen;

  InvitacionesFilterCallback(informe_invitaciones informe_invitaciones) {
	  this.screen = informe_invitaciones;
  }

  @Override
  public void onFiltrosSeleccionados(String clave, String desdeFechaTexto, String desdeFecha, String hastaFechaTexto, String hastaFecha, String desdeHora, String hastaHora, String fechaCierreTexto, String puestoId, String puestoNombre, String idFamilia, String familia, String idZona, String zona, String idCliente, String cliente, String idOperario, String operario, String idTipoVenta, String tipoVenta) {
	  screen.desdeDateView.setText(desdeFechaTexto);
	  screen.desdeTimeView.setText(desdeHora);
	  
	  screen.hastaDateView.setText(hastaFechaTexto);
	  screen.hastaTimeView.setText(hastaHora);
	  screen.fechaCierreView.setText(fechaCierreTexto);
	  
	  // The post's id and name are shown together, separated by a space, for example "3 Bar".
	  screen.puestoView.setText(puestoId+ " "+puestoNombre);
	  screen.zonaView.setText(zona);
	  
	  screen.puestoId = puestoId ;
	  screen.puestoFilter = puestoNombre;
	  
	  screen.familiaFilter 	=familia ;
	  screen.familiaId = idZona;
	  
	  //filter zona
	  
	  screen.zonaFilter 	= zona;
	  
	  // Seconds are appended so that the bounds cover whole minutes. A from-hour of "08:30"
	  // becomes "… 08:30:00", and a to-hour of "22:15" becomes "… 22:15:59", which includes that
	  // last minute.
	  screen.desdeFilter =desdeFecha+" "+desdeHora+":00";
	  
	  screen.hastaFilter = hastaFecha+" "+hastaHora+":59" ;
	  
	  
  }

}
