package app.beldato;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes every line of the HTTP log of the BeldaTo calls to the beldato file logger.
 */
class SyncInterceptor implements HttpLoggingInterceptor.Logger {
    final BeldaToSync sync;

    SyncInterceptor(BeldaToSync sync) {
        this.sync = sync;
    }

    @Override
    public void log(String message) {
        BeldaToSync.logger.trace(message);
    }
}
