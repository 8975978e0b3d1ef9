/*
 * Backs the list of lines of the current transfer albaran, rendering each Linea in a recycled row
 * with a ViewHolder kept in the view's tag. The two sets it receives, selectedLineas and
 * checkedLineas, and the LineaActionListener are exposed to the ViewHolder so each row can show
 * and report its state; this adapter only stores them.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatix.loomis.R;

import java.util.List;
import java.util.Set;

import listeners.LineaActionListener;
import app.model.Linea;

class LineasAlbaranListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Linea> lineas;
    /**
     * Both sets are held by reference from the constructor, so selection changes made elsewhere
     * are seen when rows are bound again.
     */
    final Set<Linea> selectedLineas;
    final Set<Linea> checkedLineas;
    final LineaActionListener listener;

    public LineasAlbaranListAdapter(final Activity context, final List<Linea> s, final Set<Linea> selectedLineas, final Set<Linea> checkedLineas, final LineaActionListener listener) {
        this.activity = context;
        this.lineas = s;
        this.selectedLineas = selectedLineas;
        this.checkedLineas = checkedLineas;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder holder;
        final Linea f = this.getItem(position);
        View inflatedView;
        // A new row is inflated only when no recycled view is supplied; attachToRoot is false
        // because the ListView attaches the row itself.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.activity);
            inflatedView = inflater.inflate(R.layout.layout_list_lineas_traspaso_line, parent, false);
            holder = new TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder(this, inflatedView);
            inflatedView.setTag(holder);
        } else {
            inflatedView = view;
            holder = (TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder) inflatedView.getTag();
        }

        holder.bind(f);

        return inflatedView;
    }

    @Override
    public Linea getItem(final int position) {
        return this.lineas.get(position);
    }

    @Override
    public int getCount() {
        return this.lineas.size();
    }

    @Override
    public long getItemId(final int position) {
        // Row ids come from Linea.getId, so they follow the item rather than its position.
        return this.getItem(position).getId();
    }
}
