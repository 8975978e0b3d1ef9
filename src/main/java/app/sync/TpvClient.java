/*
 * Moves terminal resources over HTTP with OkHttp. Images and templates travel to and from a local
 * server on port 4866: downloadResources polls until the server stops answering with a text/plain
 * status word, then streams a ZIP to disk, reports progress, unzips it and deletes it. uploadFile
 * posts one file as a multipart form and blocks on a latch until UploadCallback fills the shared
 * OperationResult. Certificates, backups, logos and an image ZIP come from a cloud base URL
 * through a client built from TlsSetup. Errors are logged and returned in the OperationResult
 * message.
 */
package app.sync;

import app.config.AppInfo;
import app.log.ErrorLog;
import app.util.ThreadDump;
import app.util.TlsSetup;
import core.AppContext;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The static configs map is built once when the class loads and is shared by every instance. It
 * holds, for the keys "image" and "template", the endpoints, the media type and the Spanish labels
 * used in messages.
 */
public class TpvClient {
    // CONFIGURACIONES ESPECÍFICAS PARA CADA TIPO
    private static final Map<String, Map<String, String>> configs = buildConfigs();
    private AppContext config;
    /**
     * Base address for downloadResources and uploadFile only; the cloud methods build their URL
     * from the cloud.baseUrl system property instead.
     */
    private String baseUrl;
    public TpvClient(AppContext config) {
        this.config = config;

        this.baseUrl = "http://" + config.server.host + ":4866";
    }
    /**
     * Descarga archivos (imágenes o plantillas) desde el servidor
     */
    private OperationResult downloadResources(ProgressListener listener, String baseDirectory, String type) {
        OperationResult res = new OperationResult();
        OkHttpClient client = new OkHttpClient();
        // The ZIP is written inside the same folder it is extracted into, and it is deleted after
        // extraction.
        String destinationZIP = baseDirectory + "/resources.zip";
        // A terminal that has no folder for them yet gets one, as downloadCertificate does.
        new File(baseDirectory).mkdirs();
        String get_endpoint = configs.get(type).get("endpoint_get");
        String name = configs.get(type).get("plural");
        // The loop has no retry limit. It ends only after a finished download, an HTTP error or an
        // exception; status replies make it wait and ask again.
        boolean done = false;

        while (!done) {
            // Both are declared per attempt so that the finally block closes exactly this
            // attempt's response and file.
            Response rc = null;
            FileOutputStream out = null;
            try {
                Call call = client.newCall(
                        new Request.Builder()
                                .url(baseUrl + get_endpoint)
                                .build()
                );

                rc = call.execute();

                // isSuccessful covers every 2xx code, so the 202 reply that ZipDownloadService
                // sends when it starts building the ZIP also enters this branch.
                if (rc.isSuccessful()) {
                    MediaType tipoMedio = rc.body().contentType();
                    MediaType media = MediaType.parse("text/plain");

                    // A text/plain body is read as a status word. The two markers match the ones
                    // ZipDownloadService returns while the ZIP is being started or is still being
                    // built.
                    if (media.equals(tipoMedio)) {
                        String bodyStr = rc.body().string();

                        if ("#ZIP_IN_PROGRESS#".equals(bodyStr)) {
                            // continue still runs the finally block, so this attempt's response is
                            // closed before the next request is made.
                            ThreadDump.sleep(1000);
                            continue;
                        } else if ("#ZIP_CREATE_START#".equals(bodyStr)) {
                            ThreadDump.sleep(1000);
                            continue;
                        }
                    }

                    // Descargar el stream binario
                    InputStream inputStream = rc.body().byteStream();
                    // Opening the stream truncates any resources.zip left over from an earlier
                    // run.
                    out = new FileOutputStream(destinationZIP);
                    int totalBytes = 0;

                    try {
                        // A missing or non-numeric Content-Length makes parseInt throw. The empty
                        // catch then leaves totalBytes at 0, which the percent formulas treat as
                        // unknown.
                        String contentLength = rc.header("Content-Length");
                        totalBytes = Integer.parseInt(contentLength);
                    } catch (Exception e) {
                    }

                    if (listener != null) {
                        // The first report is always 0 bytes and 0 percent. It is sent before any
                        // data arrives so the listener can already show the total.
                        int projectedProgress = totalBytes > 0 ? (int) ((0 * 1.0 / totalBytes) * 100) : 0;
                        listener.onProgress(0, totalBytes, projectedProgress);
                    }

                    byte[] buffer = new byte[1024];
                    int read;
                    int accumulated = 0;
                    // read returns -1 at end of stream; the loop stops on any value of zero or
                    // less.
                    while ((read = inputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        accumulated = accumulated + read;
                        if (listener != null) {
                            // With totalBytes 512000 and accumulated 256000 this gives 0.5 × 100 =
                            // 50. With an unknown total the byte count is still reported, but
                            // percent stays 0.
                            int percent = totalBytes > 0 ? (int) ((accumulated * 1.0 / totalBytes) * 100) : 0;
                            listener.onProgress(accumulated, totalBytes, percent);
                        }
                    }

                    // The file is closed before unzipping so all bytes are on disk. The later
                    // closeQuietly in finally swallows any error from closing these a second time.
                    out.close();
                    inputStream.close();
                    rc.close();

                    // Descomprimir el zip
                    AlertDialogs.unzip(destinationZIP, baseDirectory);
                    // Removing the archive keeps only the extracted resources in baseDirectory.
                    new File(destinationZIP).delete();

                    // name is the plural label, giving for example "Las imágenes se han descargado
                    // correctamente".
                    res.setMessage(String.format("Las %s se han descargado correctamente", name));
                    res.setSuccess(true);
                    done = true;  // termina la descarga
                } else {
                    // A non-2xx status ends the loop with success still false, and the reason
                    // phrase is appended after a newline.
                    res.setMessage(String.format("Error al descargar las %s\n", name) + rc.message());
                    done = true;  // termina si hubo error HTTP
                }

            } catch (Exception e) {
                // Network, disk and unzip failures all end the loop here. success keeps the false
                // value set by OperationResult's constructor.
                ErrorLog.error(String.format("Error al descargar las %s", name), e);
                res.setMessage(String.format("Error al descargar las %s\n", name) + e);
                done = true;  // termina si hubo excepción
            } finally {
                // closeQuietly skips null entries, so this also works when the request threw
                // before rc or out were assigned.
                IOUtils.closeQuietly(out, rc);
            }
        }
        return res;
    }

    /**
     * Sube una imagen o plantilla al servidor
     */
    private OperationResult uploadFile(File file, File baseDir, String type, OperationResult res) {
        String name = configs.get(type).get("singular");
        try {
            OkHttpClient up_client = new OkHttpClient();
            // A count of one: whichever callback OkHttp calls releases it.
            final CountDownLatch latch = new CountDownLatch(1);
            String mediaType = configs.get(type).get("mediaType");
            String urlEndpoint = configs.get(type).get("endpoint_uploud");
            // The file is read from disk when the request is sent. The declared type is image/jpeg
            // for images and text/plain for templates, whatever the file's extension.
            RequestBody request_body = RequestBody.create(MediaType.parse(mediaType), file);

            String root = baseDir.getAbsolutePath();
            String full = file.getAbsolutePath();

            // The file must lie strictly below baseDir, compared as absolute path strings. With
            // root /data/img, /data/img/a/b.jpg passes, but /data/imgs/b.jpg fails because a
            // separator is required right after the root.
            if (!full.startsWith(root + File.separator) || full.equalsIgnoreCase(root)) {
                res.setMessage(String.format("La %s no esta dentro de la carpeta de correcta", name));
            } else {
                // Removes the root and one separator, so /data/img/a/b.jpg becomes "a/b.jpg". That
                // value goes in the filename field, while the file part carries only the bare name
                // b.jpg.
                String filename = full.substring(root.length() + 1);
                MultipartBody form_builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), request_body)
                        .addFormDataPart("filename", filename)
                        .build();

                Call call = up_client.newCall(
                        new Request.Builder()
                                .url(baseUrl + urlEndpoint)
                                .post(form_builder)
                                .build()
                );

                // UploadCallback writes its message and success flag into res, the same object
                // this method returns.
                call.enqueue(new UploadCallback(this, name, res, latch));
                // The wait has no timeout and lasts until OkHttp reports a response or a failure.
                // An interrupt throws InterruptedException, which the catch below turns into an
                // error message.
                latch.await();
            }

        } catch (Exception e) {
            ErrorLog.error(String.format("Error al enviar la %s al servidor", name), e);
            res.setMessage(String.format("Error al enviar la %s al servidor\n", name) + e);
        }
        return res;
    }

    /**
     * Construye las configuraciones para cada tipo (imagen / plantilla)
     */
    private static Map<String, Map<String, String>> buildConfigs() {
        Map<String, Map<String, String>> configs = new HashMap<>();

        configs.put("image", new HashMap<>());
        configs.get("image").put("mediaType", "image/jpeg");
        configs.get("image").put("endpoint_uploud", TpvEndpoint.UPLOAD_IMAGE.getPath());
        configs.get("image").put("endpoint_get", TpvEndpoint.GET_IMAGES.getPath());
        configs.get("image").put("singular", "imagen");
        configs.get("image").put("plural", "imágenes");

        configs.put("template", new HashMap<>());
        configs.get("template").put("mediaType", "text/plain");
        configs.get("template").put("endpoint_get", TpvEndpoint.GET_TEMPLATES.getPath());
        configs.get("template").put("endpoint_uploud", TpvEndpoint.UPLOAD_TEMPLATE.getPath());
        configs.get("template").put("singular", "plantilla");
        configs.get("template").put("plural", "plantillas");

        return configs;
    }
    /**
     * Descarga un certificado desde el endpoint del servidor.
     * @param nombreCertificado Identificador del certificado; si el servidor no indica nombre de fichero se usa "certificado_<id>"
     * @param token Token de autenticación
     * @return OperationResult con ruta del archivo descargado o mensaje de error
     */
    public OperationResult downloadCertificate(String nombreCertificado, String token) {
        // Certificates go to a certificados folder under AppInfo.appDir, which is created below if
        // absent.
        String baseDirectory = AppInfo.appDir + File.separator + "certificados";

        OperationResult operationResult = new OperationResult();
        // Unlike downloadResources, the cloud methods use the client configured by TlsSetup.
        OkHttpClient client = TlsSetup.getStrictClient().build();

        String endpoint = "/api/v1/weltetor/download-certificate/" + nombreCertificado;
        // The cloud.baseUrl system property overrides the default host, and it is read on every
        // call.
        String cloudBaseUrl = System.getProperty("cloud.baseUrl", "https://cloud-service.example");


        Response rc = null;
        FileOutputStream fos = null;
        try {
            // Crear carpeta de destino
            File dir = new File(baseDirectory);
            if (!dir.exists()) {
                // If the folder cannot be created, opening the output file later throws and the
                // catch reports it.
                dir.mkdirs();
            }

            Call call = client.newCall(
                    new Request.Builder()
                            .url(cloudBaseUrl + endpoint)
                            .addHeader("token", token)
                            .build()
            );

            rc = call.execute();

            // Returning here still runs the finally block, which closes the response.
            if (!rc.isSuccessful()) {
                operationResult.setMessage(String.format("Error al descargar el %s:\nHTTP %d - %s", "certificado", rc.code(), rc.message()));
                return operationResult;
            }

            // Obtener nombre de archivo desde cabecera, o fallback
            String contentDisposition = rc.header("Content-Disposition");
            String fallbackName = "certificado_" + nombreCertificado;
            // A header such as attachment; filename="certs/a.p12" gives certs/a.p12 once the
            // quotes are removed, and getName keeps only a.p12. Without the header, id 42 is saved
            // as certificado_42.
            String nombreArchivo = (contentDisposition != null && contentDisposition.contains("filename="))
                    ? new File(contentDisposition.split("filename=")[1].replace("\"", "").trim()).getName()
                    : fallbackName;

            String rutaDestino = baseDirectory + File.separator + nombreArchivo;

            InputStream is = rc.body().byteStream();
            fos = new FileOutputStream(rutaDestino);

            byte[] buffer = new byte[1024];
            int len;

            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }

            // Closing before setting success means a failed flush or close is reported as an error
            // instead of a path.
            fos.close();
            is.close();
            rc.close();

            // On success the message holds the saved file's path rather than a sentence, so
            // callers must check isSuccess before using it as a path.
            operationResult.setMessage(rutaDestino);
            operationResult.setSuccess(true);

        } catch (Exception e) {
            ErrorLog.error(String.format("Error al descargar el %s", "certificado"), e);
            operationResult.setMessage(String.format("Error al descargar el %s:\n", "certificado") + e.toString());
        } finally {
            IOUtils.closeQuietly(fos, rc);
        }

        return operationResult;
    }

    /**
     * Descarga una copia de programación desde la URL indicada.
     * @param downloadUrl de la copia.
     * @return OperationResult con ruta del archivo descargado o mensaje de error
     */
    public OperationResult downloadBackup(String downloadUrl) {
        // This method does not create the folder. If it does not exist, the FileOutputStream
        // constructor throws and the catch returns the error.
        String baseDirectory = AppInfo.appDir + File.separator + "copias" + File.separator + "copia";
        OperationResult res = new OperationResult();
        OkHttpClient client = TlsSetup.getStrictClient().build();
        Response rc = null;
        FileOutputStream fos = null;
        try {
            // Llamar a la URL para obtener la copia
            Call call = client.newCall(
                    new Request.Builder()
                            .url(downloadUrl)
                            .build()
            );

            rc = call.execute();

            if (!rc.isSuccessful()) {
                res.setMessage(String.format("Error al descargar el %s:\nHTTP %d - %s", "copia_programacion", rc.code(), rc.message()));
                return res;
            }

            String nombreArchivo = new File(downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1)).getName();
            String rutaDestino = baseDirectory + File.separator + nombreArchivo;

            File destino = new File(rutaDestino).getCanonicalFile();
            File carpetaDestino = new File(baseDirectory).getCanonicalFile();
            // Canonical paths require the file to sit directly in the backup folder. An empty
            // name, or a name such as ".." that resolves to the folder's parent, returns an error
            // before anything is written.
            if (nombreArchivo.isEmpty() || !carpetaDestino.equals(destino.getParentFile())) {
                // Closed here explicitly; the finally block closes the response again quietly.
                rc.close();
                res.setMessage(String.format("Error al descargar el %s:\nNombre de archivo no válido: %s", "copia_programacion", nombreArchivo));
                return res;
            }


            InputStream is = rc.body().byteStream();
            fos = new FileOutputStream(rutaDestino);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }

            fos.close();
            is.close();
            rc.close();

            // As with certificates, a successful message is the saved path.
            res.setMessage(rutaDestino);
            res.setSuccess(true);

        } catch (Exception e) {
            ErrorLog.error(String.format("Error al descargar el %s", "copia_programacion"), e);
            res.setMessage(String.format("Error al descargar el %s:\n", "copia_programacion") + e.toString());
        } finally {
            IOUtils.closeQuietly(fos, rc);
        }

        return res;
    }

    /**
     * Descarga el logotipo de un punto de venta desde el servicio externo.
     *
     * @param puntoVentaId ID del punto de venta
     * @param token        Token de autenticación para acceder al servicio
     * @return OperationResult con el resultado de la operación (éxito o error)
     *
     * Esta función accede al endpoint "/api/v1/punto-venta/download-logo/{id}"
     * con la cabecera "token" y guarda el logotipo en el directorio específico
     * de aplicación.
     */
    public OperationResult downloadLogo(String puntoVentaId, String token) {
        // The logo is written straight into appDir, not into a subfolder.
        String baseDirectory = AppInfo.appDir; // Directorio específico de la aplicación.
        OperationResult res = new OperationResult();
        OkHttpClient client = TlsSetup.getStrictClient().build();

        // Endpoint completo
        String endpoint = "/api/v1/punto-venta/download-logo/" + puntoVentaId;
        String cloudBaseUrl = System.getProperty("cloud.baseUrl", "https://cloud-service.example");

        Response rc = null;
        FileOutputStream fos = null;
        try {

            // Llamar al endpoint para obtener el archivo
            Call call = client.newCall(
                    new Request.Builder()
                            .url(cloudBaseUrl + endpoint)
                            .addHeader("token", token) // Añadir encabezado con el token
                            .build()
            );

            rc = call.execute();

            if (!rc.isSuccessful()) { // Error HTTP
                res.setMessage(String.format("Error al descargar el %s:\nHTTP %d - %s", "logo", rc.code(), rc.message()));
                return res;
            }

            // Obtener nombre y extensión del archivo desde los headers
            String contentDisposition = rc.header("Content-Disposition");
            // The server's file name supplies only the extension: filename="logo_12.jpeg" gives
            // jpeg and the file logo.jpeg. With no header, or no dot in the name, png is used.
            String ext = "png"; // Extensión predeterminada.
            if (contentDisposition != null && contentDisposition.contains("filename=")) {
                String filename = contentDisposition.split("filename=")[1].replace("\"", "").trim();
                if (filename.contains(".")) {
                    ext = filename.substring(filename.lastIndexOf(".") + 1);
                }
            }
            // The fixed name means a later logo with the same extension overwrites the earlier
            // one.
            String nombreArchivo = "logo." + ext;
            String rutaDestino = baseDirectory + File.separator + nombreArchivo;

            // Descargar el contenido del archivo
            InputStream is = rc.body().byteStream();
            fos = new FileOutputStream(rutaDestino);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }

            fos.close();
            is.close();
            rc.close();

            // On success the message holds the saved path, as with the other cloud downloads.
            res.setMessage(rutaDestino); // Ruta del logotipo descargado.
            res.setSuccess(true); // Descarga exitosa.

        } catch (Exception e) {
            ErrorLog.error(String.format("Error al descargar el %s", "logo"), e);
            res.setMessage(String.format("Error al descargar el %s:\n", "logo") + e.toString());
        } finally {
            IOUtils.closeQuietly(fos, rc);
        }

        return res;
    }


    /**
     * Descarga imágenes del servidor
     */
    public OperationResult downloadImages(ProgressListener listener, String token) throws SQLException {
        // The same per-terminal images folder that syncImages and uploadImage use.
        String baseDir = AlertDialogs.getImagesDirectory(config, config.getTerminalId());
        OperationResult result = new OperationResult();
        OkHttpClient client = TlsSetup.getStrictClient().build();
        String destinationZIP = baseDir + "/resources.zip";
        boolean done = false;

        while (!done) {
            Response rc = null;
            FileOutputStream fos = null;
            try {
                String endpoint = "/api/v1/download-images";
                String cloudBaseUrl = System.getProperty("cloud.baseUrl", "https://cloud-service.example");

                Call call = client.newCall(
                        new Request.Builder()
                                .url(cloudBaseUrl + endpoint)
                                .addHeader("token", token)
                                .build()
                );

                rc = call.execute();

                // A non-2xx reply returns from inside the loop, and the finally block still closes
                // the response.
                if (!rc.isSuccessful()) {
                    result.setMessage(String.format("Error al descargar las %s:\nHTTP %d - %s", "imágenes", rc.code(), rc.message()));
                    return result;
                }

                // Verificar si es un estado basado en texto
                if (rc.body().contentType() != null && rc.body().contentType().toString().equals("text/plain")) {
                    String bodyStr = rc.body().string();

                    if ("ZIP_IN_PROGRESS".equals(bodyStr)) {
                        ThreadDump.sleep(1000);
                        // Closed before continue; the finally block's second close is swallowed by
                        // closeQuietly.
                        rc.close();
                        continue;
                    } else if ("ZIP_CREATE".equals(bodyStr)) {
                        ThreadDump.sleep(1000);
                        rc.close();
                        continue;
                    }
                }

                // Descargar el archivo ZIP
                InputStream is = rc.body().byteStream();
                fos = new FileOutputStream(destinationZIP);

                int totalBytes = 0;

                try {
                    String contentLength = rc.header("Content-Length");
                    // A missing or non-numeric header leaves totalBytes at 0, and the listener
                    // then gets 0 percent throughout.
                    totalBytes = Integer.parseInt(contentLength);
                } catch (Exception e) {
                }

                if (listener != null) {
                    int projectedProgress = totalBytes > 0 ? (int) ((0 * 1.0 / totalBytes) * 100) : 0;
                    listener.onProgress(0, totalBytes, projectedProgress);
                }

                byte[] buffer = new byte[1024];
                int len;
                int accumulated = 0;

                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    accumulated = accumulated + len;
                    if (listener != null) {
                        // For example, 3072 of 10240 bytes gives 0.3 × 100 = 30 percent.
                        int percent = totalBytes > 0 ? (int) ((accumulated * 1.0 / totalBytes) * 100) : 0;
                        listener.onProgress(accumulated, totalBytes, percent);
                    }
                }

                // Closed before unzipping so the archive is complete on disk.
                fos.close();
                is.close();
                rc.close();

                // Descomprimir el archivo ZIP
                AlertDialogs.unzip(destinationZIP, baseDir);
                // Only the extracted images remain in baseDir.
                new File(destinationZIP).delete();

                result.setMessage(String.format("Las %s se han descargado correctamente", "imágenes"));
                result.setSuccess(true);
                done = true;

            } catch (Exception e) {
                ErrorLog.error(String.format("Error al descargar las %s", "imágenes"), e);
                result.setMessage(String.format("Error al descargar las %s:\n", "imágenes") + e.toString());
                // Like the HTTP-error path, an exception ends the loop with success still false.
                done = true;
            } finally {
                IOUtils.closeQuietly(fos, rc);
            }
        }

        return result;
    }
    /**
     * Sincroniza las imágenes desde el servidor
     */
    public OperationResult syncImages(ProgressListener listener) throws SQLException {
        // Resolves this terminal's images folder from config, then downloads from the local server
        // with the "image" configuration.
        String baseDir = AlertDialogs.getImagesDirectory(config, config.getTerminalId());
        return downloadResources(listener, baseDir, "image");
    }

    /**
     * Sincroniza las plantillas desde el servidor
     */
    public OperationResult syncTemplates(ProgressListener listener) {
        // Same flow as syncImages, using the templates folder and the "template" configuration.
        return downloadResources(listener, AlertDialogs.getTemplatesDirectory(), "template");
    }

    /**
     * Sube una imagen al servidor
     */
    public OperationResult uploadImage(File image) {
        // Created here so that a failure resolving the images folder still returns an
        // OperationResult instead of throwing.
        OperationResult res = new OperationResult();
        try {
            File baseDir = new File(AlertDialogs.getImagesDirectory(config, config.getTerminalId()));
            // The same res is passed on, and UploadCallback fills it when the upload finishes.
            return uploadFile(image, baseDir, "image", res);
        } catch (Exception e) {
            ErrorLog.error("Error al enviar la imagen al servidor", e);
            res.setMessage("Error al enviar la imagen al servidor\n" + e);
            return res;
        }
    }
}
