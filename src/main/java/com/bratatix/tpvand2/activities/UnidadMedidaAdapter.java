package com.bratatix.tpvand2.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatix.loomis.R;

/** The units of ListUnidadMedidaActivity, one fila_unidad_medida row each, in list order. */
class UnidadMedidaAdapter extends BaseAdapter {
    final ListUnidadMedidaActivity owner;

    UnidadMedidaAdapter(ListUnidadMedidaActivity owner) {
        this.owner = owner;
    }

    @Override public int getCount() { return owner.unidades.size(); }
    @Override public Object getItem(int position) { return owner.unidades.get(position); }
    @Override public long getItemId(int position) { return owner.unidades.get(position).getId(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.fila_unidad_medida, parent, false);
            convertView.setTag(new ListUnidadMedidaActivity$UnidadMedidaLineViewHolder(owner, convertView));
        }
        ((ListUnidadMedidaActivity$UnidadMedidaLineViewHolder) convertView.getTag()).bind(owner.unidades.get(position));
        return convertView;
    }
}
