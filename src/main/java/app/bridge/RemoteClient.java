/*
 * Front end for the remote drawer service. Each public method builds a fresh request and wraps the
 * caller's listener in an adapter that translates the typed response. It then sets the stored
 * credentials on the request and executes it with the stored context. No request or adapter is
 * reused, so calls do not share state beyond the context and credentials.
 */
package app.bridge;

import android.content.Context;

import com.bratatix.cajonaut.remote.ListRequest;
import com.bratatix.cajonaut.remote.ListResult;
import com.bratatix.cajonaut.remote.OpenDrawerRequest;
import com.bratatix.cajonaut.remote.RemoteRequest;
import com.bratatix.cajonaut.remote.StatusRequest;
import com.bratatix.cajonaut.remote.StatusResult;

import drawer.callback.DrawerErrorListener;
import drawer.callback.DrawerResultListener;
import drawer.callback.DrawerStateListener;
import drawer.callback.DrawerTimingListener;

public class RemoteClient {
    private Context context;
    private String credentials;

    /**
     * The context and credentials are fixed for the client's lifetime and applied to every request
     * it sends.
     */
    public RemoteClient(Context context, String credentials) {
        this.context = context;
        this.credentials = credentials;
    }

    public void requestStatus(DrawerErrorListener callback) {
        RemoteRequest<StatusResult> query = new StatusRequest();
        query.setCallback(new ResultAdapter(this, callback));
        query.setCredentials(credentials);
        query.execute(context);
    }

    /**
     * Duration and whileLow are passed through unchanged, and both timing and status events come
     * back through a single EventAdapter.
     */
    public void sendCommand(long duration, boolean whileLow, DrawerTimingListener eventHandler, DrawerStateListener statusHandler) {
        OpenDrawerRequest cmd = new OpenDrawerRequest();
        cmd.setDuration(duration);
        cmd.setWhileLow(whileLow);
        cmd.setCallback(new EventAdapter(this, eventHandler, statusHandler));
        cmd.setCredentials(credentials);
        cmd.execute(context);
    }

    public void requestList(DrawerResultListener callback) {
        RemoteRequest<ListResult> query = new ListRequest();
        query.setCallback(new ItemAdapter(this, callback));
        query.setCredentials(credentials);
        query.execute(context);
    }
}
