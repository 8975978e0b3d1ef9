package app.print;

import com.google.zxing.BarcodeFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Barcode types by the code the print calls take: 0 UPC-A, 1 UPC-E, 2 EAN-13 (JAN13), 3 EAN-8
 * (JAN8), 4 CODE39, 5 ITF, 6 CODABAR, 7 CODE93, 8 CODE128.
 */
public class BarcodeEncoder {
    public static final Map<Integer, BarcodeFormat> formatsByCode = new HashMap<>();

    static {
        BarcodeFormat[] formats = {BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.CODE_39, BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128};
        for (int i = 0; i < formats.length; i++) formatsByCode.put(i, formats[i]);
    }
}
