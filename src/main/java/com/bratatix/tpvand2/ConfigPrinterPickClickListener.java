/*
 * Lets the printer settings screen pick a device address for the printer type typed in its type
 * field. The type is parsed as an integer: 0 opens the TCP device list, 2 the TTY list, and 10 or
 * 11 the USB list. An empty or non-numeric type, or any other number, shows the screen's
 * ipPopupMenu instead. Each device list reports its choice through a callback that writes the
 * address into the screen's deviceAddressField.
 */
package com.bratatix.tpvand2;

import android.view.View;

import app.util.ParseUtils2;

import com.bratatix.sofyprinting.activities.TcpDeviceListActivity;
import com.bratatix.sofyprinting.activities.TtyDeviceListActivity;
import com.bratatix.sofyprinting.activities.UsbDeviceListActivity;

class ConfigPrinterPickClickListener implements View.OnClickListener {
	final config screen;

	@Override
	public void onClick(View view) {
		// A null parse result means the field holds no integer, so the later intValue calls are
		// reached only with a parsed number.
		if (ParseUtils2.parseIntOrNull(screen.printerTypeField.getText().toString()) == null) {
			this.screen.ipPopupMenu.show();
			return;
		}
		if (ParseUtils2.parseIntOrNull(screen.printerTypeField.getText().toString())
				.intValue() == 0) {
			TcpDeviceListActivity.start(screen, this::applyTcpAddress);
		} else if (ParseUtils2.parseIntOrNull(screen.printerTypeField.getText().toString())
				.intValue() == 2) {
			TtyDeviceListActivity.start(screen, this::applyTtyAddress);
		}

		else if (ParseUtils2.parseIntOrNull(screen.printerTypeField.getText().toString())
				.intValue() != 10
				&& ParseUtils2.parseIntOrNull(screen.printerTypeField.getText().toString())
				.intValue() != 11) {
			this.screen.ipPopupMenu.show();
		} else {
			UsbDeviceListActivity.start(screen, this::applyUsbAddress);
		}

	}

	/**
	 * Callback for the TCP list; the TTY and USB callbacks below do the same with their own
	 * address.
	 */
	private void applyTcpAddress(String address) {
		this.screen.deviceAddressField.setText(address);
	}

	private void applyTtyAddress(String address) {
		this.screen.deviceAddressField.setText(address);
	}

	private void applyUsbAddress(String usbAddress) {
		this.screen.deviceAddressField.setText(usbAddress);
	}

	ConfigPrinterPickClickListener(config screen) {
		super();
		this.screen = screen;
	}
}
