/*
 * Opens a device chooser for the auxiliary printer based on the type code in printerTypeView.
 * Codes 0, 2 and 10 start the TCP, TTY and USB device lists, whose callbacks write the chosen
 * address into deviceAddressView. Code 98 shows the screen's devicePicker. Code 1 starts
 * DeviceListActivity for a result with request code 15603. Any other code does nothing.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

import com.bratatix.sofyprinting.activities.TcpDeviceListActivity;
import com.bratatix.sofyprinting.activities.TtyDeviceListActivity;
import com.bratatix.sofyprinting.activities.UsbDeviceListActivity;
import com.bratatix.tpvand2.utilidades_apk.DeviceListActivity;

class PrinterTypeClickListener implements View.OnClickListener {
    final impresoraaux screen;
    public void onClick(View view) {
        // Each code is tested on its own as an exact string, so text with spaces or a leading zero
        // opens no chooser.
        if (screen.printerTypeView.getText().toString().equals("0")) {
            TcpDeviceListActivity.start(screen, this::onTcpDeviceChosen);
        }if (screen.printerTypeView.getText().toString().equals("2")) {
            TtyDeviceListActivity.start(screen, this::onTtyDeviceChosen);
        }if (screen.printerTypeView.getText().toString().equals("10")) {
            UsbDeviceListActivity.start(screen, this::onUsbDeviceChosen);
        }
        if (screen.printerTypeView.getText().toString().equals("98"))
        {
            screen.devicePicker.show();
        }
        if (screen.printerTypeView.getText().toString().equals("1")) {
            screen.startActivityForResult(new Intent(screen, DeviceListActivity.class), 15603);
        }
    }

    PrinterTypeClickListener(impresoraaux i) {
        screen = i;
    }

    /**
     * Each chooser hands back one address string, which replaces the text of deviceAddressView.
     */
    private void onTcpDeviceChosen(String macOfSelectedDevice) {
        screen.deviceAddressView.setText(macOfSelectedDevice);
    }
    private void onTtyDeviceChosen(String macOfSelectedDevice) {
        screen.deviceAddressView.setText(macOfSelectedDevice);
    }
    private void onUsbDeviceChosen(String macOfSelectedDevice) {
        screen.deviceAddressView.setText(macOfSelectedDevice);
    }
}
