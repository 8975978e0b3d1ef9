/*
 * Cancel-button listener for TimePickerDialog; it dismisses the dialog without calling the time
 * callback.
 */
package dialogs;

import android.view.View;

class TimePickerCancelListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    TimePickerCancelListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
