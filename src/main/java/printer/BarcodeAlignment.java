package printer;

/** Horizontal position of a barcode on the paper. */
public enum BarcodeAlignment {
	BAR_LEFT, BAR_CENTER, BAR_RIGHT
}
