package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.loomis.R;

/** One row of the previous closings: number, date, amount, cash, card, pending, counted, difference, time. */
class CierresAnterioresAdapter extends BaseAdapter {
	private static final int[] COLUMNS = {R.id.NUMERO, R.id.FECHA, R.id.IMPORTE, R.id.CAJA, R.id.TARJETA, R.id.PTE,
			R.id.CONTADO, R.id.DESCUADRE, R.id.FECHA_INT};
	private static final int[] FIELDS = {1, 2, 3, 4, 5, 6, 7, 8, 9};
	final Context context;
	final cierresanteriores owner;

	CierresAnterioresAdapter(Context context, cierresanteriores owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override public int getCount() { return owner.rowCount; }

	@Override public Object getItem(int position) { return owner.rows[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.fila_cierresanteriores, parent, false);
		}
		for (int i = 0; i < COLUMNS.length; i++) {
			((TextView) view.findViewById(COLUMNS[i])).setText(owner.rows[position][FIELDS[i]]);
		}
		return view;
	}
}
