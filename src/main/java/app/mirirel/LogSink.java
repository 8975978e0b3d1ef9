package app.mirirel;

import logging.LogListener;

/**
 * Receives the HTTP logger's output. Every message is dropped, so BODY-level logging never appears
 * anywhere.
 */
class LogSink implements LogListener {
    final MirirelSalesSync sync;

    @Override
    public void log(String message) {
        // Los mensajes del log HTTP se descartan
    }

    LogSink(MirirelSalesSync sync) {
        this.sync = sync;
    }
}
