/*
 * Loads the family report off the UI thread. onPreExecute shows a progress dialog that cannot be
 * cancelled. doInBackground resets the progress bar and error text and then calls
 * owner.cargarDatos(false). onPostExecute shows the totals and any error as a toast, refreshes the
 * list and dismisses the dialog.
 */
package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

class LoadFamiliasTask extends AsyncTask<String, String, String> {

	final informe_familias owner;

	LoadFamiliasTask(informe_familias owner) { this.owner = owner; }

	/**
	 * mensajeError is cleared before loading, so onPostExecute toasts only an error from this run.
	 */
	@Override protected String doInBackground(String... args) {
		owner.progressBar.setProgress(0);
		owner.mensajeError="";
		owner.cargarDatos(false);
		return "";
	}

	@Override protected void onPostExecute(String file_url) {
		owner.progressBar.setVisibility(View.GONE);
		owner.totalVentasLabel.setText(owner.formato.format(owner.totalImporte));
		owner.numVentasLabel.setText(owner.formato.format(owner.totalCantidad));
		if (!owner.mensajeError.equals("")) {
			Toast.makeText(owner, owner.mensajeError, Toast.LENGTH_LONG).show();
		}
		owner.listaCuentas.setVisibility(View.VISIBLE);
		((BaseAdapter)owner.listaCuentas.getAdapter()).notifyDataSetChanged();
		owner.progreso.dismiss();
	}

	@Override protected void onPreExecute() {
		super.onPreExecute();
		owner.progreso = new ProgressDialog(owner);
		owner.progreso.setMessage("Recuperando datos, espere por favor...");
		owner.progreso.setIndeterminate(false);
		owner.progreso.setCancelable(false);
		owner.progreso.show();
	}

	@Override protected void onProgressUpdate(String... values) {}
}
