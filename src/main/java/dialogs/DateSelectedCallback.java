/*
 * Receives the caller's tag with the picked date, both as display text and as ISO-ordered text.
 */
package dialogs;

public interface DateSelectedCallback {
    void onDateSelected(String tag, String displayDate, String isoDate);
}
