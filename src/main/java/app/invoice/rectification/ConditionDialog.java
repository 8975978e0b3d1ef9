package app.invoice.rectification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date (and with selectHour a time), starting from current ("dd/MM/yyyy" or "dd/MM/yyyy HH:mm:ss",
 * now when not valid), and hands the pick on as week of year, year, date "dd/MM/yyyy", month, day of week
 * (1 Monday .. 7 Sunday) and time "HH:mm".
 */
public class ConditionDialog extends AlertDialog {

    public interface Listener {
        void onSelected(String week, String year, String date, String month, String dow, String time);
    }

    public ConditionDialog(Context context, String title, String message, String current, boolean isDate,
                           final boolean selectHour, final Listener listener) {
        super(context);
        setTitle(title);
        final Calendar c = Calendar.getInstance();
        try {
            Date d = new SimpleDateFormat(current.contains(":") ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy").parse(current);
            c.setTime(d);
        } catch (Exception e) {
            // now
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
        if (selectHour) layout.addView(timePicker);
        setView(layout);
        setButton(BUTTON_POSITIVE, "ACEPTAR", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Calendar p = Calendar.getInstance();
                p.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        selectHour ? timePicker.getHour() : 0, selectHour ? timePicker.getMinute() : 0, 0);
                int dow = (p.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                listener.onSelected(String.valueOf(p.get(Calendar.WEEK_OF_YEAR)), String.valueOf(p.get(Calendar.YEAR)),
                        new SimpleDateFormat("dd/MM/yyyy").format(p.getTime()), String.valueOf(p.get(Calendar.MONTH) + 1),
                        String.valueOf(dow), new SimpleDateFormat("HH:mm").format(p.getTime()));
            }
        });
        setButton(BUTTON_NEGATIVE, "CANCELAR", (DialogInterface.OnClickListener) null);
    }
}
