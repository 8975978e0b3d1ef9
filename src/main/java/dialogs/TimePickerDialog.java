/*
 * Shows a 24-hour time picker preset from "H:M" text and reports the choice, with the caller's
 * tag, as "HH:MM" text. onCreate builds the views and presets the picker. The OK listener calls
 * confirmSelection, which formats the time, calls back and then dismisses. The cancel listener
 * only dismisses.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import com.bratatix.loomis.R;

import java.util.Calendar;

public class TimePickerDialog extends Dialog {
    private TimePicker timePicker;
    private Button okButton;
    private Button cancelButton;
    private String tag;
    private TimeSelectedCallback callback;
    private String initialTime;
    private Boolean dismissed = false;

    public TimePickerDialog(Context context, String tag, String initTime, TimeSelectedCallback callback) {
        super(context);
        this.tag = tag;
        this.callback = callback;
        this.initialTime = initTime;
    }


    final void confirmSelection() {
        // %02d pads each part to two digits, so hour 9 and minute 5 give "09:05". The view is
        // 24-hour, so the hour runs from 0 to 23.
        String hour = String.format("%02d", this.timePicker.getCurrentHour());
        String mins = String.format("%02d", this.timePicker.getCurrentMinute());
        this.callback.onTimeSelected(this.tag, hour + ":" + mins);
        this.dismiss();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hora);
        this.timePicker = (TimePicker) findViewById(R.id.timePicker1);
        this.timePicker.setIs24HourView(true);
        this.okButton = (Button) findViewById(R.id.ButtonOK);
        this.cancelButton = (Button) findViewById(R.id.ButtonSALIR);
        // initialTime must be non-null. A missing minute part or non-numeric text throws, and the
        // catch then sets both fields to the current time.
        String[] time = this.initialTime.split(":");
        try {
            this.timePicker.setCurrentHour(Integer.parseInt(time[0]));
            this.timePicker.setCurrentMinute(Integer.parseInt(time[1]));
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance();
            this.timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            this.timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }
        this.okButton.setOnClickListener(new TimePickerOkListener(this));
        this.cancelButton.setOnClickListener(new TimePickerCancelListener(this));
    }
}
