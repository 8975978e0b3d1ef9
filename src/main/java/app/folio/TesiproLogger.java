package app.folio;

import tb.b_2;

/**
 * Forwards every message it gets to the shared tesipro file logger at debug level.
 */
class TesiproLogger implements b_2 {
	final TesiproClient owner;

	TesiproLogger(TesiproClient owner) {
		this.owner = owner;
	}

	@Override
	public void a(String message) {
		TesiproClient.logger.debug(message);
	}
}
