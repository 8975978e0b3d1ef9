/*
 * Opens the grupo_combinacion screen with request code 0 for a tapped row of the owning screen's
 * grupos table, passing that row's column 0 as "id_grupo_combinacion"; rows whose column 1 is null
 * do nothing.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GrupoItemClickListener implements AdapterView.OnItemClickListener{

	final grupos_combinacion screen;

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int index, long id) {		
		if (screen.grupos[index][1]!=null){
			Intent data = new Intent(screen, grupo_combinacion.class);
			String ide=screen.grupos[index][0];
			data.putExtra("id_grupo_combinacion",ide);
			screen.startActivityForResult(data, 0);
		}
	}
	GrupoItemClickListener(grupos_combinacion screen){
		this.screen = screen;
	}

}
