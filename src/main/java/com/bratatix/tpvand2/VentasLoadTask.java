/*
 * Loads the sales report in the background. A progress dialog that cannot be cancelled is shown
 * first, and then owner.obtenerListaCuentas(false) runs. On completion the totals and count go to
 * their labels, any errorMessage is shown in a toast, the list is made visible and its adapter
 * notified, and the dialog is dismissed. The task and the owner share dialog, errorMessage,
 * sumaTotales and totalRegistros.
 */
package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

class VentasLoadTask extends AsyncTask<String, String, String> {
    final informe_ventas owner;

    VentasLoadTask(informe_ventas informe_ventas) {
        this.owner = informe_ventas;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.owner.dialog = new ProgressDialog(this.owner);
        this.owner.dialog.setMessage("Recuperando datos, espere por favor...");
        this.owner.dialog.setIndeterminate(false);
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        this.owner.dialog.setCancelable(false);
        this.owner.dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        this.owner.progressBar.setProgress(0);
        // Cleared before loading, so a message left over from an earlier run is not shown again.
        this.owner.errorMessage = "";
        this.owner.obtenerListaCuentas(false);
        return "";
    }

    @Override
    protected void onProgressUpdate(String... strings) {
    }

    @Override
    protected void onPostExecute(String s) {
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.tvTotalVentas.setText(this.owner.df.format(this.owner.sumaTotales));
        this.owner.tvNumVentas.setText(this.owner.dfEntero.format(this.owner.totalRegistros));
        // An empty message means no error, so no toast is shown.
        if (!this.owner.errorMessage.equals("")) {
            Toast.makeText(this.owner, this.owner.errorMessage, Toast.LENGTH_LONG).show();
        }
        this.owner.listCuentas.setVisibility(View.VISIBLE);
        ((BaseAdapter) this.owner.listCuentas.getAdapter()).notifyDataSetChanged();
        // Dismissed last, after the labels, the list and the adapter have all been updated.
        this.owner.dialog.dismiss();
    }
}
