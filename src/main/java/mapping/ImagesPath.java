package mapping;

/**
 * The images path in use, as the settings screen last resolved it.
 */
public class ImagesPath {

    public static String value;
}
