package spi;

/**
 * STAND-IN for the SPI-bus printer built into some POS devices (its vendor driver is a native
 * service). There is no such bus here: bytes sent are dropped and the status handed in is only
 * kept, so the project's printer code runs and sees no SPI printer answering.
 */
public class SpiPrinter {
    private static final SpiPrinter instance = new SpiPrinter();
    private static volatile int status = -1;

    public static SpiPrinter getInstance() {
        return instance;
    }

    public static void updateStatus(int newStatus) {
        status = newStatus;
    }

    public void sendBytes(byte[] data) {
    }

    public void sendData(byte[] data) {
    }
}
