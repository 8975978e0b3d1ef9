/*
 * Click handler that closes the conceptospagos activity passed to its constructor by calling
 * finish on that activity.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ConceptosPagosCloseListener implements View.OnClickListener
{
     final conceptospagos conceptospagos;



    ConceptosPagosCloseListener(conceptospagos conceptospagos){this.conceptospagos =conceptospagos;}
	
	@Override
	public void onClick(View v)
	{
		conceptospagos.finish();
	}			
}
