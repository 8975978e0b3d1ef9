package util;

public class ByteUtils {
    /** Each value's low byte, in order: toBytes(0x1B, 0x40) is ESC @. */
    public static byte[] toBytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
