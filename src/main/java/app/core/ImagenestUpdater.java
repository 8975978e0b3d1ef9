/*
 * Downloads an image archive over HTTPS into a random temporary directory and replaces the
 * contents of the imagenestpv folder under the base directory with its entries. The archive is
 * read twice: once to learn whether its entries sit under an imagenestpv/ folder, and once to
 * extract. The temporary directory is deleted in the outer finally, whether or not the update
 * succeeded.
 */
package app.core;

import app.config.AppInfo;

import app.util.FileOps;
import app.util.TempDirectory;
import app.util.TlsSetup;
import app.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;

public class ImagenestUpdater {
	
	static public void update() throws IOException {

		String prefijo = "imagenestpv";

		File dir = TempDirectory.createRandomDir();
		File fzip = new File(dir, "imagenestpv.zip");
		try {
			
			File fDestino = new File(AppInfo.baseDir, "imagenestpv");
			if(!fDestino.exists()) {
				fDestino.mkdir();
			}
			// Also catches the case where a plain file already has this name or mkdir failed.
			if(!fDestino.isDirectory())
				throw new RuntimeException(fDestino.getAbsolutePath() + " no es un directorio");
			
			// Any failure on the first URL, including a non-success HTTP status, falls back to the
			// second URL; a failure there propagates.
			try {
				download("https://www.tpv-vendor.example/update/IMAGENESTPV.zip", fzip);
			} catch(Exception e) {
				download("https://www.tpv-vendor.example/wp-content/uploads/descargas/_beta/comunes/imagenestpv.zip", fzip);
			}
			
			// The folder is emptied only after a download has succeeded, so a failed download
			// leaves the old images in place.
			FileOps.cleanDir(fDestino);

			// Si ninguna entrada esta bajo "imagenestpv/" se extrae desde la raiz del zip
			ZipArchiveEntry e;
			// Reaching the end of the entries without a match sets the prefix to empty, so
			// extraction then starts from the archive root.
			ZipArchiveInputStream zis = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(fzip)));
			try {
			while(true) {
				e = zis.getNextZipEntry();
				if(e == null) {
					prefijo = "";
					break;
				}
				if(e.getName().startsWith(prefijo + "/")) {
					break;
				}
			}
			} finally {
				zis.close();
			}

			// A zip input stream only reads forward, so a fresh stream is opened for extraction.
			zis = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(fzip)));
			try {
				ZipUtils.extractEntries(zis, prefijo, fDestino, true);
			} finally {
				zis.close();
			}
			
		} finally {
			FileOps.deleteQuietly(dir);
		}

	}
	
	/**
	 * Uses the strict TLS client; a non-success status throws, otherwise the body is streamed into
	 * the file.
	 */
	private static void download(String url, File fDestino) throws IOException {
	
		OkHttpClient.Builder hcb = TlsSetup.getStrictClient();
		Response rs = hcb.build().newCall(new Request.Builder().url(url).get().build()).execute();
		try {
		if(!rs.isSuccessful())
			throw new RuntimeException("HTTP ERROR " + rs.code());

		InputStream is = rs.body().byteStream();
		FileOutputStream fos = new FileOutputStream(fDestino);
		try {
			IOUtils.copy(is, fos);
		} finally {
			fos.close();
		}
		is.close();		
		} finally {
			// Closing the response in finally also releases the connection when the status check
			// throws.
			rs.close();
		}
		
	}

}
