package com.bratatix.tpvand2;

import android.view.View;

/** Switches between the list of all templates and the freshly filled list of recently used ones. */
class UsedTemplatesButtonListener implements View.OnClickListener {
    final plantillas activity;

    UsedTemplatesButtonListener(plantillas activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        boolean showUsed = activity.plantillasusadas.getVisibility() != View.VISIBLE;
        if (showUsed) activity.rellenausadas();
        activity.plantillasusadas.setVisibility(showUsed ? View.VISIBLE : View.GONE);
        activity.cnumeros.setVisibility(showUsed ? View.GONE : View.VISIBLE);
    }
}
