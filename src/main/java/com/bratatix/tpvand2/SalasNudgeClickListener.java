package com.bratatix.tpvand2;

import android.view.View;

/** Moves or resizes the selected item of beta2025_salas by a fixed step on each click. */
class SalasNudgeClickListener implements View.OnClickListener {
    final beta2025_salas owner;
    private final int dx, dy, dw, dh;

    SalasNudgeClickListener(beta2025_salas owner, int dx, int dy, int dw, int dh) {
        this.owner = owner; this.dx = dx; this.dy = dy; this.dw = dw; this.dh = dh;
    }

    @Override
    public void onClick(View view) { SalasItemDrag.nudge(owner, dx, dy, dw, dh); }
}
