package connection;

import encoding.Encoding;

/**
 * Base of the settings classes of each connection type.
 */
public class BaseConnectionSettings implements ConnectionSettings {
    Encoding encoding = Encoding.CP858;

    public BaseConnectionSettings() { }

    public BaseConnectionSettings(ConnectionSettings another) {
        setEncoding(another.getEncoding());
    }

    @Override
    public Encoding getEncoding() {
        return encoding;
    }

    @Override
    public Encoding getDevice() {
        return encoding;
    }

    public BaseConnectionSettings setEncoding(Encoding encoding) {
        this.encoding = encoding;
        return this;
    }

    public BaseConnectionSettings setDevice(Encoding device) {
        return setEncoding(device);
    }
}
