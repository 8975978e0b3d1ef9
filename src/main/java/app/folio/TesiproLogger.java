/*
 * Passes every line from the HTTP logging interceptor to the client's static file logger at debug
 * level.
 */
package app.folio;

import okhttp3.logging.HttpLoggingInterceptor;

class TesiproLogger implements HttpLoggingInterceptor.Logger {
	final TesiproClient owner;

	TesiproLogger(TesiproClient owner) {
		this.owner = owner;
	}

	@Override
	public void log(String message) {
		TesiproClient.logger.debug(message);
	}
}
