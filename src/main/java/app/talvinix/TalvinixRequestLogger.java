/*
 * Serves as the logger for the uploader's HTTP logging interceptor; it stores its owner, but log
 * uses neither the owner nor the message.
 */
package app.talvinix;

import okhttp3.logging.HttpLoggingInterceptor;

class TalvinixRequestLogger implements HttpLoggingInterceptor.Logger {
    final TalvinixSalesUploader owner;

    TalvinixRequestLogger(TalvinixSalesUploader uploader) {
        owner = uploader;
    }

    @Override
    public void log(String message) {
        // HTTP log output is discarded
    }
}
