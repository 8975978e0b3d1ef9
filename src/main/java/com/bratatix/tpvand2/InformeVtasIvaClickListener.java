package com.bratatix.tpvand2;

import android.view.View;

class InformeVtasIvaClickListener implements View.OnClickListener
{
	final informe_vtasperiodoiva informe;
	InformeVtasIvaClickListener(informe_vtasperiodoiva inf)
	{
		informe = inf;
	}

	/**
	 * Clicks have no effect.
	 */
	public void onClick(View view)
	{
	}
}
