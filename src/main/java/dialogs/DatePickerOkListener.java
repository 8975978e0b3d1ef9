/*
 * OK-button listener for DatePickerDialog; it hands off to confirmSelection, which reports the
 * date and dismisses.
 */
package dialogs;

import android.view.View;

class DatePickerOkListener implements View.OnClickListener {
    final DatePickerDialog dialog;

    DatePickerOkListener(DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.confirmSelection();
    }
}
