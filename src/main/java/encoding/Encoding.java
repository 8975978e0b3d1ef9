package encoding;

import java.nio.charset.Charset;

/**
 * Character set a printer connection encodes its text in. getName() is the label of the encoding
 * spinner of the connection form.
 */
public enum Encoding {
    CP858("IBM00858"),
    CP850("IBM850"),
    CP437("IBM437"),
    WINDOWS_1252("windows-1252"),
    ISO_8859_15("ISO-8859-15"),
    UTF_8("UTF-8");

    private final String charset;

    Encoding(String charset) {
        this.charset = charset;
    }

    public String getName() {
        return charset;
    }

    public Charset getCharset() {
        return Charset.forName(charset);
    }
}
