package encoding;

/**
 * Builds the encoder of a connection's character set; characters it can't map are sent as '?'.
 */
public class EncoderBuilder {
    public Encoder build(Encoding device) {
        Encoding d = device != null ? device : Encoding.CP858;
        return text -> text.getBytes(d.getCharset());
    }
}
