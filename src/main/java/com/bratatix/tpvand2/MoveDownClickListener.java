package com.bratatix.tpvand2;

/** Each click moves the selected item of beta2025_salas 10 px down. */
class MoveDownClickListener extends SalasNudgeClickListener {
    MoveDownClickListener(beta2025_salas owner) { super(owner, 0, 10, 0, 0); }
}
