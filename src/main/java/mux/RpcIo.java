/*
 * Static codecs for the stream wire format: little-endian unsigned 8-, 16- and 32-bit integers,
 * and strings sent as a uint32 byte length followed by UTF-8 bytes. All of them read and write
 * through the given stream's input and output stream objects.
 */
package mux;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public final class RpcIo {

    // uint32

    public static int readUint32(RpcStream stream) throws IOException {
        // readFully fails if the stream ends before four bytes arrive. The result is an int, so
        // values of 2^31 and above come out negative.
        var data = IOUtils.readFully(stream.getInputStream(), 4);

        return (data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24);
    }

    // string

    public static String readString(RpcStream stream) throws IOException {
        var length = stream.readUint32();
        // A negative value here means the announced length is 2^31 or more. It is rejected before
        // any copying starts.
        if (length < 0)
            throw new IOException("Invalid string length " + Integer.toUnsignedString(length));

        // Grow the buffer as data arrives instead of allocating the announced length up front.
        var buffer = new ByteArrayOutputStream(Math.min(length, 8192));
        if (IOUtils.copyLarge(stream.getInputStream(), buffer, 0, length) < length)
            throw new EOFException();

        return new String(buffer.toByteArray(), "UTF-8");
    }

    // uint16

    public static int readUint16(RpcStream stream) throws IOException {
        var data = IOUtils.readFully(stream.getInputStream(), 2);

        return (data[0] & 0xff) | ((data[1] & 0xff) << 8);
    }

    // uint8

    public static int readUint8(RpcStream stream) throws IOException {
        var value = stream.getInputStream().read();
        if (value < 0)
            throw new EOFException();

        return value;
    }

    // string

    public static void writeString(RpcStream stream, String string) throws IOException {
        // The length counts encoded bytes, not characters. For example, "é" is written as 2 bytes.
        var data = string.getBytes("UTF-8");

        stream.writeLength(data.length);
        stream.getOutputStream().write(data);
    }

    // uint16

    public static void writeUint16(RpcStream stream, int value) throws IOException {
        if (value < 0 || value > 65535)
            throw new IllegalArgumentException("uint16 is out of range");

        var data = new byte[] {
                (byte) (value & 0xff), (byte) ((value >> 8) & 0xff)
        };

        stream.getOutputStream().write(data);
    }

    // uint8

    public static void writeUint8(RpcStream stream, int value) throws IOException {
        if (value < 0 || value > 255)
            throw new IllegalArgumentException("uint8 is out of range");

        stream.getOutputStream().write((byte)(value & 0xff));
    }

    // frame length

    public static void writeLength(RpcStream stream, int length) throws IOException {
        // Uses the same byte order as readUint32, so readString reads back what writeString
        // writes. For example, 300 becomes 2C 01 00 00.
        byte[] data = new byte[] {
                (byte) (length & 0xff), (byte) ((length >> 8) & 0xff), (byte) ((length >> 16) & 0xff), (byte) ((length >> 24) & 0xff)
        };
        stream.getOutputStream().write(data);
    }
}
