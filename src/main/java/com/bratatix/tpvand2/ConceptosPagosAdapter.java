package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

/**
 * Rows of conceptospagos: column 0 of each row is its selection flag ("1" selected), shown as a
 * check box; column 4 is NOMBRE.
 */
class ConceptosPagosAdapter extends BaseAdapter {
    final conceptospagos owner;
    final Context context;

    ConceptosPagosAdapter(conceptospagos owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() { return owner.rowCount; }

    @Override
    public Object getItem(int position) { return conceptospagos.rows[position]; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filasconceptospagos, parent, false);
        String[] data = conceptospagos.rows[position];
        CheckBox check = (CheckBox) row.findViewById(R.id.CB_SELECCION);
        check.setOnCheckedChangeListener(null);
        check.setChecked("1".equals(data[0]));
        check.setOnCheckedChangeListener((button, checked) -> data[0] = checked ? "1" : "0");
        ((TextView) row.findViewById(R.id.TV_NOMBRE)).setText(data[4]);
        return row;
    }
}
