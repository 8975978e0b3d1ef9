package app.tls;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.TlsSocketFactory;

/**
 * Socket factory of an SSL context built from the given trust settings and client keys (null: none),
 * with TLS 1.2/1.3 switched on in every socket.
 */
public class TlsSocketFactory2 extends TlsSocketFactory {

    public TlsSocketFactory2(X509TrustManager trustManager, KeyManager[] keyManagers) throws Exception {
        super(context(trustManager, keyManagers));
    }

    private static SSLSocketFactory context(X509TrustManager trustManager, KeyManager[] keyManagers) throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(keyManagers, new TrustManager[]{trustManager}, null);
        return ctx.getSocketFactory();
    }
}
