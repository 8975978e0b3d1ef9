package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

/** Loads the production per operator report behind a progress dialog, then shows the totals and the list. */
class LoadTask extends AsyncTask<String, String, String> {
	final informe_produccion_operarios01 owner;
	LoadTask(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override protected void onPreExecute() {
		super.onPreExecute();
		owner.progressDialog = new ProgressDialog(owner);
		owner.progressDialog.setMessage("Recuperando datos, espere por favor...");
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setCancelable(false);
		owner.progressDialog.show();
	}

	@Override protected String doInBackground(String... params) {
		owner.mensajeError = "";
		owner.cargarDatos(false);
		return "";
	}

	@Override protected void onPostExecute(String s) {
		owner.progressBar.setVisibility(View.GONE);
		owner.tvTotalVentas.setText(owner.formatoDecimal.format(owner.totalImporte));
		owner.tvNumVentas.setText(owner.formatoDecimal.format(owner.totalCantidad));
		if (!owner.mensajeError.equals("")) Toast.makeText(owner, owner.mensajeError, Toast.LENGTH_LONG).show();
		owner.listCuentas.setVisibility(View.VISIBLE);
		((BaseAdapter) owner.listCuentas.getAdapter()).notifyDataSetChanged();
		owner.progressDialog.dismiss();
	}
}
