package app.selector;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

/** Tick-box rows over a MultiChoiceDialog's items; ticking a row selects its item. */
class SelectionAdapter extends BaseAdapter {
	private final Context context;
	private final float textSize;
	private final List<ChoiceItem> items;

	SelectionAdapter(MultiChoiceDialog owner, Context context, float textSize, List<ChoiceItem> items) {
		this.context = context;
		this.textSize = textSize;
		this.items = items;
	}

	void notifySelectionChanged() {
		notifyDataSetChanged();
	}

	@Override public int getCount() { return items.size(); }
	@Override public Object getItem(int position) { return items.get(position); }
	@Override public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		ChoiceItem item = items.get(position);
		row.setOnCheckedChangeListener(null);
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		row.setText(item.name);
		row.setChecked(item.selected);
		row.setOnCheckedChangeListener((b, checked) -> item.selected = checked);
		return row;
	}
}
