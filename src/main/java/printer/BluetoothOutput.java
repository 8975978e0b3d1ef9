package printer;

import java.io.IOException;
import java.io.OutputStream;

import app.print.PrintLog;

/** The output stream of a Bluetooth printer; a failed write is logged under the printer's name. */
public class BluetoothOutput {
    private final OutputStream out;
    private final String name;

    public BluetoothOutput(OutputStream out, String name) {
        this.out = out;
        this.name = name;
    }

    public void write(byte[] data) {
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            PrintLog.errorLog("BluetoothOutput", name + ": " + e.getMessage());
        }
    }
}
