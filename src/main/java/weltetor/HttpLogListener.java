package weltetor;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Every message passed to log() goes to AeatService.LOG.
 */
class HttpLogListener implements HttpLoggingInterceptor.Logger {
	@Override
	public void log(String message) {
		AeatService.LOG.info(message);
	}
}
