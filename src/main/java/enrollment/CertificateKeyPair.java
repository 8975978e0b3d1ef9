/*
 * Pairs a certificate with a key in two public, mutable fields that the constructor sets together.
 */
package enrollment;

import java.security.Key;
import java.security.cert.Certificate;

public class CertificateKeyPair {
    public Certificate certificate;
    public Key key;

    public CertificateKeyPair(Certificate certificate, Key key) {
        this.certificate = certificate;
        this.key = key;
    }
}
