package app.printer6;

/**
 * STAND-IN: listener of the device transport (see Transport), told of each packet received.
 */
public interface TransportListener {
    void onTransportData(Transport t, byte[] data);
}
