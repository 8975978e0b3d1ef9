/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

/** How long the drawer has been open, in ms: opened at, closed at, open time and the time allowed. */
public class DrawerTimingEvent extends RemoteEvent {
    private final long[] values;

    DrawerTimingEvent(long[] values) {
        this.values = values;
    }

    public long getOpenedAt() { return values[0]; }
    public long getClosedAt() { return values[1]; }
    public long getDuration() { return values[2]; }
    public long getTimeout() { return values[3]; }
}
