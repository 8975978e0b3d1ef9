package app.mirirel;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Receives the HTTP logger's output. Every message is dropped, so BODY-level logging never appears
 * anywhere.
 */
class LogSink implements HttpLoggingInterceptor.Logger {
    final MirirelSalesSync sync;

    @Override
    public void log(String message) {
        // Los mensajes del log HTTP se descartan
    }

    LogSink(MirirelSalesSync sync) {
        this.sync = sync;
    }
}
