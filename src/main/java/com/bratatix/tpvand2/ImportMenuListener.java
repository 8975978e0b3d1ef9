package com.bratatix.tpvand2;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

/**
 * Import popup of ParametrosActivity.
 */
class ImportMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ParametrosActivity activity;

    ImportMenuListener(ParametrosActivity activity) { this.activity = activity; }

    @Override
    public boolean onMenuItemClick(MenuItem item) { return activity.handleImportMenu(item); }
}
