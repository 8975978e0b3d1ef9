/*
 * Decodes a command's reply the same way as ReplyDecoder: the default charset on supported USB
 * models, the command's charset otherwise. It then posts a StringResultNotifier through
 * PrintDispatcher. Null or empty data becomes an empty string.
 */
package app.printer;

import app.print.ByteUtils2;
import model.PrintCommand;
import app.printer2.PrintDispatcher;
import callback.DataCallback;
import printer.UsbPrinter;

public class StringReplyDecoder implements DataCallback {
    public final PrinterThread printer;
    public final PrintCommand command;
    @Override
    public void onResult(boolean success, byte[] data) {
        String text = "";
        if (data != null && data.length > 0) {
            if (UsbPrinter.isSupportedModel()) {
                text = new String(data);
            } else {
                text = ByteUtils2.decodeText(command.getCharset(), data);
            }
        }
        PrintDispatcher.post(new StringResultNotifier(this, text, success));
    }

    public StringReplyDecoder(final PrinterThread printer, PrintCommand command) {
        this.printer = printer;
        this.command = command;
    }
}
