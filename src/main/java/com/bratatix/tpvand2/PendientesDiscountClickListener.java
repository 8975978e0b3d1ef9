/*
 * In layout-edit mode, a click hands the button's resource name to the owner's editor. Otherwise
 * it opens the line-discount dialog, but only when the user holds the DCTO LINEA permission and
 * the selected line isn't restricted.
 */
package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

class PendientesDiscountClickListener implements View.OnClickListener {
    final pendientes owner;

    @Override
    public void onClick(View view) {
        if (owner.isLayoutEditMode()) {
            owner.editButton(view.getResources().getResourceName(view.getId()), view);
        } else {
            if (!DatabaseHelper.checkPermission(owner, "DCTO LINEA") || pendientes.checkLineRestricted(pendientes.selectedLine, !ConstantTable.lineDiscountSetting.booleanValue(), true, true, false, false, null)) {
                return;
            }

            owner.showLineDiscount();
        }
    }

    PendientesDiscountClickListener(pendientes owner) {
        this.owner = owner;
    }
}
