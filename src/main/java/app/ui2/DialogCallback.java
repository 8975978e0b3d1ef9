/*
 * Callback with one method for confirming a dialog and one for dismissing it.
 */
package app.ui2;

public interface DialogCallback {
    void onConfirm();
    void onDismiss();
}
