package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

/** Loads the sales per operator report behind a progress dialog, then shows the totals and the list. */
class LoadReportTask extends AsyncTask<String, String, String> {
	final informe_operarios1 owner;
	LoadReportTask(informe_operarios1 owner) { this.owner = owner; }

	@Override protected void onPreExecute() {
		super.onPreExecute();
		owner.progressDialog = new ProgressDialog(owner);
		owner.progressDialog.setMessage("Recuperando datos, espere por favor...");
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setCancelable(false);
		owner.progressDialog.show();
	}

	@Override protected String doInBackground(String... params) {
		owner.lastMessage = "";
		owner.loadReport(false);
		return "";
	}

	@Override protected void onPostExecute(String s) {
		owner.progressBar.setVisibility(View.GONE);
		owner.totalSalesView.setText(owner.decimalFormat.format(owner.totalSum));
		owner.salesCountView.setText(String.valueOf(owner.rowCount));
		if (!owner.lastMessage.equals("")) Toast.makeText(owner, owner.lastMessage, Toast.LENGTH_LONG).show();
		owner.listView.setVisibility(View.VISIBLE);
		((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
		owner.progressDialog.dismiss();
	}
}
