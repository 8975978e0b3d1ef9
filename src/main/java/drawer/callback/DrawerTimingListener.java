/*
 * Callback contract passing four long timing values in one call: current, delay, remaining and
 * speed.
 */
package drawer.callback;

public interface DrawerTimingListener {
    void onTiming(long current,long delay,long remaining,long speed);
}
