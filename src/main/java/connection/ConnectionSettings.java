package connection;

import encoding.Device;

/**
 * Settings that every connection has: the character set of its text (getEncoding and getDevice
 * give the same value).
 */
public interface ConnectionSettings {
    Device getEncoding();

    Device getDevice();
}
