package com.bratatix.tpvand2;

import android.view.View;

import java.io.File;

import app.ui.ToastUtils;

/**
 * Puts back the bundled copy (assets plantillas/) of every checked template and clears the
 * checks.
 */
class RestoreDefaultTemplateListener implements View.OnClickListener {
    final plantillas activity;

    RestoreDefaultTemplateListener(plantillas activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        int restored = 0;
        for (int i = 0; i < activity.n; i++) {
            if (!"1".equals(activity.templates[i][0])) continue;
            String path = activity.getPath(activity.templates[i]);
            if (path == null || path.isEmpty()) continue;
            if (PrinterHelper.copyAssetToExternal(activity.getAssets(), "plantillas/" + new File(path).getName())) restored++;
        }
        ToastUtils.showToast("Plantillas restauradas: " + restored);
        activity.preparatablas();
    }
}
