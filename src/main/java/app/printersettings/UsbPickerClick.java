/*
 * Opens the USB device list and copies the returned path, unchanged, into the form's USB path
 * field through updateUsbText.
 */
package app.printersettings;

import android.view.View;

import com.bratatix.sofyprinting.activities.UsbDeviceListActivity;

class UsbPickerClick implements View.OnClickListener {

    final ConnectionFormView owner;

    UsbPickerClick(ConnectionFormView owner) {
        this.owner = owner;
    }

    private void updateUsbText(String usb) {
        owner.usbPathField.setText(usb);
    }

    @Override
    public void onClick(View v) {
        UsbDeviceListActivity.start(
                owner.context,
                usb -> updateUsbText(usb));
    }
}
