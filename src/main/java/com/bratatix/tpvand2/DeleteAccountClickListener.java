/*
 * Handles a click on the pendientes screen's delete button. In button edit mode the click
 * reconfigures the button instead of deleting. Otherwise it records the user action, then checks
 * the BORRARCUEN permission and the current account's block state. Only after both checks does it
 * ask for confirmation.
 */
package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.loomis.R;

class DeleteAccountClickListener implements View.OnClickListener {
    final pendientes activity;

    @Override
    public void onClick(final View view) {
        if (activity.isButtonEditMode()) {
            // The view's full resource name identifies which button is being configured.
            activity.configureButton(view.getResources().getResourceName(view.getId()), view);
            return;
        }

        pendientes.notifyUserAction();
        if (pendientes.database.hasPermission(activity, "BORRARCUEN")) {
            if (pendientes.isAccountBlocked(pendientes.currentAccount, true, true, true, false, true, null)) {
                return;
            }
            activity.showConfirmDialog(
                    pendientes.getInstance().getResources().getString(R.string.CONFIRME_POR_FAVOR),
                    pendientes.getInstance().getResources().getString(R.string.DESEA_BORRAR), true);
        }
    }

    DeleteAccountClickListener(final pendientes activity) {
        this.activity = activity;
    }
}
