package app.printer7;

/** Symbologies a ReceiptPrinter can print. */
public enum BarcodeType {
	BAR_UPCA, BAR_UPCE, BAR_JAN8, BAR_JAN13, BAR_ITF, BAR_CODABAR, BAR_CODE39, BAR_CODE93, BAR_CODE128, BAR_QRCODE
}
