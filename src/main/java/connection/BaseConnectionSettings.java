package connection;

import encoding.Device;

/**
 * Base of the settings classes of each connection type.
 */
public class BaseConnectionSettings implements ConnectionSettings {
    Device encoding = Device.CP858;

    public BaseConnectionSettings() { }

    public BaseConnectionSettings(ConnectionSettings another) {
        setEncoding(another.getEncoding());
    }

    @Override
    public Device getEncoding() {
        return encoding;
    }

    @Override
    public Device getDevice() {
        return encoding;
    }

    public BaseConnectionSettings setEncoding(Device encoding) {
        this.encoding = encoding;
        return this;
    }

    public BaseConnectionSettings setDevice(Device device) {
        return setEncoding(device);
    }
}
