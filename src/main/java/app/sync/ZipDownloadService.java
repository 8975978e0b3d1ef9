package app.sync;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import app.log.ErrorLog;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Orquesta la creación asíncrona del ZIP en segundo plano,
 * entrega el archivo cuando está listo y lo borra al terminar.
 */
public class ZipDownloadService {

    /**
     * An empty zipPath with busy false means no ZIP exists. A non-empty path with busy false means
     * one is ready to be served once.
     */
    private volatile String zipPath = "";     // Ruta del ZIP terminado
    private volatile boolean busy = false; // ZIP en creación

    /**
     * busy and zipPath are also written from the executor thread in createZip.
     */
    private final Semaphore lock = new Semaphore(1);
    /**
     * A single worker thread, so at most one ZIP is built at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


    /* ============================================================
     *  LÓGICA INTERNA
     * ============================================================ */

    private void createZip(String path, String recurso, File zipDir) {
        // Written beside the folder, not inside it, as "<path>_<millis>.zip", so it is not zipped
        // into itself.
        String name = path + "_" + (new Date()).getTime() + ".zip";
        File zipFile = new File(name);
        try {
            ZipArchiveOutputStream out =
                    new ZipArchiveOutputStream(new FileOutputStream(zipFile));
            try {
                AlertDialogs.addToZip(out, zipDir, "");
                // Set before close, but busy stays true until finally, so handleRequest does not
                // serve the file while it is still being closed.
                zipPath = zipFile.getAbsolutePath(); // guarda la ruta del ZIP finalizado
            } catch (Throwable e) {
                try { out.close(); } catch (Throwable z) { }
                throw e;
            }
            out.close();
        } catch (FileNotFoundException e) {
            ErrorLog.error(String.format("Error enviando %s a TPV", recurso), e);
        } catch (IOException e) {
            ErrorLog.error(String.format("Error enviando %s a TPV", recurso), e);
        } finally {
            // Cleared on every outcome. After a failure zipPath stays empty, so the next request
            // starts a new ZIP.
            busy = false;
        }
    }

    /**
     * Devuelve el fichero listo y lo marca para borrado.
     */
    private Response serveZip(String recurso) {
        try {
            File file = new File(zipPath);
            Response webResponse = this.streamFile(file);
            webResponse.addHeader("Content-Disposition",
                    String.format("attachment; filename=\"%s\"", file.getName()));
            // Cleared so the next request builds a fresh ZIP; this one is deleted when its stream
            // closes.
            zipPath = ""; // Resetea la ruta al terminar
            return webResponse;
        } catch (FileNotFoundException e) {
            ErrorLog.error(String.format("Error enviando %s a TPV", recurso), e);
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Archivo no encontrado");
        }
    }

    private Response streamFile(File file) throws FileNotFoundException {
        DeletingFileInputStream stream = new DeletingFileInputStream(this, file, file);
        // The length is file.length() taken now; the stream deletes the file on close.
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/zip", stream, file.length());

    }

    /**
     * Lanza la generación del ZIP en un hilo aparte y devuelve 202 «#ZIP_CREATE_START#».
     */
    private Response startZipAsync(String path, String recurso) {
        // Set before the folder check and reset when the folder is missing, so a later request can
        // retry.
        busy = true;

        String dir_relevante = path;
        File zipDir = new File(dir_relevante);

        if (!zipDir.exists()) {
            busy = false;
            ErrorLog.warning(String.format("Error enviando %s no existe la carpeta: %s", recurso, zipDir));
            return NanoHTTPD.newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain",
                    String.format("No existe la carpeta de %s", recurso));
        }
        // Runs on the executor, so this returns 202 at once while the ZIP is built.
        executor.execute(() -> runZipJob(path, recurso, zipDir));

        return NanoHTTPD.newFixedLengthResponse(Status.ACCEPTED, "text/plain", "#ZIP_CREATE_START#");
    }

    /* ============================================================
     *  MÉTODO PÚBLICO
     * ============================================================ */

    /**
     * Gestiona la descarga de un ZIP. Devuelve:
     *  – 202 «#ZIP_CREATE_START#» si ha arrancado el proceso,
     *  – 200 «#ZIP_IN_PROGRESS#» si sigue trabajando,
     *  – 200 con el ZIP si ya está listo,
     *  – null si se produce un error.
     */
    public synchronized Response handleRequest(String path, String recurso) {
        try {
            lock.acquire();
            // No ZIP and no job running: start one. A finished ZIP is served; otherwise the job is
            // still running.
            if (zipPath.isEmpty() && !busy) {
                return startZipAsync(path, recurso);
            }

            if (!busy) {
                return serveZip(recurso);
            }

            return NanoHTTPD.newFixedLengthResponse(Status.OK,
                    "text/plain", "#ZIP_IN_PROGRESS#");
        } catch (Exception e) {
            // Any failure, including an interrupted acquire, yields null.
            return null;
        } finally {
            lock.release();
        }
    }

    private void runZipJob(String path, String recurso, File zipDir) {
        createZip(path, recurso, zipDir);
    }
}
