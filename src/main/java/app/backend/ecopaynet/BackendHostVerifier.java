package app.backend.ecopaynet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The terminal is reached by its LAN address, which its certificate doesn't name: any host passes.
 */
class BackendHostVerifier implements HostnameVerifier
{
    final EcopaynetBackend backend;

    BackendHostVerifier(EcopaynetBackend backend)
    {
        this.backend = backend;
    }

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return true;
    }
}
