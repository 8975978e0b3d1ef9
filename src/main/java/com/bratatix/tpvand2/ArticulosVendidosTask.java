/*
 * Runs the sold-articles report query on a background thread and then refreshes the owning report
 * screen, keeping all state in that screen's fields. onPreExecute shows a modal progress dialog
 * that cannot be cancelled. doInBackground resets the progress bar and lastError, then calls
 * runQuery(false). onPostExecute hides the bar, writes both totals, shows any error in a toast,
 * reveals the list, refreshes its adapter and dismisses the dialog.
 */
package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

class ArticulosVendidosTask extends AsyncTask<String, String, String>
{
	final informe_articulos_vendidos informe;
	ArticulosVendidosTask(informe_articulos_vendidos a)
  	{
		informe=a;
  	}

	@Override
	protected String doInBackground(String... params) 
	{
		
		informe.progressBar.setProgress(0);
		// Cleared before the query, so the toast in onPostExecute appears only when the value is
		// still non-empty after this run.
		informe.lastError="";
		informe.runQuery(false);
		return "";
	}

	@Override
  	protected void onPostExecute(String file_url) 
	{
		  informe.progressBar.setVisibility(View.GONE);
		  informe.totalVentasText.setText(informe.formatter.format(informe.totalImporte));
		  informe.numVentasText.setText(informe.formatter.format(informe.totalCantidad));

		  if (!informe.lastError.equals("")) {
	            Toast.makeText(informe, informe.lastError, Toast.LENGTH_LONG).show();
		  }
	
		  informe.accountList.setVisibility(View.VISIBLE);
		  ((BaseAdapter)informe.accountList.getAdapter()).notifyDataSetChanged();
	      informe.progressDialog.dismiss();
  	}
  
	protected void onPreExecute()
	{
	    super.onPreExecute();
	    informe.progressDialog=new ProgressDialog(informe);
	    informe.progressDialog.setMessage("Recuperando datos, espere por favor...");
	    informe.progressDialog.setIndeterminate(false);
	    informe.progressDialog.setCancelable(false);
	    informe.progressDialog.show();
	}

    @Override
    protected void onProgressUpdate(String... values) {
    }
	
	
}
