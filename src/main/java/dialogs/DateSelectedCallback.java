package dialogs;

/**
 * Receives the caller's tag, the dd/MM/yyyy text and the yyyy-MM-dd text.
 */
public interface DateSelectedCallback {
    void onDateSelected(String str, String str2, String str3);
}
