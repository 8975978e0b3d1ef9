package dorvitec;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Network checks of the PDA install.
 */
public class NetworkUtils {

    /** True when the address is one of this device's own: loopback, wildcard or on one of its interfaces. */
    public static boolean isLocalAddress(InetAddress address) {
        if (address.isAnyLocalAddress() || address.isLoopbackAddress()) {
            return true;
        }
        try {
            return NetworkInterface.getByInetAddress(address) != null;
        } catch (SocketException e) {
            return false;
        }
    }
}
