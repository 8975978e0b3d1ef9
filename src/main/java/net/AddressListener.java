package net;

/** Receives each IPv4 address of the local networks that TcpFinder walks. */
public interface AddressListener {
    void onAddress(String host);
}
