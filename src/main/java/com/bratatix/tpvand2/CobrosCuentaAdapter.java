package com.bratatix.tpvand2;

import android.content.Context;

/** Payments (cobros_p1 rows) of the account tapped: method, amount, tendered and change. */
class CobrosCuentaAdapter extends ClosingRowsAdapter {
    CobrosCuentaAdapter(cierrecaja owner, Context context) {
        super(owner, context);
    }

    @Override
    public int getCount() {
        return owner.cobrosCuenta.size();
    }

    @Override
    String[] row(int position) {
        return new String[] { value(position, "IDCOBRO"), value(position, "IMPORTE"), value(position, "ENTREGA"), value(position, "CAMBIO") };
    }

    private String value(int position, String column) {
        for (java.util.Map.Entry<String, String> e : owner.cobrosCuenta.get(position).entrySet()) {
            if (e.getKey().equalsIgnoreCase(column)) return e.getValue();
        }
        return "";
    }
}
