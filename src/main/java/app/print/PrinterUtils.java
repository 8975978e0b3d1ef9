package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import printer.PrinterManager;
import printer.UsbPrinter;

/**
 * Device facts and helpers of the built-in printer library: the context it runs in, the model,
 * the USB ids of the built-in printer, barcode images and the raw print queue.
 */
public class PrinterUtils {
    private static final PrinterUtils instance = new PrinterUtils();
    private Context context;

    public static PrinterUtils getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOemId() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /** Models whose printer is wired to the SPI bus instead of USB: none known here. */
    public static List<String> getM2Models() {
        return Collections.emptyList();
    }

    public boolean isSpecialModel() {
        return PrinterManager.getInstance().isSpecialModel();
    }

    /** Product ids of the built-in USB printer. */
    public List<Integer> getSymbolCodes() {
        List<Integer> ids = new ArrayList<>();
        ids.add(UsbPrinter.getProductId());
        return ids;
    }

    /** Vendor ids of the built-in USB printer. */
    public List<Integer> getSymbolCodesExtra() {
        List<Integer> ids = new ArrayList<>();
        ids.add(UsbPrinter.getVendorId());
        return ids;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Queues raw bytes for the printer thread, with no answer awaited. */
    public static void addToPrintQueue(byte[] data) {
        PrinterManager.getInstance().enqueueRaw(data, null);
    }

    /** A black on white image of the barcode; null when the content doesn't fit the format. */
    public static Bitmap encodeBarcode(String content, int width, int height, BarcodeFormat format) {
        try {
            BitMatrix m = new MultiFormatWriter().encode(content, format, width, height);
            Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            PrintLog.errorLog("PrinterUtils", "encodeBarcode: " + e);
            return null;
        }
    }

    public static Bitmap encodeCode39(String content, int width, int height) {
        return encodeBarcode(content, width, height, BarcodeFormat.CODE_39);
    }
}
