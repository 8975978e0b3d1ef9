/*
 * Holds one warehouse row of an article's stock settings: the warehouse name and editable minimum
 * and maximum stock. bind writes the item's values into the fields with updating set. This makes
 * the text-change callback, which fires for those setText calls, return early. Edits the user
 * makes afterwards write both parsed fields back into the bound item.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.FirstNonNull;
import app.model.ArticuloAlmacen;
import app.model.Warehouse;
import app.util.ParseUtils2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.bratatix.loomis.R;

class articulos$AlmacenesAdapter$ViewHolder {
    @BindView(R.id.stockMinimo)
    EditText stockMinimo;
    @BindView(R.id.stockMaximo)
    EditText stockMaximo;
    @BindView(R.id.nombre)
    TextView nombre;
    ArticuloAlmacen item;
    /**
     * True only while bind is filling the fields, so their change events are not copied back into
     * the item.
     */
    boolean updating;

    View itemView;
    final AlmacenesListAdapter adapter;

    articulos$AlmacenesAdapter$ViewHolder(AlmacenesListAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(ArticuloAlmacen item, Warehouse warehouse) {
        this.item = item;
        updating = true;
        nombre.setText(warehouse.getName());
        // A null minimum shows as "0.0", because FirstNonNull takes the first non-null element of
        // {value, 0.0}.
        stockMinimo.setText("" + String.valueOf((Object) FirstNonNull.of(new Double[]{item.getStockMinimo(), 0.0})));
        stockMaximo.setText("" + String.valueOf((Object) FirstNonNull.of(new Double[]{item.getStockMaximo(), 0.0})));
        updating = false;
    }

    @OnTextChanged({R.id.stockMinimo,R.id.stockMaximo})
    void onStockChanged() {
        if (updating) {
            return;
        }
        // Text changes before the first bind are ignored.
        if (item == null) return;
        // Both limits are rewritten on any change to either field, and empty or unparsable text is
        // stored as 0.0.
        item.setStockMinimo(FirstNonNull.valueOrDefault(ParseUtils2.parseDoubleOrNull(stockMinimo.getText().toString()), 0.0));
        item.setStockMaximo(FirstNonNull.valueOrDefault(ParseUtils2.parseDoubleOrNull(stockMaximo.getText().toString()), 0.0));
    }
}
