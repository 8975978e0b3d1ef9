package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button, which runs the given listener.
 */
public class MessageDialog extends AlertDialog {
    public MessageDialog(Context context, DialogInterface.OnClickListener listener, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "ACEPTAR", listener);
    }
}
