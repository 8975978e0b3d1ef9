package com.bratatix.tpvand2;

/** Each click moves the selected item of beta2025_salas 10 px up. */
class MoveUpClickListener extends SalasNudgeClickListener {
    MoveUpClickListener(beta2025_salas owner) { super(owner, 0, -10, 0, 0); }
}
