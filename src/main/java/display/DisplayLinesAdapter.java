package display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The customer display's line list: one row of four columns (units, product, price, total) a
 * line; the first line is the header.
 */
public class DisplayLinesAdapter extends ArrayAdapter<DisplayLine> {

    public DisplayLinesAdapter(Context context, List<DisplayLine> lines) {
        super(context, 0, lines);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            float[] weights = {1, 3, 1, 1};
            for (float weight : weights) {
                row.addView(new TextView(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            }
        }
        DisplayLine line = getItem(position);
        String[] texts = {line.units, line.name, line.price, line.lineTotal};
        for (int i = 0; i < texts.length; i++) {
            ((TextView) row.getChildAt(i)).setText(texts[i]);
        }
        return row;
    }
}
