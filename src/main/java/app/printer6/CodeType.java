package app.printer6;

/**
 * Character set of the text a TextPrinter writes.
 */
public enum CodeType {
	CODETYPE_ENGLISH,
	CODETYPE_CHINESE,
	CODETYPE_TAIWANESE,
	CODETYPE_JAPANESE,
	CODETYPE_THAI,
	CODETYPE_ARABIC
}
