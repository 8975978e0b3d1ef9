package app.printer7;

import java.util.HashMap;

/**
 * Characters allowed in the fixed fields that EscPosBarcodeCommands.appendSuffix writes: printable
 * ASCII as itself, no-break space and minus sign as their ASCII forms. Others are missing, so the
 * command is dropped.
 */
class CharTranslationMap extends HashMap<Character, Character> {
	CharTranslationMap(EscPosBarcodeCommands owner) {
		for (char c = 0x20; c < 0x7F; c++) {
			put(c, c);
		}
		putAll(new AsciiAliasMap());
	}
}
