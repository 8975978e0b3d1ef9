package weltetor;

import static org.junit.Assert.assertEquals;

import java.io.File;

/** Tests' signing certificate: a PKCS#12 file (password "secreto", alias "firma") that keytool makes for the holder given. */
public final class TestCertificate {
    private TestCertificate() {
    }

    public static void make(File p12, String holder) throws Exception {
        assertEquals(0, new ProcessBuilder("keytool", "-genkeypair", "-keystore", p12.getPath(), "-storetype", "PKCS12",
                "-storepass", "secreto", "-keyalg", "RSA", "-keysize", "2048", "-alias", "firma", "-validity", "30",
                "-dname", "CN=" + holder + ", C=ES").redirectErrorStream(true).start().waitFor());
    }
}
