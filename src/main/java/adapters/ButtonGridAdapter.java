package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

/** A button per item; the list is kept by reference, so notifyDataSetChanged shows its edits. */
abstract class ButtonGridAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;

    ButtonGridAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String label(T item);

    abstract long idOf(T item);

    /** Called when the item's button is pressed. */
    abstract void picked(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return idOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Button button = view instanceof Button ? (Button) view : new Button(context);
        final T item = getItem(position);
        button.setText(label(item));
        button.setOnClickListener(v -> picked(item));
        return button;
    }
}
