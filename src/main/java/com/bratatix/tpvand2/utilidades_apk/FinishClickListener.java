/*
 * Button handler that closes the corregir_ivas screen by calling finish on it.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final corregir_ivas activity;

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    FinishClickListener(corregir_ivas activity) {
        this.activity = activity;
    }
}
