package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

/**
 * Loads sales behind a progress dialog that cannot be cancelled, then shows the totals and the
 * list.
 */
class VentasLoadTask extends AsyncTask<String, String, String> {
    final informe_ventas owner;

    VentasLoadTask(informe_ventas informe_ventas) {
        this.owner = informe_ventas;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.owner.progressDialog = new ProgressDialog(this.owner);
        this.owner.progressDialog.setMessage("Recuperando datos, espere por favor...");
        this.owner.progressDialog.setIndeterminate(false);
        this.owner.progressDialog.setCancelable(false);
        this.owner.progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        this.owner.progressBar.setProgress(0);
        // Cleared first, so only messages from this load show afterwards.
        this.owner.errorInfo = "";
        this.owner.loadSales(false);
        return "";
    }

    @Override
    protected void onProgressUpdate(String... strings) {
    }

    @Override
    protected void onPostExecute(String s) {
        this.owner.progressBar.setVisibility(8);
        this.owner.tvTotalVentas.setText(this.owner.moneyFormat.format(this.owner.totalAll));
        this.owner.tvNumVentas.setText(this.owner.intFormat.format(this.owner.totalRegistros));
        if (!this.owner.errorInfo.equals("")) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.owner, this.owner.errorInfo, 1).show();
        }
        this.owner.listCuentas.setVisibility(0);
        ((BaseAdapter) this.owner.listCuentas.getAdapter()).notifyDataSetChanged();
        // Dismissed last, after the list is shown and refreshed.
        this.owner.progressDialog.dismiss();
    }
}
