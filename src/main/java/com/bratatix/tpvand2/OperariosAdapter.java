package com.bratatix.tpvand2;

import android.content.Context;

/** Sales per operator of the closing: name and amount. */
class OperariosAdapter extends ClosingRowsAdapter {
    OperariosAdapter(cierrecaja owner, Context context) {
        super(owner, context);
    }

    @Override
    public int getCount() {
        return owner.numOperarios;
    }

    @Override
    String[] row(int position) {
        return java.util.Arrays.copyOfRange(owner.operariosRows[position], 2, 4);
    }
}
