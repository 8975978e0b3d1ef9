package encoding;

/**
 * Encodes in code page 850, the page that ESC t 2 selects on an ESC/POS printer.
 */
public class DefaultEncoder implements Encoder {
    private final Encoder encoder = new EncoderBuilder().build(Encoding.CP850);

    @Override
    public byte[] encode(String text) {
        return encoder.encode(text);
    }
}
