package com.bratatix.tpvand2;

/** Each click moves the bottom edge of the selected item of beta2025_salas 2 px down, growing it. */
class GrowDownClickListener extends SalasNudgeClickListener {
    GrowDownClickListener(beta2025_salas owner) { super(owner, 0, 0, 0, 2); }
}
