/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

import com.bratatix.cajonaut.error.DrawerError;

/** The drawer's state after a command: its error, flags and counters, and whether it is on USB. */
public class DrawerStatusEvent extends RemoteEvent {
    private final DrawerError error;
    private final long[] values;
    private final boolean usb;

    DrawerStatusEvent(DrawerError error, long[] values, boolean usb) {
        this.error = error;
        this.values = values;
        this.usb = usb;
    }

    public DrawerError getOpenState() { return error; }
    public long getLockState() { return values[0]; }
    public long getConnectionState() { return values[1]; }
    public long getOpenCount() { return values[2]; }
    public long getLastOpenTime() { return values[3]; }
    public boolean getStatusCode() { return usb; }
}
