/*
 * Callback that reports completion with a saved flag and some text.
 */
package app.ui2;

public interface StatusCallback {
    void onDone(boolean saved, String text);
}
