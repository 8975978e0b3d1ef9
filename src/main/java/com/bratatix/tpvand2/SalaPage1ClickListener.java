package com.bratatix.tpvand2;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Page button 1 of the zone editor: shows its own section and hides the other two.
 */
class SalaPage1ClickListener implements View.OnClickListener {
    final sala owner;
    final LinearLayout shown, hidden1, hidden2;

    SalaPage1ClickListener(sala owner, LinearLayout shown, LinearLayout hidden1, LinearLayout hidden2) {
        this.owner = owner;
        this.shown = shown;
        this.hidden1 = hidden1;
        this.hidden2 = hidden2;
    }

    @Override
    public void onClick(View v) {
        shown.setVisibility(View.VISIBLE);
        hidden1.setVisibility(View.GONE);
        hidden2.setVisibility(View.GONE);
    }
}
