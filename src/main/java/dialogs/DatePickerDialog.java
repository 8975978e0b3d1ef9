/*
 * Shows a date picker preset from a text date and reports the chosen date, with the caller's tag,
 * to a DateSelectedCallback. onCreate builds the views and presets the picker. The OK listener
 * calls confirmSelection, which formats the date two ways, calls back and then dismisses. The
 * cancel listener only dismisses, so the callback is not called.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import com.bratatix.loomis.R;

import java.util.Calendar;

public class DatePickerDialog extends Dialog  {

    
    private DatePicker datePicker;
    private Button okButton;
    private Button cancelButton;


    private String tag;
    private DateSelectedCallback callback;
    private String initialDate;
    private Boolean dismissed = false;


    public DatePickerDialog(Context context, String tag, String initDate, DateSelectedCallback callback) {
        super(context);
        this.tag = tag;
        this.callback = callback;
        this.initialDate = initDate;
    }


    final void confirmSelection() {
        Integer day = this.datePicker.getDayOfMonth();
        // DatePicker months are zero-based, so 1 is added before formatting.
        Integer month = this.datePicker.getMonth() + 1;
        Integer year = this.datePicker.getYear();
        String monthText = month.toString();
        String dayText = day.toString();
        // Day and month are padded to two digits, so day 7 and month 3 become "07" and "03". That
        // gives "07/03/" plus the year for display and the year plus "-03-07" in ISO order. The
        // year is not padded.
        if (day < 10) {
            dayText = "0" + day.toString();
        }
        if (month < 10) {
            monthText = "0" + month.toString();
        }
        String dateStr = dayText + "/" + monthText + "/" + year.toString();
        String isoDate = year.toString() + "-" + monthText + "-" + dayText;
        // The callback must be non-null, and it runs before the dialog is dismissed.
        this.callback.onDateSelected(this.tag, dateStr, isoDate);
        this.dismiss();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fecha);
        this.datePicker = (DatePicker) findViewById(R.id.datePicker1);
        this.okButton = (Button) findViewById(R.id.ButtonOK);
        this.cancelButton = (Button) findViewById(R.id.ButtonSALIR);

        String[] date;
        // The separator is chosen in the order '/', then '-', else ':'. initialDate must be
        // non-null, because contains runs outside the try.
        if (this.initialDate.contains("/")) {
            date = this.initialDate.split("/");
        } else if (this.initialDate.contains("-")) {
            date = this.initialDate.split("-");
        } else {
            date = this.initialDate.split(":");
        }

        // The parts are read by position as day, month and year, with the month made zero-based. A
        // missing part or non-numeric text falls into the catch, which presets today's date.
        try {
            this.datePicker.updateDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance();
            this.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        this.okButton.setOnClickListener(new DatePickerOkListener(this));
        this.cancelButton.setOnClickListener(new DatePickerCancelListener(this));
    }
}
