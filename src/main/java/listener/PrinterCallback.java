package listener;

/** Told whether the USB printer could be opened (UsbPrinter.initPrinter). */
public interface PrinterCallback {
    void onInitSuccess();

    void onInitFail();
}
