/*
 * Opens a new account on the current table of the pendientes screen. It refuses while the Sunday
 * integration is enabled, when option 11 is blocked, or when checkAccountState rejects. It then
 * resets the account's comment, client and mode and refreshes the labels and the screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

import sunday.SundayIntegrator;
import app.ui.AlertDialogUtils;

class PendientesNewTableListener
        implements View.OnClickListener {

    final pendientes activity;

    PendientesNewTableListener(pendientes pendientes1) {
        activity = pendientes1;
    }


    @Override
    public void onClick(View v) {

        // new tables are not allowed while Sunday is active
        if (SundayIntegrator.isEnabled()) {
            AlertDialogUtils.showWarningNoContext("Opción no disponible mientras Sunday esté activo.");
            return;
        }

        if (activity.isOptionBlocked(11)) {
            return;
        }

        // checkAccountState is called with "pendiente", 0 and false. A false result ends the click
        // before any account is created.
        if (!activity.checkAccountState("pendiente", 0, false)) {
            return;
        }

        // The current account is replaced by what createSplitAccounts returns for the current
        // table, with factor 1.0 and an empty string. That account is then opened with the
        // "nuevaenmesa" tag.
        pendientes.currentAccount = PrinterHelper.createSplitAccounts(pendientes.currentAccount, 1.0, "", pendientes.currentTable, true);
        activity.openAccount(pendientes.currentAccount, false, 0, false, "nuevaenmesa");

        // Comment and client are cleared and the mode is set to "1" after openAccount, so the new
        // account starts from these values.
        pendientes.accountComment = pendientes.accountClient = "";
        pendientes.accountMode = "1";

        pendientes.accountLabel.setText(pendientes.accountLabelText);
        pendientes.userLabel.setText(pendientes.userName + " " + pendientes.userLastName);
        activity.refreshScreen();


    }
}
