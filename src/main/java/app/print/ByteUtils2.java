package app.print;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Byte buffer helpers of the built-in printer library.
 */
public class ByteUtils2 {
    public static byte[] concat(byte[] first, byte[] second) {
        return concatAll(first, second);
    }

    public static byte[] concatPair(byte[] first, byte[] second) {
        return concatAll(first, second);
    }

    /** The parts one after another; null parts are skipped. */
    public static byte[] concatAll(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Index of the first b in data, or -1. */
    public static int indexOf(byte[] data, byte b) {
        if (data == null) return -1;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == b) return i;
        }
        return -1;
    }

    public static int indexOfByte(byte[] data, byte b) {
        return indexOf(data, b);
    }

    public static boolean equalsBytes(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /** The bytes other than 0x00, in order. */
    public static byte[] removeZeros(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : data) {
            if (b != 0) out.write(b);
        }
        return out.toByteArray();
    }

    /** The text of a printer's answer in the charset given (the platform's when none). */
    public static String decodeText(String charset, byte[] data) {
        return charset == null || charset.isEmpty() ? new String(data) : new String(data, Charset.forName(charset));
    }

    public static String toHexUpper(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
