/*
 * Static helpers for the certificate and key file pair whose locations come from CertificateFiles.
 * They install the pair from a PKCS#12 file and password, delete it, check that both files exist,
 * load it, and read the subject and expiry. Each query first checks that both files exist and
 * returns false or null when either is missing, and it reloads the files on every call.
 */
package weltetor;

import java.io.File;
import java.util.Date;

import enrollment.CertificateFiles;
import enrollment.KeyStoreInfo;

public class AeatCertificate {

	/**
	 * Each delete is in its own try, so a failure on the certificate file still lets the key file
	 * be deleted; delete results are not checked.
	 */
	public static void deleteCertificateFiles() {
		try {
			CertificateFiles.getCertificateFile().delete();
		} catch (Exception ignored) {
		}

		try {
			CertificateFiles.getKeyFile().delete();
		} catch (Exception ignored) {
		}
	}

	public static boolean isTestCertificate() {
		if (!certificateFilesExist())
			return false;
		KeyStoreInfo keyStoreInfo = loadCertificateInfo();
		// The subject DN is formatted first, and the NIF match runs on that formatted text.
		String subjectDN = keyStoreInfo.certificate.getSubjectDN().getName();
		String subjectName = CertificateFiles.formatSubjectName(subjectDN);
		// NIFs de certificados de prueba
		return subjectName.contains("99999910G") || subjectName.contains("A39200019");
	}

	/** @return {@code true}, si hay un certificado y está caducado */
	public static boolean isCertificateExpired() {
		if (!certificateFilesExist())
			return false;
		Date expirationDate = loadCertificateInfo().certificate.getNotAfter();
		Date now = new Date();
		// The expiry instant itself already counts as expired because the comparison uses <=.
		return expirationDate.getTime() <= now.getTime();
	}

	/** @return {@code null}, si no hay certificado */
	public static Date getExpiryDate() {
		if (!certificateFilesExist())
			return null;
		return loadCertificateInfo().certificate.getNotAfter();
	}

	public static KeyStoreInfo loadCertificateInfo() {
		return CertificateFiles.load(CertificateFiles.getCertificateFile(), CertificateFiles.getKeyFile());
	}

	public static boolean certificateFilesExist() {
		return CertificateFiles.getCertificateFile().exists()
				&&
				CertificateFiles.getKeyFile().exists();
	}

	public static void installCertificate(File p12File, String password) {
		CertificateFiles.install(p12File, password, CertificateFiles.getCertificateFile(), CertificateFiles.getKeyFile());
	}
}
