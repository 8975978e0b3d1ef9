/*
 * Turns a printer's raw status reply into a numeric status and passes it on. onResult stores the
 * result in the static PrinterStatusThread.printerStatus. On some models it reconciles that value
 * with a hardware reading from PrinterStatusReader, kept in PrinterStatusThread.lastScanStatus. It
 * then calls PrinterStatusThread.dispatchStatus with the thread and flag given at construction. A
 * null or empty reply leaves the previous status untouched, and that old value is dispatched
 * again.
 */
package app.printer2;

import app.print.ByteUtils2;
import app.print.PrintLog;
import app.print.PrinterUtils;
import printer.PrinterManager;

import callback.DataCallback;

import java.util.Arrays;

public class PrinterStatusCallback implements DataCallback {
    public final PrinterStatusThread thread;
    public final boolean flag;
    public PrinterStatusCallback(PrinterStatusThread thread, boolean flag) {
        this.thread = thread;
        this.flag = flag;
    }
    @Override
    public void onResult(boolean success, byte[] data) {
        PrintLog.debugLog("IminPrintUtils_PrinterStatusThread", "返回值 0 " + success + "    " + Arrays.toString(data));
        if (data != null && data.length > 0) {
            int index = ByteUtils2.indexOfByte(data, (byte)114);
            // Without a byte after the 114 marker byte, the last byte of the response carries the status.
            if (index == -1 || data.length < 2 || data.length <= index + 1) {
                if (PrinterManager.getInstance().isSpiModel()) {
                    PrinterStatusThread.printerStatus = PrinterStatusThread.mapStatusCode(data[data.length - 1]);
                } else {
                    int dc2Index = ByteUtils2.indexOfByte(data, (byte)18);
                    int charOneIndex = ByteUtils2.indexOfByte(data, (byte)49);
                    // A reply that contains byte 18 or byte 49 is parsed as code 0 instead of by
                    // its last byte.
                    PrinterStatusThread.printerStatus = PrinterManager.getInstance().parseStatusCode(dc2Index != -1 || charOneIndex != -1 ? 0 : data[data.length - 1]);
                    // On special models, a reader result of -1 (no reading) or 99 (unrecognised)
                    // adopts the reply's status. A different non-zero hardware code replaces the
                    // reply's status, while a hardware 0 never overrides it.
                    if (PrinterManager.getInstance().isSpecialModel()) {
                        if (PrinterUtils.getDeviceName().contains("P4")) {
                            PrinterStatusThread.lastScanStatus = PrinterStatusReader.parseStatusCode(PrinterStatusReader.readD4Status());
                        } else {
                            PrinterStatusThread.lastScanStatus = PrinterStatusReader.parseStatusCode(PrinterStatusReader.readV3IoStatus());
                        }

                        if (PrinterStatusThread.lastScanStatus == -1 || PrinterStatusThread.lastScanStatus == 99) {
                            PrinterStatusThread.lastScanStatus = PrinterStatusThread.printerStatus;
                        } else if (PrinterStatusThread.printerStatus != PrinterStatusThread.lastScanStatus && PrinterStatusThread.lastScanStatus != 0) {
                            PrinterStatusThread.printerStatus = PrinterStatusThread.lastScanStatus;
                        }
                    }
                }
            } else if (data[index + 1] == 48) {
                PrinterStatusThread.printerStatus = 0;
            } else if (data[index + 1] == 52) {
                PrinterStatusThread.printerStatus = 5;
            } else {
                PrinterStatusThread.printerStatus = 7;
            }
        }

        PrintLog.debugLog("IminPrintUtils_PrinterStatusThread", "返回值 " + success + "    " + Arrays.toString(data) + "    " + PrinterStatusThread.printerStatus);
        PrinterStatusThread.dispatchStatus(this.thread, this.flag, PrinterStatusThread.printerStatus);
    }
}
