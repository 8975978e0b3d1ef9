package com.bratatix.tpvand2;

import android.content.Context;

/** VAT summary of the closing: base, rate and tax. */
class IvasAdapter extends ClosingRowsAdapter {
    IvasAdapter(cierrecaja owner, Context context) {
        super(owner, context);
    }

    @Override
    public int getCount() {
        return owner.numIvas;
    }

    @Override
    String[] row(int position) {
        return java.util.Arrays.copyOfRange(owner.ivasRows[position], 1, 4);
    }
}
