package com.bratatix.tpvand2.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.util.Calendar;

/**
 * OK of the technician's prompt: runs the action when the typed key is today's code (day of the
 * week, Sunday 7, times 1535 times the day of the month), as the update code of the same screen.
 */
class TechnicianKeyOkListener implements DialogInterface.OnClickListener {
    final LaunchSettingsActivity activity;
    final EditText userInput;
    final Runnable action;

    TechnicianKeyOkListener(LaunchSettingsActivity activity, EditText userInput, Runnable action) {
        this.activity = activity;
        this.userInput = userInput;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day == 0) day = 7;
        int code = day * 1535 * c.get(Calendar.DAY_OF_MONTH);
        if (userInput.getText().toString().trim().equals("" + code)) {
            action.run();
        } else {
            ToastUtils.showToast(activity.getString(R.string.clave_incorrecta));
        }
    }
}
