package channel;

/**
 * STAND-IN for the SPI channel of the built-in printer of some POS devices (a native driver).
 * There is no such channel here: opening, closing and resetting do nothing and a read returns -1
 * (nothing read), so the project's printer code runs and sees no SPI printer.
 */
public class SpiChannel {
    private static final SpiChannel instance = new SpiChannel();

    public static SpiChannel getInstance() {
        return instance;
    }

    public void initChannel() {
    }

    public void closeChannel() {
    }

    public void resetChannel() {
    }

    public int read(byte[] buffer) {
        return -1;
    }
}
