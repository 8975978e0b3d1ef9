package spinners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.billing.RectificationType;

/** The rectification types R1..R5; an item's id is its number, so id 3 is R3. */
public class RectificationTypeAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return RectificationType.values().length;
    }

    @Override
    public RectificationType getItem(int position) {
        return RectificationType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setPadding(16, 16, 16, 16);
        view.setText(getItem(position).code);
        return view;
    }
}
