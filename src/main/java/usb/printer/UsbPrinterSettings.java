/*
 * Adds the device address and the auto-select flag to the generic connection settings.
 */
package usb.printer;

import connection.ConnectionSettings;

public interface UsbPrinterSettings extends ConnectionSettings {
    boolean isAutoSelect();

    String getAddress();
}
