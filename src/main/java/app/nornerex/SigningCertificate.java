package app.nornerex;

import enrollment.KeyStoreInfo;
import weltetor.AeatCertificate;

/** The NorneRex signing certificate: the one installed in the certificate files. */
public class SigningCertificate {
    public static boolean isLoaded() {
        return AeatCertificate.certificateFilesExist();
    }

    public static KeyStoreInfo getCertificateInfo() {
        return AeatCertificate.loadCertificateInfo();
    }
}
