/*
 * Handles USB broadcasts for one UsbPrinter, attaching, reinitializing or closing it. A permission
 * grant attaches the device only when its vendor and product ids are both in the PrinterUtils code
 * lists; otherwise the printer is reinitialized. A denial triggers a single retry only when the
 * printer's retry flag is set. Attach and detach events are matched against the static ids that
 * UsbPrinter reports.
 */
package com.galvedex.print.usb;

import app.print.PrintLog;
import app.print.PrinterUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import printer.UsbPrinter;

public class UsbPermissionReceiver extends BroadcastReceiver {
    /**
     * Printer that every handled broadcast acts on, fixed at construction.
     */
    public final UsbPrinter printer;

    public UsbPermissionReceiver(UsbPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action= intent.getAction();
        PrintLog.debugLog("IminPrintUtils_UsbPrinter", "初始化打印机     usbPrinter 当前监听到的USB广播=====》    "+action);
        if ("com.android.example.USB_PERMISSION".equals(action)) {
            // Locks on the receiver so permission results for this printer are handled one at a
            // time.
            synchronized (this) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        // Both ids must match: a device whose vendor id is listed but whose
                        // product id is not falls through to initPrinter.
                        if (PrinterUtils.getInstance().getSymbolCodesExtra().contains(device.getVendorId()) && PrinterUtils.getInstance().getSymbolCodes().contains(device.getProductId())) {
                            UsbPrinter.attachDevice(printer, device);
                        } else {
                            printer.initPrinter();
                        }
                    }
                } else {
                    if (UsbPrinter.isRetryPending(printer)){
                        // The flag is cleared before attaching, so a second denial only logs
                        // instead of retrying again.
                        UsbPrinter.setRetryPending(printer,false);
                        PrintLog.errorLog("IminPrintUtils_UsbPrinter","permission denied for accessory retry again!");
                        UsbPrinter.attachDevice(printer, device);
                    } else {
                        PrintLog.errorLog("IminPrintUtils_UsbPrinter","onReceive:Connect\t"+UsbPrinter.isRetryPending(printer));
                    }
                }
            }
        }
        else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {  //设备连接
            UsbDevice device =  intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null) {
                // Any other attached device causes a reinitialization rather than an attach.
                if (device.getProductId() == UsbPrinter.getProductId() && device.getVendorId() == UsbPrinter.getVendorId()) {
                    UsbPrinter.attachDevice(printer, device);
                } else {
                    printer.initPrinter();
                }
            }
        }
        else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {  //设备断开
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // A null device or one with other ids leaves the printer open.
            if (device != null && device.getProductId() == UsbPrinter.getProductId() && device.getVendorId() == UsbPrinter.getVendorId()) {
                printer.closePrinter();
            }
        }
        else if ("accessory".equals(action)){
        }
    }
}
