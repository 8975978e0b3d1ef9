package weltetor;

import tb.b_2;

/**
 * Every message passed to a() goes to AeatService.LOG.
 */
class HttpLogListener implements b_2 {
	@Override
	public void a(String message) {
		AeatService.LOG.info(message);
	}
}
