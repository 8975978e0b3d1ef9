/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

import com.bratatix.cajonaut.error.DrawerError;

import drawer.DrawerResponse;

/** The answer to a list request: the error and the contents the recycler reported. */
public class ListResult {
    private final DrawerError error;
    private final DrawerResponse response;

    ListResult(DrawerError error, DrawerResponse response) {
        this.error = error;
        this.response = response;
    }

    public DrawerError getId() { return error; }
    public DrawerResponse getName() { return response; }
}
