package com.bratatix.tpvand2;

import android.view.View;
import android.widget.LinearLayout;

import com.bratatix.loomis.R;

class SalasToggleClickListener
        implements View.OnClickListener {

    final beta2025_salas activity;

    SalasToggleClickListener(beta2025_salas beta2025_salas1) {
        activity = beta2025_salas1;
    }

    @Override
    public void onClick(View view) {
        // If the resize panel is hidden, it is shown and the buttons are
        // hidden, and the other way round otherwise.
        int resizeVisibility = (activity.resizeLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        int buttonsVisibility = (activity.resizeLayout.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
        activity.resizeLayout.setVisibility(resizeVisibility);
        ((LinearLayout) activity.findViewById(R.id.LY_BOTONES)).setVisibility(buttonsVisibility);
    }
}
