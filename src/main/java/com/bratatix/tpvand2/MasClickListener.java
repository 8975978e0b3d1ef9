package com.bratatix.tpvand2;

import android.view.View;

/** Steps the lower panel through accounts, payments, operators and VAT. */
class MasClickListener implements View.OnClickListener {
    final cierrecaja owner;

    MasClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        View[] panels = { owner.ticketsLayout, owner.pagosLayout, owner.operariosLayout, owner.ivasLayout };
        int shown = 0;
        for (int i = 0; i < panels.length; i++) {
            if (panels[i].getVisibility() == View.VISIBLE) shown = i;
        }
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == (shown + 1) % panels.length ? View.VISIBLE : View.GONE);
        }
    }
}
