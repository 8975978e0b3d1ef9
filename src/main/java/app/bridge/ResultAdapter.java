/*
 * Turns a status response into an error callback: the value from getError is passed straight to
 * DrawerErrorListener.onError, one adapter per RemoteClient.requestStatus call.
 */
package app.bridge;

import com.bratatix.cajonaut.remote.RemoteCallback;
import com.bratatix.cajonaut.remote.StatusResult;

import drawer.callback.DrawerErrorListener;

class ResultAdapter implements RemoteCallback<StatusResult> {
    final RemoteClient owner;
    final DrawerErrorListener callback;

    ResultAdapter(RemoteClient owner, DrawerErrorListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(StatusResult result) {
        callback.onError(result.getError());
    }
}
