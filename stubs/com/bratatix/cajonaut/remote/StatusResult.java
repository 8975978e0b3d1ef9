/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

import com.bratatix.cajonaut.error.DrawerError;

/** The answer to a status request: the recycler's error (code 0 when ready). */
public class StatusResult {
    private final DrawerError error;

    StatusResult(DrawerError error) {
        this.error = error;
    }

    public DrawerError getError() { return error; }
}
