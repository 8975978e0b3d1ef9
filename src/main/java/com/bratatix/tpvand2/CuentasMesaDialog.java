package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the open accounts of a table (or zone) held in pendientes.cuentasMesa, plus a new one;
 * the pick goes to the listener as the account's N_PARTE, or "NUEVA".
 */
class CuentasMesaDialog extends Dialog {

	CuentasMesaDialog(Context context, final AccountSelectionListener listener, final boolean origen, final int zona, final int mesa) {
		super(context);
		setTitle(origen ? "CUENTA ORIGEN" : "CUENTA DESTINO");
		final String[][] cuentas = pendientes.cuentasMesa;
		List<String> filas = new ArrayList<String>();
		for (String[] c : cuentas)
			filas.add(c[1] + "  " + PrinterHelper.nullToEmpty(c[6]) + " " + PrinterHelper.nullToEmpty(c[7]) + "  " + PrinterHelper.nullToEmpty(c[4])
					+ "  " + PrinterHelper.nullToEmpty(c[12]) + "  " + PrinterHelper.nullToEmpty(c[13]) + "  " + PrinterHelper.nullToEmpty(c[15]));
		filas.add("NUEVA");
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, filas));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.onAccountSelected(position < cuentas.length ? cuentas[position][1] : "NUEVA", origen, zona, mesa);
			}
		});
		setContentView(list);
	}
}
