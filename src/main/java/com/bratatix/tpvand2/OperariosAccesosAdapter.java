package com.bratatix.tpvand2;

import android.content.Context;

/**
 * Rows of the accesos list of operarios: code and description of each permission.
 */
class OperariosAccesosAdapter extends OperariosPermisosAdapter {

    OperariosAccesosAdapter(operarios owner, Context context) {
        super(owner, context);
    }

    @Override
    int count() { return owner.accesosCount; }

    @Override
    String[][] rows() { return owner.accesosRows; }
}
