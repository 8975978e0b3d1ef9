package tcp;

import connection.ConnectionSettings;

/**
 * Settings of a network device: its address, "host" or "host:port".
 */
public interface AddressDevice extends ConnectionSettings {
    String getAddress();
}
