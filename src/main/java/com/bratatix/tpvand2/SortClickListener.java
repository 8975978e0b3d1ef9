package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

class SortClickListener
 implements android.view.View.OnClickListener {
  final cierrecaja screen;
  
  @Override
  public void onClick(View v) {
	  
	  if (screen.sortColumn.equals("nombre_cuenta, fecha_fin")) {
	      if (screen.sortOrder.equals("DESC")) {
		  screen.sortOrder = "";
	      } else {
		  screen.sortOrder = "DESC";
	      }
	  } else {
	      screen.sortColumn = "nombre_cuenta, fecha_fin";
	      screen.sortOrder = "DESC";
	  }
	  screen.orderBy = "OBSERVACI2 " + screen.sortOrder + ", fecha_fin";
	  screen.reloadNeeded = true;
		screen.reloadRows();
	  ((BaseAdapter) screen.listView.getAdapter()).notifyDataSetChanged();
  }
  SortClickListener(cierrecaja cierrecaja) {
	  	screen = cierrecaja;
  }
}
