package paytef;

import connection.ConnectionSettings;

/**
 * Settings of a Paytef terminal: the address of its host.
 */
public interface HostDevice extends ConnectionSettings {
    String getAddress();
}
