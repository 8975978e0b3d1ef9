package casio;

import connection.ConnectionSettings;
import tty.BaudRate;
import tty.FlowControl;

/**
 * Settings of a Casio register on a serial line.
 */
public interface ProtocolDevice extends ConnectionSettings {
    FlowControl getFlowControl();

    BaudRate getBaudRate();
}
