package app.printer6;

/**
 * STAND-IN for the device's native printer/display transport (a vendor library over the device's
 * port driver). There is no such device here: every open and command reports -1 (no device),
 * and nothing is received, so the project's printer6 code runs and sees a missing device.
 */
public class Transport {
    private TransportListener listener;

    public int open(int protocol, int timeout, int retries, int connectionType, int port, String address) {
        return -1;
    }

    public int openChannel(int protocol, int mode, int channel, int type, String address) {
        return -1;
    }

    public int close(int mode) {
        return -1;
    }

    public int execute(int command, byte[] request, int length, byte[] response) {
        return -1;
    }

    public int getReceivedLength() {
        return 0;
    }

    public int setListener(TransportListener listener) {
        this.listener = listener;
        return 0;
    }
}
