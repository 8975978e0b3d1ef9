/*
 * Closes the beta2025_salas screen with RESULT_OK and an empty result intent. suppressListeners is
 * set to true before finish() is called.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SalasCloseClickListener implements View.OnClickListener {     

	 final beta2025_salas screen;
     

    public void onClick(View view) {
    	
        Intent resultIntent = new Intent();
        screen.setResult(Activity.RESULT_OK, resultIntent);
        screen.suppressListeners = true;
        screen.finish();
    }

    SalasCloseClickListener(beta2025_salas owner) {
        this.screen = owner;
    }

}
