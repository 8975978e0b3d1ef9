package com.bratatix.tpvand2;

/** Each click makes the selected item of beta2025_salas 2 px shorter. */
class HeightMinusClickListener extends SalasNudgeClickListener {
    HeightMinusClickListener(beta2025_salas owner) { super(owner, 0, 0, 0, -2); }
}
