/*
 * Wraps an Encoding so that list widgets show its name.
 */
package app.printersettings;

import encoding.Encoding;

class DeviceItem {
    Encoding device;

    public DeviceItem(Encoding device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return device.getName();
    }
}
