/*
 * Click handler that moves a quantity of the selected source line of a traspasos_cuentas screen to
 * its destination lines and tariff through transferirLinea.
 */
package com.bratatix.tpvand2;

import android.view.View;

import app.model.AccountLine;

class AddOneListener implements View.OnClickListener
{   
    
	final traspasos_cuentas traspasosCuentas;

    AddOneListener(traspasos_cuentas traspasosCuentas)
    {
        this.traspasosCuentas = traspasosCuentas;
    }
    
    @Override
    public void onClick(View v)
    {
      double cantidadAtraspasar = this.traspasosCuentas.calcTotal.doubleValue();
  
      // A calcTotal of 0 falls back to a quantity of 1; e.g. 0.0 moves 1.0 and 2.5 moves 2.5, and
      // the zero test is also passed on.
      if (this.traspasosCuentas.calcTotal.doubleValue() == 0.0D)
    	  cantidadAtraspasar = 1.0D;

      // origenPosicion is static on traspasos_cuentas; a negative or too-large value makes the
      // click do nothing.
      if (traspasos_cuentas.origenPosicion >= 0)
        if (traspasos_cuentas.origenPosicion < this.traspasosCuentas.origenLineas.size())
        {
          this.traspasosCuentas.transferirLinea(this.traspasosCuentas.origenLineas, 
        	this.traspasosCuentas.destinoLineas, 
        	this.traspasosCuentas.destinoTarifa, 
        	this.traspasosCuentas.origenLineas.get(traspasos_cuentas.origenPosicion), 
        	cantidadAtraspasar, 
        	this.traspasosCuentas.calcTotal.doubleValue() == 0.0D, false);
        }
    }
}
