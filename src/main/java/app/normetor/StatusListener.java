/*
 * Receives progress messages; NONE discards them.
 */
package app.normetor;

@FunctionalInterface
public interface StatusListener {
    StatusListener NONE = NoOpStatus::noOp;
    void onStatus(String status);
}
