package com.bratatix.tpvand2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatix.loomis.R;

/** An article's stock limits per warehouse: one fila_almacen_articulo row per item of articulos.fractionItems. */
class AlmacenesListAdapter extends BaseAdapter {
    final articulos owner;

    AlmacenesListAdapter(articulos owner) {
        this.owner = owner;
    }

    @Override public int getCount() { return owner.fractionItems == null ? 0 : owner.fractionItems.size(); }
    @Override public Object getItem(int position) { return owner.fractionItems.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.fila_almacen_articulo, parent, false);
            convertView.setTag(new articulos$AlmacenesAdapter$ViewHolder(this, convertView));
        }
        app.model.ArticuloAlmacen item = owner.fractionItems.get(position);
        ((articulos$AlmacenesAdapter$ViewHolder) convertView.getTag()).bind(item, owner.printerMap.get(item.getIdAlmacen()));
        return convertView;
    }
}
