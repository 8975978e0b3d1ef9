/*
 * Feeds a ListView with the open albaranes (Factura records) from a list owned by the caller,
 * inflating one row layout per item and reusing recycled rows through a ViewHolder kept in each
 * view's tag. The ViewHolder is given this adapter, so its rows can reach the listener and the
 * selection list stored here. Filling a row's widgets happens in the ViewHolder's bind.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatix.loomis.R;

import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

import listeners.AlbaranActionListener;
import app.model.Factura;
import app.model.Warehouse;

class AlbaranesAbiertosListAdapter extends BaseAdapter {

    /**
     * FastDateFormat instances are thread-safe, so a single static formatter can be shared by
     * every row.
     */
    static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
    private final Activity activity;
    /**
     * Assigned directly from the constructor argument, so changes the caller makes to that list
     * are what the adapter shows.
     */
    private final List<Factura> albaranes;
    final List<Warehouse> selectedAlbaranes;
    final AlbaranActionListener listener;

    public AlbaranesAbiertosListAdapter(final Activity context, final List<Factura> s, final List<Warehouse> select, final AlbaranActionListener listener) {
        this.activity = context;
        this.albaranes = s;
        this.selectedAlbaranes = select;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        TraspasosAlmacenesActivity_AlbaranesAbiertosAdapter$ViewHolder holder;
        final Factura f = this.getItem(position);
        View inflatedView;
        // A null view means no recycled row exists, so one is inflated with attachToRoot false,
        // since the ListView adds it, and its holder is stored as the tag; otherwise the holder
        // saved at that earlier inflation is reused.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.activity);
            inflatedView = inflater.inflate(R.layout.layout_list_traspasos_abiertos_line, parent, false);
            holder = new TraspasosAlmacenesActivity_AlbaranesAbiertosAdapter$ViewHolder(this, inflatedView);
            inflatedView.setTag(holder);
        } else {
            inflatedView = view;
            holder = (TraspasosAlmacenesActivity_AlbaranesAbiertosAdapter$ViewHolder) inflatedView.getTag();
        }

        holder.bind(f);
        return inflatedView;
    }

    @Override
    public Factura getItem(final int position) {
        return this.albaranes.get(position);
    }

    @Override
    public int getCount() {
        return this.albaranes.size();
    }

    @Override
    public long getItemId(final int position) {
        // The id comes from the Factura itself, so it follows the item rather than its position in
        // the list.
        return this.albaranes.get(position).getId();
    }
}
