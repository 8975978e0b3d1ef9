/*
 * Handles a click on the open-drawer button of the pendientes screen. In edit mode the click is
 * passed to editButton with the view's resource name. Otherwise, for users holding the ABRIRCAJON
 * permission, it prints a drawer-opened-without-ticket record built from the title, subtitle,
 * ticket number and total, with 0 used when the number or total cannot be parsed. It then opens
 * the drawer and may clear the selected client.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

import settings.Globals;
import app.util.ParseUtils2;

class CashDrawerOpenListener implements View.OnClickListener {
    final pendientes screen;

    public void onClick(View v) {
        if (screen.isEditMode()) {
            screen.editButton(v.getResources().getResourceName(v.getId()), v);
            // Returning here means edit mode neither opens the drawer nor writes the record.
            return;
        }
        if (Database.hasPermission(pendientes.getCurrentContext(), "ABRIRCAJON")) {

            // Registro de la acción
            AppUtils.printActuacionTemplate(
                    1,
                    "" + AppUtils.logLogos(
                            "CAJON",
                            "SE ABRE CAJON SIN TICKET",
                            pendientes.titleView.getText().toString().trim() + " " + pendientes.subtitleView.getText().toString(),
                            "",
                            ParseUtils2.parseIntLenient(pendientes.ticketNumber, 0),
                            ParseUtils2.parseDoubleOrDefault(pendientes.totalView.getText().toString(), 0.),
                            0,
                            false,
                            ""
                    )
            );
            pendientes.openDrawer();
            // The client is reset only when the global setting is on and resetClientAllowed is
            // set; the id -1 and an empty code leave no client selected, and the ticket list is
            // redrawn.
            if (Globals.clearClientOnDrawer.isEnabled() && pendientes.resetClientAllowed) {
                pendientes.selectedClientId = "-1";
                if (pendientes.clientMode > 0) {
                    pendientes.clientView.setText("");
                }
                // A new client is requested only when a client field is shown and keepClient is
                // false.
                if (pendientes.clientMode > 0 && !pendientes.keepClient) {
                    pendientes.requestClient();
                }
                pendientes.selectedClientCode = "";
                ((BaseAdapter) pendientes.ticketListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    CashDrawerOpenListener(pendientes pendientes) {
        screen = pendientes;
    }
}
