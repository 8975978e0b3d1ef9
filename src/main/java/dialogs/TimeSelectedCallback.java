/*
 * Receives the caller's tag with the picked time as "HH:MM" text.
 */
package dialogs;

public interface TimeSelectedCallback {
    void onTimeSelected(String tag, String time);
}
