package com.bratatix.tpvand2;

import android.widget.LinearLayout;

/**
 * Page button 2 of the zone editor: shows its own section and hides the other two.
 */
class SalaPage2ClickListener extends SalaPage1ClickListener {
    SalaPage2ClickListener(sala owner, LinearLayout shown, LinearLayout hidden1, LinearLayout hidden2) {
        super(owner, shown, hidden1, hidden2);
    }
}
