package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.adapters.ItemBinder;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The payments of a sale, one row per row of a scrollable result set: the result set is moved to
 * the row before it is handed to the binder, and back to where it stood after.
 */
public class CobrosAdapter extends BaseAdapter {
    private final Context context;
    private final int layout;
    private final ItemBinder<ResultSet> binder;
    private ResultSet cobros;
    private int count;

    public CobrosAdapter(Context context, int layout, ItemBinder<ResultSet> binder, Object owner) {
        this.context = context;
        this.layout = layout;
        this.binder = binder;
    }

    public void setCobros(ResultSet cobros) throws SQLException {
        this.cobros = cobros;
        count = 0;
        if (cobros != null && cobros.last()) count = cobros.getRow();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public ResultSet getItem(int position) {
        try {
            return cobros.absolute(position + 1) ? cobros : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBinder<ResultSet> holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = binder.newHolder();
            holder.initView(context, convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ItemBinder<ResultSet>) convertView.getTag();
        }
        try {
            // The selector refunds the payment the cursor stands on, so a redraw leaves it where it was.
            int row = cobros.getRow();
            holder.bind(position, getItem(position));
            if (row > 0) cobros.absolute(row);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return convertView;
    }
}
