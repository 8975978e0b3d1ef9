package connection;

import encoding.Encoding;

/**
 * Settings that every connection has: the character set of its text (getEncoding and getDevice
 * give the same value).
 */
public interface ConnectionSettings {
    Encoding getEncoding();

    Encoding getDevice();
}
