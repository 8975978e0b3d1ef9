/*
 * Stand-in of the cloud service that TpvClient downloads a certificate, a sale point's logo and
 * the images from (setting cloud.baseUrl), for runs and tests on 127.0.0.1. Only the called
 * endpoints, answered from the files of one folder: certificados/<id>/<file>, logos/<id>.<ext>
 * and imagenes/ (zipped when asked). A request without the token it was given is refused; a file
 * it doesn't hold is a 404. Not the real service.
 */
package standins.cloud;

import app.sync.AlertDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import fi.iki.elonen.NanoHTTPD;

public class CloudServiceStandIn extends NanoHTTPD {
    private final File root;
    private final String token;

    public CloudServiceStandIn(File root, String token) throws IOException {
        super("127.0.0.1", 0);
        this.root = root;
        this.token = token;
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The address the app's setting cloud.baseUrl points at. */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (!token.equals(session.getHeaders().get("token"))) {
                return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "Token no válido");
            }
            File file = null;
            if (uri.startsWith("/api/v1/weltetor/download-certificate/")) {
                File[] held = new File(root, "certificados/" + new File(uri).getName()).listFiles();
                file = held == null || held.length == 0 ? null : held[0];
            } else if (uri.startsWith("/api/v1/punto-venta/download-logo/")) {
                String id = new File(uri).getName();
                File[] held = new File(root, "logos").listFiles((d, n) -> n.startsWith(id + "."));
                file = held == null || held.length == 0 ? null : held[0];
            } else if (uri.equals("/api/v1/download-images") && new File(root, "imagenes").isDirectory()) {
                file = File.createTempFile("imagenes", ".zip");
                file.deleteOnExit();
                try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(new FileOutputStream(file))) {
                    AlertDialogs.addToZip(out, new File(root, "imagenes"), "");
                }
            }
            if (file == null || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "No encontrado");
            }
            Response r = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(file), file.length());
            r.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
            return r;
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }
}
