package encoding;

/**
 * Turns text into the bytes a printer takes.
 */
public interface Encoder {
    byte[] encode(String text);
}
