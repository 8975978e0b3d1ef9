package app.backend.ecopaynet;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts the terminal's certificate whatever it is: the terminal on the LAN serves a self-signed
 * one and is authenticated by its pre-shared key instead.
 */
class TrustAllManager implements X509TrustManager
{
    final EcopaynetBackend backend;

    TrustAllManager(EcopaynetBackend backend)
    {
        this.backend = backend;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
