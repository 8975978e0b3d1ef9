package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens a recently used template in the editor; getPath resolves it by name under
 * tpv/plantillas. Empty rows and the "ux" heading do nothing.
 */
class UsedTemplateClickListener implements AdapterView.OnItemClickListener {
    final plantillas activity;

    UsedTemplateClickListener(plantillas activity) { this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] row = activity.listEntries[position];
        if (row[3] == null || row[3].isEmpty() || "ux".equals(row[2])) return;
        String path = activity.getPath(row);
        if (path != null) activity.openEditor(path, new String[0]);
    }
}
