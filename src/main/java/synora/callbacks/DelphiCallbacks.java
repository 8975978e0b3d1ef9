package synora.callbacks;

/**
 * Calls back into the host program that embeds these services: the last status text of a
 * closing run without a screen, which the host shows while it waits.
 */
public final class DelphiCallbacks {

    public static volatile String cierreServiceStatus = "";

    private DelphiCallbacks() {
    }

    public static void CierreService_hacerCierre_setStatus(String status) {
        cierreServiceStatus = status;
    }
}
