package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** Spinner adapter that shows each item through a LabelProvider instead of its toString(). */
public class FilteredSpinnerAdapter<T> extends ArrayAdapter<T> {

    private final LabelProvider<T> labels;
    private final int layout;

    public FilteredSpinnerAdapter(Context context, int layout, List<T> items, LabelProvider<T> labels) {
        super(context, layout, items);
        this.labels = labels;
        this.layout = layout;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public FilteredSpinnerAdapter(Context context, int layout, T[] items, LabelProvider<T> labels) {
        this(context, layout, Arrays.asList(items), labels);
    }

    private View label(View view, int position) {
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (text != null) {
            T item = getItem(position);
            text.setText(item == null ? "" : labels.getLabel(item));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(getItem(position) != null ? super.getView(position, convertView, parent) : blank(layout, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(getItem(position) != null ? super.getDropDownView(position, convertView, parent)
                : blank(android.R.layout.simple_spinner_dropdown_item, convertView, parent), position);
    }

    /** The row of a null item (an "any" entry), which ArrayAdapter's own rows can't show: they read the item's text. */
    private View blank(int resource, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
    }
}
