package com.bratatix.tpvand2;

/** Each click moves the selected item of beta2025_salas 10 px right. */
class MoveRightClickListener extends SalasNudgeClickListener {
    MoveRightClickListener(beta2025_salas owner) { super(owner, 10, 0, 0, 0); }
}
