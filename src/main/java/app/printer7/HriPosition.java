package app.printer7;

/** Where a barcode's human-readable text prints. */
public enum HriPosition {
	BAR_NONE, BAR_ABOVE, BAR_BELOW
}
