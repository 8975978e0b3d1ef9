/*
 * Stand-in of the shop's TPV server (the HTTP service on port 4866 that TpvClient calls), for runs
 * and tests on 127.0.0.1. Only the called endpoints: the image and template folders are served as
 * a zip through the app's own ZipDownloadService, and an uploaded image is saved in the image
 * folder under the name it is sent with. Not the real server.
 */
package standins.tpvserver;

import app.sync.ZipDownloadService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class TpvServerStandIn extends NanoHTTPD {
    public static final int PORT = 4866;

    private final File images;
    private final File templates;
    private final ZipDownloadService imageZips = new ZipDownloadService();
    private final ZipDownloadService templateZips = new ZipDownloadService();

    /** Serves and receives the files of these two folders of the server. */
    public TpvServerStandIn(File images, File templates) throws IOException {
        super("127.0.0.1", PORT);
        this.images = images;
        this.templates = templates;
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (session.getMethod() == Method.GET && uri.equals("/api/v1/download-images")) {
                return imageZips.handleRequest(images.getPath(), "imágenes");
            }
            if (session.getMethod() == Method.GET && uri.equals("/api/v1/download-templates")) {
                return templateZips.handleRequest(templates.getPath(), "plantillas");
            }
            if (session.getMethod() == Method.POST && uri.equals("/api/v1/upload-image")) {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                List<String> names = session.getParameters().get("filename");
                File target = new File(images, names.get(0));
                target.getParentFile().mkdirs();
                Files.copy(new File(files.get("file")).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return newFixedLengthResponse(Response.Status.OK, "text/plain", "OK");
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "No encontrado");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }
}
