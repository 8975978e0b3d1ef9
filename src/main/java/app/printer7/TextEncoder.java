package app.printer7;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Turns text into the printer's bytes in the charset given. Characters that printers confuse
 * (no-break space, minus sign) become their ASCII forms first; a charset Java does not know
 * falls back to the printer's single-byte code page.
 */
public class TextEncoder {
	private final Charset charset;
	private final Map<Character, Character> map;

	public TextEncoder(String charsetName) {
		Charset cs = null;
		try {
			cs = Charset.forName(charsetName);
		} catch (RuntimeException e) {
			// not a charset name: code page bytes below
		}
		this.charset = cs;
		this.map = cs != null ? new AsciiAliasMap() : new CodePageCharMap();
	}

	public byte[] encode(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			Character m = map.get(c);
			sb.append(m != null ? m : c);
		}
		if (charset != null) {
			return sb.toString().getBytes(charset);
		}
		byte[] out = new byte[sb.length()];
		for (int i = 0; i < out.length; i++) {
			char c = sb.charAt(i);
			out[i] = c < 0x100 ? (byte) c : (byte) '?';
		}
		return out;
	}
}
