package mapping;

/**
 * The images path in use, as the settings screen last resolved it.
 */
public class CharTranslationMap {

    public static String value;
}
