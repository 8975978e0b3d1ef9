package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CloseClickListener3 implements View.OnClickListener {     

	 final beta2025_salas screen;
     

    public void onClick(View view) {
    	
        Intent resultIntent = new Intent();
        screen.setResult(Activity.RESULT_OK, resultIntent);
        // Set before finish so the screen's listeners stay quiet. The result is always RESULT_OK.
        screen.suppressListeners = true;
        screen.finish();
    }

    CloseClickListener3(beta2025_salas local) {
        this.screen = local;
    }

}
