package com.bratatix.tpvand2.utilidades_apk;

import android.content.Context;

import com.bratatix.loomis.R;

/**
 * The rows of corregir_ivas: a header row for each sale (column 8 "1") followed by its lines,
 * read from grid[column][row]; a sale whose lines don't add up to its total is shown in red.
 */
class CuentasAdapter extends ResultRowAdapter {
    final corregir_ivas ivas;

    CuentasAdapter(corregir_ivas owner, Context context) {
        super(null, context, R.layout.filas_corregir_ivas);
        this.ivas = owner;
    }

    @Override
    String[][] rows() {
        return ivas.grid;
    }

    @Override
    public int getCount() {
        if (ivas.grid == null) {
            return 0;
        }
        int n = 0;
        while (n < ivas.grid[8].length && ivas.grid[8][n] != null) {
            n++;
        }
        return n;
    }
}
