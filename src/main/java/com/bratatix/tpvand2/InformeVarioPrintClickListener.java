package com.bratatix.tpvand2;

import android.view.View;

class InformeVarioPrintClickListener implements View.OnClickListener
{
	final informe_vario informe;
	InformeVarioPrintClickListener(informe_vario inf)
	{
		informe=inf;
    }
    @Override
    public void onClick(View v) {
    				// The print button: loads the report and prints it.
    				informe.preparePrint(false, false);
    }
}
