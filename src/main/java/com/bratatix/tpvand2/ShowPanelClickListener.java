/*
 * Tab click handler for the puesto screen. It resets all tab backgrounds, highlights
 * paginaTresButton, then shows one panel and collapses the other two, all three having been passed
 * to the constructor.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.LinearLayout;

class ShowPanelClickListener implements View.OnClickListener {
    final puesto owner;
    final LinearLayout shownPanel;
    final LinearLayout hiddenPanelA;
    final LinearLayout hiddenPanelB;

    ShowPanelClickListener(puesto owner, LinearLayout shownPanel, LinearLayout hiddenPanelA, LinearLayout hiddenPanelB) {
        this.owner = owner;
        this.shownPanel = shownPanel;
        this.hiddenPanelA = hiddenPanelA;
        this.hiddenPanelB = hiddenPanelB;
    }

    @Override
    public void onClick(View view) {
        // Backgrounds are reset before the highlight, so the accent colour set next is not
        // overwritten by the reset.
        this.owner.applyTabBackgrounds();
        this.owner.paginaTresButton.setBackgroundColor(puesto.COLOR_ACCENT);
        // The text colour changes only when BuildFlags.applyTextColors is set; otherwise the
        // button keeps its current text colour.
        if (BuildFlags.applyTextColors) {
            this.owner.paginaTresButton.setTextColor(puesto.COLOR_DEFAULT);
        }
        // The two hidden panels take no layout space.
        this.shownPanel.setVisibility(View.VISIBLE);
        this.hiddenPanelA.setVisibility(View.GONE);
        this.hiddenPanelB.setVisibility(View.GONE);
    }
}
