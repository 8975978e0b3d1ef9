/*
 * Opens the TTY device list and copies the returned device path, unchanged, into the form's file
 * path field through updateTtyText.
 */
package app.printersettings;

import android.view.View;

import com.bratatix.sofyprinting.activities.TtyDeviceListActivity;

class TtyPickerClick implements View.OnClickListener {

    final ConnectionFormView owner;

    TtyPickerClick(ConnectionFormView owner) {
        this.owner = owner;
    }

    private void updateTtyText(String tty) {
        owner.filePathField.setText(tty);
    }

    @Override
    public void onClick(View v) {
        TtyDeviceListActivity.start(
                owner.context,
                tty -> updateTtyText(tty));
    }
}
