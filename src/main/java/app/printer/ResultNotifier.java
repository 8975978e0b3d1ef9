/*
 * Passes a decoded reply to the command's result listener, with code 0 on success, -1 otherwise,
 * and the message text.
 */
package app.printer;

public class ResultNotifier implements Runnable {
    public final ReplyDecoder decoder;

    final boolean success;

    final String message;

    @Override
    public void run() {
        decoder.command.getResultListener().onResult(success, success ? 0 : -1, message);
    }
    public ResultNotifier(ReplyDecoder decoder, boolean success, String msg) {
        this.decoder = decoder;
        this.success = success;
        this.message = msg;
    }
}
