package license;

import tb.b_2;

/**
 * Discards every message, so the logging added in LicenseClient writes nothing.
 */
class LoggerAdapter implements b_2 {

	LoggerAdapter(LicenseClient owner) {
		this.owner = owner;
	}

	final LicenseClient owner;

	@Override
	public void a(String message) {
	}

}
