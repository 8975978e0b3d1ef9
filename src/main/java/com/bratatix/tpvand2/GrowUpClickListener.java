package com.bratatix.tpvand2;

/** Each click moves the top edge of the selected item of beta2025_salas 2 px up, growing it. */
class GrowUpClickListener extends SalasNudgeClickListener {
    GrowUpClickListener(beta2025_salas owner) { super(owner, 0, -2, 0, 2); }
}
