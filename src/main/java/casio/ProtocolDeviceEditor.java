package casio;

import connection.BaseConnectionSettings;
import tty.BaudRate;
import tty.FlowControl;

public class ProtocolDeviceEditor extends BaseConnectionSettings implements ProtocolDevice {
    FlowControl flowControl = FlowControl.NONE;
    BaudRate baudRate = BaudRate.BAUD_RATE_DEFAULT;

    @Override
    public FlowControl getFlowControl() {
        return flowControl;
    }

    @Override
    public BaudRate getBaudRate() {
        return baudRate;
    }

    public ProtocolDeviceEditor setFlowControl(FlowControl flowControl) {
        this.flowControl = flowControl;
        return this;
    }

    public ProtocolDeviceEditor setBaudRate(BaudRate baudRate) {
        this.baudRate = baudRate;
        return this;
    }
}
