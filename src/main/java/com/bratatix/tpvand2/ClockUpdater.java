package com.bratatix.tpvand2;

import java.util.Calendar;

class ClockUpdater implements Runnable {
    final ClockHost owner;

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        // Calendar field 11 is HOUR_OF_DAY (0-23) and 12 is MINUTE, so 9:05 shows as "09:05".
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        pendientes.clockLabel.setText(String.format("%02d", Integer.valueOf(hour)) + ":" + String.format("%02d", Integer.valueOf(minute)));
        pendientes.onClockTick();
    }

    ClockUpdater(ClockHost owner) {
        this.owner = owner;
    }
}
