package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Grid of the operator dialog, one cell per row of pendientes.operatorRows: the branded item or
 * the common button.
 */
class OperatorAdapter extends BaseAdapter {
    final OperariosDialog dialog;
    final Context context;

    OperatorAdapter(OperariosDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pendientes.operatorRows.length;
    }

    @Override
    public Object getItem(int position) {
        return pendientes.operatorRows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (dialog.isBrandedMode()) {
            return dialog.buildOperatorItem(position, convertView, parent, context);
        }
        return dialog.buildOperatorButton(position, convertView, context);
    }
}
