package com.bratatix.tpvand2;

/** A screen that shows the clock (ClockUpdater runs once a minute for it). */
public interface ClockHost {
}
