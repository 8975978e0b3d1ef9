package app.printer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import app.print.PrintLog;
import app.printer2.PrintDispatcher;
import app.printer2.PrinterStatusThread;
import model.PrintCommand;
import printer.PrinterManager;

/**
 * The built-in printer's command loop. It takes the commands queued by app.printer5.PrinterManager
 * one by one, turns each into printer bytes and queues them for writing (PrintQueueThread). A
 * transaction (commands kept together under a transaction id) prints as one buffer once the
 * printer reports it is ready (PrintJobConverter); it is retried until the printer takes it, and
 * the outcome goes to the pending transaction callback.
 */
public class PrinterThread implements Runnable {
    private static final String TAG = "IminPrintUtils_Thread";

    /** The bytes of the transaction being printed. */
    public static volatile byte[] printData = new byte[0];
    /** A transaction is being printed. */
    public static volatile boolean isPrinting = false;

    public volatile boolean running = true;
    /** The bytes of the command being converted. */
    public byte[] outputBytes = new byte[0];

    @Override
    public void run() {
        while (running) {
            try {
                PrintCommand cmd = app.printer5.PrinterManager.printQueue.poll();
                if (cmd != null) {
                    outputBytes = new byte[0];
                    byte[] data = executeCommand(cmd);
                    if (data != null && data.length > 0) PrinterManager.getInstance().sendRawData(data);
                } else if (!isPrinting && !app.printer5.PrinterManager.paused
                        && !app.printer5.PrinterManager.inTransaction && !app.printer5.PrinterManager.transBuffers.isEmpty()) {
                    processTransPrint();
                } else {
                    SystemClock.sleep(10);
                }
            } catch (Exception e) {
                PrintLog.errorLog(TAG, "print command failed: " + e.getMessage());
            }
        }
    }

    /** Converts a command to printer bytes (none for the settings it only applies). */
    private byte[] executeCommand(PrintCommand cmd) {
        PrinterManager printer = PrinterManager.getInstance();
        switch (cmd.getType()) {
            case 1:
                outputBytes = printer.getClearCommand();
                break;
            case 3:
                outputBytes = cmd.getData() == null ? new byte[0] : cmd.getData();
                break;
            case 5:
                printer.setFontSize(cmd.getSize());
                break;
            case 6:
                printer.setTypeface(cmd.getTypeface());
                break;
            case 16:
                outputBytes = toRaster(printer.textToBitmap(cmd.getText(), 0));
                break;
            case 21:
                outputBytes = toRaster(cmd.getBitmap());
                break;
            default:
                break;
        }
        return outputBytes;
    }

    /** The bitmap as one GS v 0 raster image, one bit a pixel, dark pixels printed. */
    static byte[] toRaster(Bitmap bitmap) {
        if (bitmap == null) return new byte[0];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bytesPerRow = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1D, 0x76, 0x30, 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) h, (byte) (h >> 8)}, 0, 8);
        for (int y = 0; y < h; y++) {
            for (int bx = 0; bx < bytesPerRow; bx++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = bx * 8 + bit;
                    if (x < w) {
                        int c = bitmap.getPixel(x, y);
                        int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) > 127 && gray < 128) b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** Starts printing the first transaction: its commands go out when the printer is ready. */
    private void processTransPrint() {
        Map.Entry<String, List<PrintCommand>> first = app.printer5.PrinterManager.transBuffers.isEmpty()
                ? null : ((java.util.NavigableMap<String, List<PrintCommand>>) app.printer5.PrinterManager.transBuffers).firstEntry();
        if (first == null) {
            isPrinting = false;
            return;
        }
        isPrinting = true;
        PrinterStatusThread.addCallback(new PrintJobConverter(this, first.getValue()));
    }

    /** The first transaction printed: it leaves the buffers and its callback hears 0. */
    private void finishTrans() {
        java.util.NavigableMap<String, List<PrintCommand>> buffers =
                (java.util.NavigableMap<String, List<PrintCommand>>) app.printer5.PrinterManager.transBuffers;
        if (!buffers.isEmpty()) buffers.remove(buffers.firstKey());
        printData = new byte[0];
        isPrinting = false;
        notifyCallback(0, "");
    }

    private void notifyCallback(int code, String message) {
        PrintLog.debugLog(TAG, "transaction result " + code + " " + message);
        PrintDispatcher.post(new CallbackNotifier(this, code));
    }

    public static byte[] callExecuteCommand(PrinterThread thread, PrintCommand cmd) {
        return thread.executeCommand(cmd);
    }

    public static void callProcessTransPrint(PrinterThread thread) {
        thread.processTransPrint();
    }

    public static void callNotifyCallback(PrinterThread thread, int code, String message) {
        thread.notifyCallback(code, message);
    }

    public static void callFinishTrans(PrinterThread thread) {
        thread.finishTrans();
    }
}
