package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

/** Loads the sales by zone report behind a progress dialog, then shows the totals and the list. */
class VentasZonasLoadTask extends AsyncTask<String, String, String> {
	final informe_ventas_zonas owner;
	VentasZonasLoadTask(informe_ventas_zonas owner) { this.owner = owner; }

	@Override protected void onPreExecute() {
		super.onPreExecute();
		owner.dialog = new ProgressDialog(owner);
		owner.dialog.setMessage("Recuperando datos, espere por favor...");
		owner.dialog.setIndeterminate(false);
		owner.dialog.setCancelable(false);
		owner.dialog.show();
	}

	@Override protected String doInBackground(String... params) {
		owner.errorMessage = "";
		owner.loadData(false);
		return "";
	}

	@Override protected void onPostExecute(String s) {
		owner.progressBar.setVisibility(View.GONE);
		owner.totalSalesView.setText(owner.decimalFormat.format(owner.TI));
		owner.salesCountView.setText(owner.decimalFormat.format(owner.TC));
		if (!owner.errorMessage.equals("")) Toast.makeText(owner, owner.errorMessage, Toast.LENGTH_LONG).show();
		owner.listView.setVisibility(View.VISIBLE);
		((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
		owner.dialog.dismiss();
	}
}
