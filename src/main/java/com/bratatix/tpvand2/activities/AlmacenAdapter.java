package com.bratatix.tpvand2.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatix.loomis.R;

/** The warehouses of ListAlmacenActivity, one row holder per row view. */
class AlmacenAdapter extends BaseAdapter {
    final ListAlmacenActivity owner;

    AlmacenAdapter(ListAlmacenActivity owner) { this.owner = owner; }

    @Override public int getCount() { return owner.almacenes.size(); }

    @Override public Object getItem(int position) { return owner.almacenes.get(position); }

    @Override public long getItemId(int position) { return owner.almacenes.get(position).getId(); }

    @Override public View getView(int position, View view, ViewGroup parent) {
        ListAlmacenActivity$AlmacenLineViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(owner).inflate(R.layout.item_almacen, parent, false);
            holder = new ListAlmacenActivity$AlmacenLineViewHolder(owner, view);
            view.setTag(holder);
        } else {
            holder = (ListAlmacenActivity$AlmacenLineViewHolder) view.getTag();
        }
        holder.bind(owner.almacenes.get(position));
        return view;
    }
}
