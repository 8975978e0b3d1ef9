package com.bratatix.tpvand2;

import android.content.Context;

/** Cash payments (TP) of the closing: time, concept and amount. */
class PagosAdapter extends ClosingRowsAdapter {
    PagosAdapter(cierrecaja owner, Context context) {
        super(owner, context);
    }

    @Override
    public int getCount() {
        return owner.numMovimientos;
    }

    @Override
    String[] row(int position) {
        return java.util.Arrays.copyOfRange(owner.movimientosRows[position], 1, 4);
    }
}
