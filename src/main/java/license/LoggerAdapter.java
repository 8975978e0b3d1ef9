/*
 * Receives each HTTP logging line from LicenseClient's interceptor and discards it.
 */
package license;

import okhttp3.logging.HttpLoggingInterceptor;

class LoggerAdapter implements HttpLoggingInterceptor.Logger {

	LoggerAdapter(LicenseClient owner) {
		this.owner = owner;
	}

	final LicenseClient owner;

	@Override
	public void log(String message) {
	}

}
