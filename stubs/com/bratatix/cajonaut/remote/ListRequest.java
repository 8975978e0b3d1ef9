/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

import com.bratatix.cajonaut.error.DrawerError;

import drawer.DrawerResponse;

/** Asks for the recycler's contents: answer "LIST|code|message|denominations|quantities|amount". */
public class ListRequest extends RemoteRequest<ListResult> {
    @Override
    String command() { return "LIST"; }

    @Override
    ListResult parse(String[] f) {
        if (!"LIST".equals(f[0])) return null;
        return new ListResult(error(f), new DrawerResponse(f[3], f[4], Double.parseDouble(f[5])));
    }

    @Override
    ListResult failed(DrawerError error) { return new ListResult(error, null); }
}
