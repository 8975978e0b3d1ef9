package display;

import android.content.DialogInterface;

/**
 * The OK button of the customer display's message: closes the message.
 */
class MessageOkClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
