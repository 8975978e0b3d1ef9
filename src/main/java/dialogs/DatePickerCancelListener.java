/*
 * Cancel-button listener for DatePickerDialog; it dismisses the dialog without calling the date
 * callback.
 */
package dialogs;

import android.view.View;

class DatePickerCancelListener implements View.OnClickListener {
    final DatePickerDialog dialog;

    DatePickerCancelListener(DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
