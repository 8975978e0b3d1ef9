/*
 * Stand-in for the cash recycler's (cajonaut) remote client library: only the members the app
 * calls. Requests go to the recycler's companion service on 127.0.0.1 (stubs/standins/drawer).
 */
package com.bratatix.cajonaut.remote;

/** Receives the response of a request, on the main thread. */
public interface RemoteCallback<T> {
    void onResponse(T response);
}
