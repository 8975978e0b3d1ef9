/*
 * Formats the current time as two-digit hours and minutes and writes it to a clock label. Built
 * with a label and handler, it sets that label and reposts itself every 60 seconds, so one post
 * keeps the clock running. Built with only a ClockHost, it writes to pendientes.clockLabel and
 * calls pendientes.onClockTick once, without reposting.
 */
package com.bratatix.tpvand2;

import android.os.Handler;
import android.widget.TextView;

import java.util.Calendar;

class ClockUpdater implements Runnable {
    final ClockHost owner;
    // The operator dialog shows its own clock: its label, refreshed each minute through its handler.
    TextView label;
    Handler handler;

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs 0-23, so 9:05 shows as "09:05".
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String text = String.format("%02d", Integer.valueOf(hour)) + ":" + String.format("%02d", Integer.valueOf(minute));
        if (label != null) {
            label.setText(text);
            handler.postDelayed(this, 60000);
            return;
        }
        pendientes.clockLabel.setText(text);
        pendientes.onClockTick();
    }

    ClockUpdater(ClockHost owner) {
        this.owner = owner;
    }

    ClockUpdater(OperariosDialog dialog, TextView label, Handler handler) {
        // Chains to the ClockHost constructor with null, so owner is null here and the non-null
        // label picks the first branch in run.
        this(null);
        this.label = label;
        this.handler = handler;
    }
}
