/*
 * OK-button listener for TimePickerDialog; it hands off to confirmSelection, which reports the
 * time and dismisses.
 */
package dialogs;

import android.view.View;

class TimePickerOkListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    TimePickerOkListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.confirmSelection();
    }
}
