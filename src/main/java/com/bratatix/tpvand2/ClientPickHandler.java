/*
 * Receives a picked client code and checks it against pendientes.pendingClientId. If the check
 * passes, that client becomes the selected one on the pendientes screen and is loaded. If it
 * fails, the selection is cleared. The optional onDone runnable runs only after a pick that passes
 * the check.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.widget.BaseAdapter;

class ClientPickHandler implements ClientPickCallback {
    private final Context context;
    private Runnable onDone;

    public ClientPickHandler(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public void onClientPicked(String code, String name) {
        // The code is normalized once for the check and again for storage, so both use the same
        // form.
        if (Database.validateClient(pendientes.pendingClientId, Database.normalize(code))) {
            pendientes.selectedClientId = pendientes.pendingClientId;
            pendientes.selectedClientCode = Database.normalize(code);
            ((BaseAdapter) pendientes.ticketListView.getAdapter()).notifyDataSetChanged();
            pendientes.loadClient(pendientes.selectedClientId);
            if (onDone != null)
                onDone.run();
        } else {
            // On a failed check the selection is reset to -1 and an empty code. When a client
            // field is shown, the picker is reopened with the stored context.
            pendientes.selectedClientId = "-1";
            if (pendientes.clientMode > 0) pendientes.clientView.setText("");
            if (pendientes.clientMode > 0) pendientes.showClientPicker(context);
            pendientes.selectedClientCode = "";
            ((BaseAdapter) pendientes.ticketListView.getAdapter()).notifyDataSetChanged();
        }
    }
}
