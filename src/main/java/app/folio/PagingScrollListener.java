/*
 * Asks the folio dialog to load more folios when scrolling reaches the list's end, but only while
 * its finished flag is false and hasMore is true.
 */
package app.folio;

import android.widget.AbsListView;

class PagingScrollListener implements AbsListView.OnScrollListener {
	final FolioDialog owner;

	PagingScrollListener(FolioDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load the next page once the last row becomes visible
		if (!owner.finished && owner.hasMore &&
				firstVisibleItem + visibleItemCount == totalItemCount) {
			owner.loadFolios(owner.offset + 100);
		}
	}
}
