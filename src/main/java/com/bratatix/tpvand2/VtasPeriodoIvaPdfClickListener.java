/*
 * Click listener created with a reference to the informe_vtasperiodoiva report screen it belongs
 * to.
 */
package com.bratatix.tpvand2;

import android.view.View;

class VtasPeriodoIvaPdfClickListener implements View.OnClickListener
{
	final informe_vtasperiodoiva informe;
	VtasPeriodoIvaPdfClickListener(informe_vtasperiodoiva inf)
	{
		informe = inf;
	}

	public void onClick(View view)
	{
	}
}
