/*
 * Click handler that starts the informe_ventas_zonas activity from the informes screen.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class OpenZonasClickListener implements View.OnClickListener {
	final informes owner;
	@Override 
	public void onClick(View vw) {
		owner.startActivity(new Intent(owner,informe_ventas_zonas.class));
	}
	OpenZonasClickListener(informes owner) { this.owner = owner; }
}
