/*
 * Stores the decoded text in app.printer5.PrinterManager.statusText, then calls the command's
 * result listener with code 0 on success or -1 on failure.
 */
package app.printer;


public class StringResultNotifier implements Runnable {
    public final StringReplyDecoder decoder;

    final String text;

    final boolean success;

    @Override
    public void run() {
        app.printer5.PrinterManager.statusText = text;
        decoder.command.getResultListener().onResult(success, success ? 0 : -1, text);
    }
    public StringResultNotifier(StringReplyDecoder decoder, String text, boolean success) {


        this.decoder = decoder;

        this.text = text;

        this.success = success;

    }
}
