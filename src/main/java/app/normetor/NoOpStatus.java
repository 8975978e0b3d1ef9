package app.normetor;

public final class NoOpStatus {
    /**
     * Discards the status. StatusListener.NONE points here.
     */
    public static void noOp(String status) {
    }

    // Loads StatusListener.NONE when this class is initialized.
    static {
        StatusListener none = StatusListener.NONE;
    }
}
