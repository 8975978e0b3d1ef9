/*
 * Button handler on inicial that calls Tpvand2Application.save and, once that returns, shows a
 * Guardado toast; the stored activity is not used.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

import app.ui.ToastUtils;
import com.bratatix.tpvand2.Tpvand2Application;

class SaveClickListener implements View.OnClickListener
{
    final inicial activity;

    @Override
    public void onClick(View view)
    {
        Tpvand2Application.save();
        ToastUtils.showToast("Guardado");
    }

    SaveClickListener(inicial inicial1)
    {
        activity = inicial1;
    }
}
