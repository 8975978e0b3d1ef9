/*
 * Runnable that shows the given message as a long Toast on an informe_vario screen, prefixed with
 * a fixed code.
 */
package com.bratatix.tpvand2;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable
{
    final String message;
	final informe_vario context;
	
	ErrorToastRunnable( informe_vario  informe_vario, String message)
	{
		this.context = informe_vario;
		this.message = message;
	}
	
	@Override
	public void run()
	{
        Toast.makeText(context, "[pzal357] " + message,Toast.LENGTH_LONG).show();
	}
}
