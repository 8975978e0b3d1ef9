/*
 * Handles option codes picked from the pendientes options menu by calling the owning screen, its
 * static state or the shared g8 helper. Each code is tested by its own if against distinct
 * strings, so at most one branch runs. After that branch, the lines list adapter is told to
 * refresh. Codes that return early skip this refresh: a null action, a denied permission for "50",
 * and the panel path of "1010".
 */
package com.bratatix.tpvand2;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.BaseAdapter;

import app.util.ParseUtils2;

class PendientesActionHandler implements ActionListener {
    final pendientes owner;

    PendientesActionHandler(pendientes pendientesVar) {
        this.owner = pendientesVar;
    }

    @Override
    public void onAction(String action, String value1, String value2) {
        // Runs before the null check, so owner.optionsMenu is cancelled even when no action was
        // chosen.
        this.owner.optionsMenu.cancel();
        if (action == null) {
            AppUtils.reportError("AVISO", "Ninguna acción seleccionada");
            return;
        }
        // Code "1" has no action of its own and only reaches the list refresh at the end.
        if (action.equals("1")) {
        }
        if (action.equals("2")) {
            this.owner.printCurrentTicket();
        }
        if (action.equals("3")) {
            this.owner.openClosedTickets();
        }
        if (action.equals("4")) {
            // The message for a true hasUnsavedLines() says the account has unsaved changes, so
            // changeOperator() runs only when hasUnsavedLines() is false.
            if (!this.owner.hasUnsavedLines()) {
                this.owner.changeOperator();
            } else {
                AppUtils.reportError("Aviso", "Cuenta con cambios pendientes, guárdela antes");
            }
        }
        if (action.equals("5")) {
            this.owner.openCashClosing();
        }
        if (action.equals("6")) {
            this.owner.startActivityForResult(new Intent(this.owner, opciones.class), 10);
        }
        if (action.equals("10")) {
            // Code "10" deletes every row from these four tables through g8.
            pendientes.g8.execute("delete from impresion");
            pendientes.g8.execute("delete from impresion_pcocina");
            pendientes.g8.execute("delete from anulimp");
            pendientes.g8.execute("delete from anulimp_pcocina");
        }
        if (action.equals("12")) {
            this.owner.openReports();
        }
        if (action.equals("50")) {
            // On a denied permission this returns, so the options screen is not opened and the
            // list is not refreshed.
            if (!pendientes.g8.checkPermission(this.owner, "CIDUCCJ")) {
                return;
            } else {
                this.owner.openOptionsForResult(13, null);
            }
        }
        if (action.equals("52")) {
            // Both the static editingButtons flag and the instance buttonEditMode flag are set
            // before the buttons are redrawn on the current functionButtonsPage.
            pendientes.editingButtons = true;
            this.owner.setModeTitle("EDICIÓN DE BOTONES");
            this.owner.buttonEditMode = true;
            this.owner.showFunctionButtons(pendientes.functionButtonsPage);
        }
        if (action.equals("53")) {
            this.owner.startActivityForResult(new Intent(this.owner, gestion.class), 53);
        }
        if (action.equals("1010")) {
            Intent cajonautIntent = new Intent();
            cajonautIntent.setComponent(new ComponentName("com.bratatix.cajonaut", "com.bratatix.cajonaut.activities.MenuActivity"));
            cajonautIntent.setAction("android.intent.action.MAIN");
            cajonautIntent.addCategory("android.intent.category.LAUNCHER");
            // The highest granted CAJONAUT0n permission decides the level passed on
            int level = 1;
            // Level starts at 1 and drops to 0 only when CAJONAUT01 returns 0 or less. Each later
            // check can only raise it. For example, if CAJONAUT01 and CAJONAUT04 are granted, the
            // level is 4. If CAJONAUT03 is granted without CAJONAUT01, the level is still 3.
            if (pendientes.g8.checkPermission(pendientes.getAppContext(), "CAJONAUT01", false) <= 0) {
                level = 0;
            }
            if (pendientes.g8.checkPermission(pendientes.getAppContext(), "CAJONAUT02", false) > 0) {
                level = 2;
            }
            if (pendientes.g8.checkPermission(pendientes.getAppContext(), "CAJONAUT03", false) > 0) {
                level = 3;
            }
            if (pendientes.g8.checkPermission(pendientes.getAppContext(), "CAJONAUT04", false) > 0) {
                level = 4;
            }
            if (pendientes.g8.checkPermission(pendientes.getAppContext(), "CAJONAUT05", false) > 0) {
                level = 5;
            }
            if (pendientes.g8.checkPermission(pendientes.getAppContext(), "CAJONAUT06", false) > 0) {
                level = 6;
            }
            // When level is 0 this looks up "CAJONAUT00". A result of exactly 2 opens the panel
            // instead of the external app and skips the refresh.
            if (pendientes.g8.checkPermission(pendientes.getAppContext(), "CAJONAUT0" + level, false) == 2) {
                DatabaseHelper.openDrawerPanel(pendientes.getAppContext(), "panelcajonautomatico");
                return;
            } else if (level > 0) {
                cajonautIntent.putExtra("NIVEL_PERMISO", level);
                // cajonautOperatorId is parsed leniently, and a value it cannot read is passed as
                // 0.
                cajonautIntent.putExtra("OPERARIO_ID_WINEX", ParseUtils2.parseIntLenient(pendientes.cajonautOperatorId, 0));
                this.owner.startActivity(cajonautIntent);
            } else {
                AppUtils.reportError("AVISO", "No tiene permisos para acceder");
            }
        }
        if (action.equals("101")) {
            // Code "101" reloads the screen's data through a static call rather than through
            // owner.
            pendientes.reloadScreenData();
        }
        ((BaseAdapter) pendientes.linesList.getAdapter()).notifyDataSetChanged();
    }
}
