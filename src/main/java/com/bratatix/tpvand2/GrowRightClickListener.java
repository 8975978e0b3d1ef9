package com.bratatix.tpvand2;

/** Each click moves the right edge of the selected item of beta2025_salas 2 px right, growing it. */
class GrowRightClickListener extends SalasNudgeClickListener {
    GrowRightClickListener(beta2025_salas owner) { super(owner, 0, 0, 2, 0); }
}
