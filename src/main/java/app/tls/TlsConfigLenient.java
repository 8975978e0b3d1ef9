package app.tls;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Trust settings of the lenient client (devices on the local network with their own certificates):
 * any server certificate is accepted.
 */
public class TlsConfigLenient extends TlsConfig {

    public TlsConfigLenient() throws Exception {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
