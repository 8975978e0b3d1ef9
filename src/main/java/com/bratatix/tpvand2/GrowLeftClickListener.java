package com.bratatix.tpvand2;

/** Each click moves the left edge of the selected item of beta2025_salas 2 px left, growing it. */
class GrowLeftClickListener extends SalasNudgeClickListener {
    GrowLeftClickListener(beta2025_salas owner) { super(owner, -2, 0, 2, 0); }
}
