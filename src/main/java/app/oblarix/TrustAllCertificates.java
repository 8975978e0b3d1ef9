package app.oblarix;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts any certificate: the terminal on the LAN serves a self-signed one.
 */
class TrustAllCertificates implements X509TrustManager
{
    final OblarixBackend backend;

    TrustAllCertificates(OblarixBackend backend)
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
