/*
 * Shows the dialog's item names. Each time a row is bound, it reads items, currentIndex and
 * headerMode directly from the dialog.
 */
package app.ui.progress;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatix.loomis.R;

class RowAdapter extends RecyclerView.Adapter<RowHolder> {
	final LoadingDialog dialog;
	RowAdapter(LoadingDialog dialog) { this.dialog = dialog; }
	/**
	 * Returns 2 (done) for rows before the current index or for every row in header mode, 1 for
	 * the current row, and 0 otherwise. With currentIndex at -1, no row is current or done.
	 */
	@Override public int getItemViewType(int position) {
		final boolean complete = position < dialog.currentIndex;
		final boolean processing = position == dialog.currentIndex;
		return (dialog.headerMode ? true : complete)?2:(processing?1:0);
	}
	@Override
	public int getItemCount() { return dialog.items.size(); }
	@Override public void onBindViewHolder(RowHolder holder, int position) {
		int indicatorType = getItemViewType(position);
		String text = dialog.items.get(position);
		holder.bind(indicatorType, text, dialog.progress, dialog.maxProgress);
	}
	/**
	 * Every view type uses the same row layout; the type only picks the indicator in
	 * RowHolder.bind.
	 */
	@Override public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RowHolder(this, dialog.getLayoutInflater().inflate(R.layout.progressRow, parent, false));
	}
}
