package weltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.config.AppInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import enrollment.KeyStoreInfo;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.token.PatchedKeyStoreSignatureToken;

/** The signing certificate: imported from a PKCS#12 file the test makes with keytool, kept, loaded and used to sign. */
@RunWith(RobolectricTestRunner.class)
public class AeatCertificateTest {

    @Test
    public void importedCertificateIsKeptAndSigns_aWrongPasswordIsRefused() throws Exception {
        File dir = Files.createTempDirectory("weltetor").toFile();
        AppInfo.dataDir = dir.getPath();
        File p12 = new File(dir, "cert.p12");
        TestCertificate.make(p12, "EMPRESA PRUEBA - 99999910G");

        try {
            AeatCertificate.installCertificate(p12, "otra");
            fail("a wrong password must not install the certificate");
        } catch (RuntimeException expected) {
        }
        assertFalse(AeatCertificate.certificateFilesExist());

        AeatCertificate.installCertificate(p12, "secreto");
        assertTrue(AeatCertificate.certificateFilesExist());
        assertTrue(AeatCertificate.isTestCertificate());
        assertFalse(AeatCertificate.isCertificateExpired());

        // Opened as WeltetorService.signXml opens it: empty password, key by alias.
        KeyStoreInfo info = AeatCertificate.loadCertificateInfo();
        PatchedKeyStoreSignatureToken token = new PatchedKeyStoreSignatureToken(info.keyStore, new KeyStore.PasswordProtection(new char[0]));
        SignatureValue value = token.sign(new ToBeSigned("registro".getBytes("UTF-8")), DigestAlgorithm.SHA256, token.getKey(info.alias));
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(info.certificate);
        verify.update("registro".getBytes("UTF-8"));
        assertTrue(verify.verify(value.getValue()));

        AeatCertificate.deleteCertificateFiles();
        assertFalse(AeatCertificate.certificateFilesExist());
    }
}
