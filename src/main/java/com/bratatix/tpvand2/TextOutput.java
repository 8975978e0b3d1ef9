package com.bratatix.tpvand2;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Stack;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;
import org.x3y.ainformes.template.Alignment;
import org.x3y.ainformes.template.TextRenderer;

/**
 * Renders a template as ESC/POS bytes for a receipt printer. A font is a comma separated list of
 * codescape columns (1x1, 2x2, ENFASISSI, XNOMBRE...) or of raw decimal codes; a font whose first
 * size is 2 wide takes two columns a character. With no buffer of its own, it writes to the job
 * of PrinterHelper.
 */
public class TextOutput implements TextRenderer {

    private final Map<String, String> codes;
    private final boolean printLogo;
    private final ByteArrayOutputStream out;
    private final Stack<String> fonts = new Stack<String>();
    /** Plain text only: no escape codes (text copies of tickets). */
    private final boolean plainText;

    public TextOutput() {
        this(false);
    }

    public TextOutput(boolean plainText) {
        this.codes = PrinterHelper.escCodes;
        this.printLogo = true;
        this.out = null;
        this.plainText = plainText;
    }

    public TextOutput(Map<String, String> codes, boolean printLogo) {
        this.codes = codes;
        this.printLogo = printLogo;
        this.out = new ByteArrayOutputStream();
        this.plainText = false;
    }

    /** Resets the printer and selects its code page. */
    public void init() {
        raw(codes.get("INICIALIZAR"));
        raw(codes.get("MAPACARACTERES"));
    }

    public byte[] toByteArray() {
        return out == null ? new byte[0] : out.toByteArray();
    }

    private void write(byte[] bytes) {
        if (out != null) {
            out.write(bytes, 0, bytes.length);
        } else {
            PrinterHelper.append(bytes);
        }
    }

    /** Sends escape codes given as decimal bytes ("27,105"). */
    public void raw(String decimalCodes) {
        if (!plainText) write(PrinterHelper.parseCodes(decimalCodes));
    }

    private void applyFont(String font) {
        if (plainText) return;
        Map<String, String> saved = PrinterHelper.escCodes;
        PrinterHelper.escCodes = codes;
        try {
            raw(PrinterHelper.fontCode("1X1,ENFASISNO,SUBRAYADONO,INVERTIDONEGRONO"));
            if (font != null) raw(PrinterHelper.fontCode(font));
        } finally {
            PrinterHelper.escCodes = saved;
        }
    }

    @Override
    public void print(String text) {
        write(text.getBytes(PrinterHelper.CHARSET));
    }

    @Override
    public void newLine() {
        write(new byte[]{'\n'});
    }

    @Override
    public void printLogo() {
        if (printLogo) raw(codes.get("IMPRIMIRLOGO"));
    }

    @Override
    public void pushFont(String font) {
        fonts.push(font);
        applyFont(font);
    }

    @Override
    public void popFont() {
        fonts.pop();
        applyFont(peekFont());
    }

    @Override
    public String peekFont() {
        return fonts.isEmpty() ? null : fonts.peek();
    }

    @Override
    public double getCharWidth() {
        return getCharWidth(peekFont());
    }

    @Override
    public double getCharWidth(String font) {
        if (font == null) return 1;
        for (String token : font.split(",")) {
            String t = token.trim().toUpperCase();
            if (t.matches("B?[12]X[12]")) return t.replace("B", "").startsWith("2") ? 2 : 1;
            String mapped = codes.get(t);
            if (t.startsWith("X") && mapped != null && !mapped.matches("[\\d,\\s]+")) return getCharWidth(mapped);
        }
        return 1;
    }

    @Override
    public void emitBigText(String text, int width, int height, Alignment alignment, boolean inverted) {
        if (!plainText) {
            write(new byte[]{27, 97, (byte) alignCode(alignment)});
            write(new byte[]{29, 33, (byte) (((Math.max(1, Math.min(8, width)) - 1) << 4) | (Math.max(1, Math.min(8, height)) - 1))});
            if (inverted) write(new byte[]{29, 66, 1});
        }
        print(text);
        newLine();
        if (!plainText) {
            write(new byte[]{29, 33, 0});
            if (inverted) write(new byte[]{29, 66, 0});
            write(new byte[]{27, 97, 0});
        }
    }

    private static int alignCode(Alignment alignment) {
        if (alignment == null) return 0;
        switch (alignment.name()) {
            case "CENTER":
                return 1;
            case "RIGHT":
                return 2;
            default:
                return 0;
        }
    }

    /** Prints an image as a GS v 0 raster, one bit a pixel, dark pixels black. */
    @Override
    public void emitImage(ImageValueWrapper image, int width, int height, Alignment alignment) {
        if (plainText || image == null || image.getBitmap() == null) return;
        Bitmap bmp = image.getScaledInstance(width, height).getBitmap();
        int w = bmp.getWidth(), h = bmp.getHeight(), bytesPerRow = (w + 7) / 8;
        write(new byte[]{27, 97, (byte) alignCode(alignment)});
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        raster.write(new byte[]{29, 118, 48, 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) h, (byte) (h >> 8)}, 0, 8);
        for (int y = 0; y < h; y++) {
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < w) {
                        int p = bmp.getPixel(x, y);
                        int lum = (((p >> 16) & 0xff) * 3 + ((p >> 8) & 0xff) * 6 + (p & 0xff)) / 10;
                        if ((p >>> 24) > 127 && lum < 128) b |= 0x80 >> bit;
                    }
                }
                raster.write(b);
            }
        }
        write(raster.toByteArray());
        write(new byte[]{27, 97, 0});
    }

    /** Prints a QR code with the printer's own QR commands (GS ( k). */
    @Override
    public void emitQrCode(String text, int width, int height, Alignment alignment) {
        if (plainText) {
            print(text);
            newLine();
            return;
        }
        byte[] data = text.getBytes(PrinterHelper.CHARSET);
        int len = data.length + 3;
        int module = Math.max(1, Math.min(16, width / 25));
        write(new byte[]{27, 97, (byte) alignCode(alignment)});
        write(new byte[]{29, 40, 107, 4, 0, 49, 65, 50, 0});
        write(new byte[]{29, 40, 107, 3, 0, 49, 67, (byte) module});
        write(new byte[]{29, 40, 107, 3, 0, 49, 69, 48});
        write(new byte[]{29, 40, 107, (byte) len, (byte) (len >> 8), 49, 80, 48});
        write(data);
        write(new byte[]{29, 40, 107, 3, 0, 49, 81, 48});
        write(new byte[]{27, 97, 0});
    }
}
