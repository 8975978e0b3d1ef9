/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

import com.bratatix.cajonaut.error.DrawerError;

import drawer.DrawerResponse;

/**
 * Pays an amount out of the recycler (a refund): answer "DISPENSE|code|message|denominations|
 * quantities|amount" with the pieces paid out and their sum.
 */
public class DispenseRequest extends RemoteRequest<ListResult> {
    private long cents;

    public void setAmount(double amount) { this.cents = Math.round(amount * 100); }

    @Override
    String command() { return "DISPENSE|" + cents; }

    @Override
    ListResult parse(String[] f) {
        if (!"DISPENSE".equals(f[0])) return null;
        return new ListResult(error(f), new DrawerResponse(f[3], f[4], Double.parseDouble(f[5])));
    }

    @Override
    ListResult failed(DrawerError error) { return new ListResult(error, null); }
}
