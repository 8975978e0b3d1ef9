/*
 * Groups a key store with an alias, an X.509 certificate and a certificate chain. The class has no
 * constructor, so each field stays null until it is assigned.
 */
package enrollment;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class KeyStoreInfo {
    public KeyStore keyStore;
    public String alias;
    public X509Certificate certificate;
    public Certificate[] certificateChain;
}
