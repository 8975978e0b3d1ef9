/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

import com.bratatix.cajonaut.error.DrawerError;

/** Asks whether the recycler is ready: answer "STATUS|code|message". */
public class StatusRequest extends RemoteRequest<StatusResult> {
    @Override
    String command() { return "STATUS"; }

    @Override
    StatusResult parse(String[] f) {
        return "STATUS".equals(f[0]) ? new StatusResult(error(f)) : null;
    }

    @Override
    StatusResult failed(DrawerError error) { return new StatusResult(error); }
}
