package enrollment;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import app.config.AppInfo;

/**
 * The installed signing certificate: its chain (DER, concatenated) and its PKCS#8 private key, in
 * two files under the app's data directory. Loaded back as an in-memory key store with an empty
 * password.
 */
public class CertificateFiles {
    public static final String ALIAS = "weltetor";

    public static File getCertificateFile() {
        return new File(AppInfo.dataDir, "weltetor/certificado.cer");
    }

    public static File getCertFile() {
        return getCertificateFile();
    }

    public static File getKeyFile() {
        return new File(AppInfo.dataDir, "weltetor/certificado.key");
    }

    /** Takes the first key entry of a PKCS#12 file. A wrong password or a file with no key throws. */
    public static void install(File p12File, String password, File certFile, File keyFile) {
        try (InputStream in = new FileInputStream(p12File)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pwd = password == null ? new char[0] : password.toCharArray();
            ks.load(in, pwd);
            CertificateKeyPair pair = null;
            Certificate[] chain = null;
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements() && pair == null; ) {
                String alias = e.nextElement();
                if (ks.isKeyEntry(alias)) {
                    Key key = ks.getKey(alias, pwd);
                    chain = ks.getCertificateChain(alias);
                    pair = new CertificateKeyPair(chain[0], key);
                }
            }
            if (pair == null) {
                throw new IllegalArgumentException("El fichero no contiene ninguna clave privada");
            }
            certFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(certFile)) {
                for (Certificate c : chain) {
                    out.write(c.getEncoded());
                }
            }
            try (FileOutputStream out = new FileOutputStream(keyFile)) {
                out.write(pair.key.getEncoded());
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Error instalando certificado: " + e.getMessage(), e);
        }
    }

    public static KeyStoreInfo load(File certFile, File keyFile) {
        try {
            List<Certificate> chain = new ArrayList<>(CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(Files.readAllBytes(certFile.toPath()))));
            byte[] keyBytes = Files.readAllBytes(keyFile.toPath());
            String algorithm = chain.get(0).getPublicKey().getAlgorithm();
            PrivateKey key = KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            KeyStoreInfo info = new KeyStoreInfo();
            info.keyStore = KeyStore.getInstance("PKCS12");
            info.keyStore.load(null, null);
            info.certificateChain = chain.toArray(new Certificate[0]);
            info.keyStore.setKeyEntry(ALIAS, key, new char[0], info.certificateChain);
            info.alias = ALIAS;
            info.certificate = (X509Certificate) chain.get(0);
            return info;
        } catch (Exception e) {
            throw new RuntimeException("Error cargando certificado", e);
        }
    }

    /** The subject DN with its parts one a line, e.g. "CN=X, SERIALNUMBER=Y" gives "CN=X\nSERIALNUMBER=Y". */
    public static String formatSubjectName(String subjectDN) {
        return subjectDN.replaceAll(",\\s*(?=[A-Za-z.0-9]+=)", "\n").trim();
    }

    public static String describe(X509Certificate certificate) {
        return formatSubjectName(certificate.getSubjectX500Principal().getName())
                + "\n\nEmisor: " + formatSubjectName(certificate.getIssuerX500Principal().getName())
                + "\nValido hasta: " + certificate.getNotAfter();
    }

    /** The serial number in upper-case hex. */
    public static String getSerial(X509Certificate certificate) {
        BigInteger serial = certificate.getSerialNumber();
        return serial.toString(16).toUpperCase();
    }
}
