/*
 * Mutable settings holder for the USB printer, adding the device address string and the
 * auto-select flag to the base connection settings. Setters return this so calls can be chained,
 * and the copy constructor copies the base settings, address and flag from another instance.
 */
package usb.printer;

import connection.BaseConnectionSettings;

public class UsbPrinterConfig extends BaseConnectionSettings implements UsbPrinterSettings {
    String address = "";
    boolean autoSelect = false;

    public UsbPrinterConfig() { }

    public UsbPrinterConfig(UsbPrinterSettings another) {
        super(another);
        setAddress(another.getAddress());
        setAutoSelect(another.isAutoSelect());
    }

    @Override
    public boolean isAutoSelect() {
        return autoSelect;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public UsbPrinterConfig setAddress(String address) {
        this.address = address;
        return this;
    }

    public UsbPrinterConfig setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
        return this;
    }
}
