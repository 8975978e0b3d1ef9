package com.bratatix.tpvand2;

import android.view.View;

class InformeVarioClickListener implements View.OnClickListener
{
	final informe_vario informe;
	InformeVarioClickListener(informe_vario inf)
	{
		informe=inf;
    }
    @Override
    public void onClick(View v) {
    				// Loads and shows the report on every click.
    				informe.loadAndShowReport(false, false);
    }
}
