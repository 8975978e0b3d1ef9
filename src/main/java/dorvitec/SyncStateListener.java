/*
 * Callback contract for sync status text, startup, and SyncState transitions.
 */
package dorvitec;

public interface SyncStateListener {
    void onStatus(String s);

    void onStarted();

    void onStateChanged(SyncState state);
}
