/*
 * Collects printer output in an in-memory buffer and sends it over a serial port in one block on
 * flush. open and close only toggle a logical flag. The port itself is opened, framed by control
 * sequences, written and closed inside each flush. Code page changes go through setCodePage, while
 * write filters the same command out of caller data.
 */
package app.printer3;

import android.content.Context;

import connection.ConnectionHelpers;
import connection.ConnectionSettings;
import connection.ConnectionType;
import connection.OutputSink;

import util.ByteUtils;

import tty.BaudRate;
import tty.FileDeviceEditor;
import serial.SerialDevice;

import encoding.DefaultEncoder;
import encoding.Encoder;

import java.io.ByteArrayOutputStream;

/**
 * Connection que usa una impresora directamente conectada a un puerto serie.
 */
public class PrinterDriver implements OutputSink {

    /**
     * True si el puerto serie ha sido abierto.
     */
    boolean opened;

    /**
     * Ultimo codepage que se ha seleccionado.
     */
    int lastCodePage;

    /**
     * Puerto serie.
     */
    SerialDevice serialPort;

    /**
     * Para codificar estandar --> ticket.
     */
    Encoder encoder;

    /**
     * Buffer para configurar los comandos escritos y enviar todo
     * en el bloque al puerto serie.
     */
    ByteArrayOutputStream buffer;

    /**
     * The port path and baud rate are fixed in this constructor.
     */
    public PrinterDriver(Context context, ConnectionSettings settings) {
        FileDeviceEditor config = new FileDeviceEditor();
        config.setPath("/dev/ttyMT0");
        config.setOptionEnabled(false);
        config.setBaudRate(BaudRate.BAUD_RATE_230400);
        serialPort = new SerialDevice(config);
        encoder = new DefaultEncoder();
        buffer = new ByteArrayOutputStream();
    }

    private void setCodePage(int newCodePage) {
        // Returns early when the page equals lastCodePage. After open, or after an ESC @ write,
        // that field is -1, so the next call always proceeds.
        if (newCodePage == lastCodePage) return;

        // Flushing first sends pending text before the switch. The command then goes straight into
        // the buffer, because write would drop a three-byte ESC t.
        flush();
        // write() descarta los comandos ESC t de 3 bytes
        byte[] command = ByteUtils.toBytes(0x1B, 0x74, newCodePage);
        if (opened) buffer.write(command, 0, command.length);
        flush();
        pause(50);
    }

    private void pause(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close() {
        if (!opened) return;
        flush();
        opened = false;
    }

    @Override
    public void flush() {
        // Nothing is sent while closed or when the buffer is empty, so the port is not opened for
        // no output.
        if (!opened) return;
        // nothing to flush?
        if (buffer.size() == 0) return;

        serialPort.open();
        // Comando de control antes y despues de enviar los datos
        serialPort.sendControl(0x1E, 0x03, 1, 191, 216, 214, 198);
        serialPort.write(buffer.toByteArray());
        // The buffer is reset only after the write call returns, so the bytes stay buffered if it
        // throws.
        buffer.reset();
        serialPort.sendControl(0x1E, 0x03, 0, 191, 216, 214, 198);
        serialPort.close();
    }

    @Override
    public void open() {
        // Setting lastCodePage to -1 makes the first non-empty print send its code page command.
        opened = true;
        lastCodePage = -1;
    }

    @Override
    public void print(String text) {
        // Empty text is ignored entirely and sends no code page command.
        if (text.length() > 0) {
            setCodePage(0x02);
            write(encoder.encode(text));
        }
    }

    @Override
    public void write(byte[] bytes) {
        if (!opened) return;
        // Three-byte ESC t commands from callers are discarded. A two-byte ESC @ sets lastCodePage
        // to -1, so the next print selects its page again.
        if (bytes.length == 3 && bytes[0] == 0x1B && bytes[1] == 0x74) return;
        if (bytes.length == 2 && bytes[0] == 0x1B && bytes[1] == 0x40) {
            lastCodePage = -1;
        }
        try {
            buffer.write(bytes);
        } catch (Exception error) {
            throw new RuntimeException("write() failed: " + error.toString(), error);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return ConnectionHelpers.readRange(this, buffer, offset, length);
    }

    @Override
    public int read(byte[] buffer) {
        return ConnectionHelpers.readAll(this, buffer);
    }

    /**
     * Packs the int arguments into bytes and passes them through write, so the same filters and
     * opened check apply.
     */
    public void writeCommand(int... bytes) {
        write(ByteUtils.toBytes(bytes));
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.ZKC_PC5501;
    }
}
