/*
 * Button handler on inicial that opens the borrar_ventas_por_fecha screen with an explicit intent;
 * inicial is not finished, so it stays on the back stack.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.Intent;
import android.view.View;

class OpenDeleteSalesListener implements View.OnClickListener {
    final inicial activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, borrar_ventas_por_fecha.class);
        this.activity.startActivity(intent);
    }

    OpenDeleteSalesListener(inicial activity) {
        this.activity = activity;
    }
}
