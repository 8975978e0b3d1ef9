/*
 * Forwards each list result from a remote list request to a DrawerResultListener, passing only its
 * id and name; RemoteClient.requestList creates one per request.
 */
package app.bridge;

import com.bratatix.cajonaut.remote.ListResult;
import com.bratatix.cajonaut.remote.RemoteCallback;

import drawer.callback.DrawerResultListener;

class ItemAdapter implements RemoteCallback<ListResult> {
    final RemoteClient owner;
    final DrawerResultListener callback;

    ItemAdapter(RemoteClient owner, DrawerResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(ListResult item) {
        callback.onResult(item.getId(), item.getName());
    }
}
