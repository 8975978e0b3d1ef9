package app.sync;

/** The TPV server's endpoints for images and templates. */
public enum TpvEndpoint {
    UPLOAD_IMAGE("/api/v1/upload-image"),
    GET_IMAGES("/api/v1/download-images"),
    GET_TEMPLATES("/api/v1/download-templates"),
    UPLOAD_TEMPLATE("/api/v1/upload-template");

    private final String path;

    TpvEndpoint(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
