/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

import com.bratatix.cajonaut.error.DrawerError;

/**
 * Opens the drawer for duration ms (whileLow: keep the signal low the whole time). Answers
 * "TIMING|openedAt|closedAt|duration|timeout" and "DRAWER|code|message|lock|connection|opens|lastOpen|usb".
 */
public class OpenDrawerRequest extends RemoteRequest<RemoteEvent> {
    private long duration;
    private boolean whileLow;

    public void setDuration(long duration) { this.duration = duration; }

    public void setWhileLow(boolean whileLow) { this.whileLow = whileLow; }

    @Override
    String command() { return "OPEN|" + duration + "|" + whileLow; }

    @Override
    RemoteEvent parse(String[] f) {
        if ("TIMING".equals(f[0])) return new DrawerTimingEvent(longs(f, 1, 4));
        if ("DRAWER".equals(f[0])) return new DrawerStatusEvent(error(f), longs(f, 3, 4), Boolean.parseBoolean(f[7]));
        return null;
    }

    @Override
    RemoteEvent failed(DrawerError error) { return new DrawerStatusEvent(error, new long[4], false); }
}
