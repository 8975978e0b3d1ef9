/*
 * Turns a command's raw reply into text and posts a ResultNotifier to PrintDispatcher, so the
 * command's result listener runs there. Supported USB models decode with the platform default
 * charset; others use the command's charset. A null or empty reply yields an empty string.
 */
package app.printer;

import app.print.ByteUtils2;
import model.PrintCommand;
import app.printer2.PrintDispatcher;
import callback.DataCallback;
import printer.UsbPrinter;

public class ReplyDecoder implements DataCallback {
    public final PrinterThread printer;

    public final PrintCommand command;

    @Override
    public void onResult(boolean success, byte[] data) {
        String msg = "";
        if (data != null && data.length > 0) {
            if (UsbPrinter.isSupportedModel()) {
                msg = new String(data);
            } else {
                msg = ByteUtils2.decodeText(command.getCharset(), data);
            }
        }
        PrintDispatcher.post(new ResultNotifier(this, success, msg));
    }

    public ReplyDecoder(PrinterThread printer, PrintCommand command) {
        this.printer = printer;
        this.command = command;
    }
}
