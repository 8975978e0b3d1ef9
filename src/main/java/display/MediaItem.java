package display;

/**
 * An image or video file that the customer display shows in its slides, with its description and size.
 */
public class MediaItem {
    private final String path;
    private final String description;
    private final String width;
    private final String height;

    public MediaItem(String path, String description, String width, String height) {
        this.path = path;
        this.description = description;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }
}
