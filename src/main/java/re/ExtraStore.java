package re;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands objects that can't be put in an Intent (classes, services, callbacks) to the activity it
 * starts: the Intent carries a token under the key, and the object stays here under that token.
 * Every ExtraStore shares the same objects.
 */
public class ExtraStore {
	private static final Map<String, Object> values = new HashMap<>();

	public void put(Intent intent, String key, Object value) {
		String token = UUID.randomUUID().toString();
		synchronized (values) {
			values.put(token, value);
		}
		intent.putExtra(key, token);
	}

	/** The object put under the key, or null. */
	public Object get(Intent intent, String key) {
		String token = intent.getStringExtra(key);
		if (token == null)
			return null;
		synchronized (values) {
			return values.get(token);
		}
	}
}
