/*
 * Holds one row's indicator and label views, and redraws them for the indicator type chosen by
 * RowAdapter.
 */
package app.ui.progress;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatix.loomis.R;

class RowHolder extends RecyclerView.ViewHolder {
	final RowAdapter adapter;
	View indicator;
	TextView label;
	public RowHolder(RowAdapter adapter, View itemView) { super(itemView); this.adapter = adapter;
		this.indicator = itemView.findViewById(R.id.rowIndicator);
		this.label = (TextView)itemView.findViewById(R.id.rowLabel); }
	/**
	 * Type 0 clears the indicator background. Types 1 and 2 load the current or done drawable,
	 * then mutate and tint it; mutate keeps the tint from spreading to other users of the same
	 * drawable resource.
	 */
	public void bind(int indicatorType, String text, final long progress, final long maxProgress) {
		if(indicatorType == 0) {
			indicator.setBackgroundColor(0);
		} else if(indicatorType == 1) {
			// Reads resources through the dialog's owner activity, which only LoadingDialog.create
			// sets.
			Drawable circle = adapter.dialog.owner.getResources().getDrawable(R.drawable.current_item).mutate();
			circle.setColorFilter(0xFF80CBC4, PorterDuff.Mode.SRC_ATOP);
			indicator.setBackgroundDrawable(circle);
		} else if(indicatorType == 2) {
			Drawable circle = adapter.dialog.owner.getResources().getDrawable(R.drawable.done_item).mutate();
			circle.setColorFilter(0xFF80CBC4, PorterDuff.Mode.SRC_ATOP);
			indicator.setBackgroundDrawable(circle);
		}
		label.setText(text);
	}
}
