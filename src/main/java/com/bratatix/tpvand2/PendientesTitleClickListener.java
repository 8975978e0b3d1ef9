/*
 * In layout-edit mode, a click goes to the owner's button editor, keyed by the view's resource
 * name; otherwise it goes to runAction.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PendientesTitleClickListener implements View.OnClickListener {
    final pendientes owner;

    @Override
    public void onClick(View view) {
        if (owner.isLayoutEditMode()) {
            owner.editButton(view.getResources().getResourceName(view.getId()), view);
        } else {
            owner.runAction();
        }
    }

    PendientesTitleClickListener(pendientes owner) {
        this.owner = owner;
    }
}
