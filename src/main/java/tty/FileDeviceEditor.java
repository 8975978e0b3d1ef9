package tty;

import connection.BaseConnectionSettings;

public class FileDeviceEditor extends BaseConnectionSettings implements FileDevice {
    String path = "";
    BaudRate baudRate = BaudRate.BAUD_RATE_DEFAULT;
    boolean optionEnabled;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public BaudRate getBaudRate() {
        return baudRate;
    }

    @Override
    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public FileDeviceEditor setPath(String path) {
        this.path = path;
        return this;
    }

    public FileDeviceEditor setBaudRate(BaudRate baudRate) {
        this.baudRate = baudRate;
        return this;
    }

    public FileDeviceEditor setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
        return this;
    }
}
