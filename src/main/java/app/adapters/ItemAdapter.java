package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** List adapter that inflates one layout per row and fills it through a copy of an ItemBinder. */
public class ItemAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layout;
    private final List<T> items;
    private final ItemBinder<T> binder;

    public ItemAdapter(Context context, int layout, List<T> items, ItemBinder<T> binder) {
        this.context = context;
        this.layout = layout;
        this.items = items;
        this.binder = binder;
    }

    /** owner is the screen the holders belong to; each holder already keeps its own. */
    public ItemAdapter(Context context, int layout, List<T> items, ItemBinder<T> binder, Object owner) {
        this(context, layout, items, binder);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return binder.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return binder.getItemViewType(position, getItem(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBinder<T> holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = binder.newHolder();
            holder.initView(context, convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ItemBinder<T>) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }
}
