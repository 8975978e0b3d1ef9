package com.bratatix.tpvand2;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

/**
 * Export popup of ParametrosActivity.
 */
class ExportMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ParametrosActivity activity;

    ExportMenuListener(ParametrosActivity activity) { this.activity = activity; }

    @Override
    public boolean onMenuItemClick(MenuItem item) { return activity.handleExportMenu(item); }
}
