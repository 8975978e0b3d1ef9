package util;

import android.content.Intent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands objects that can't be parcelled (a backend, a listener) to an activity in the same
 * process: the intent carries a key to the object, kept here.
 */
public class IntentExtras {
    private final Map<String, Object> objects = new ConcurrentHashMap<>();

    public void put(Intent intent, String name, Object value) {
        String key = UUID.randomUUID().toString();
        if (value != null) objects.put(key, value);
        intent.putExtra(name, key);
    }

    public Object get(Intent intent, String name) {
        String key = intent.getStringExtra(name);
        return key != null ? objects.get(key) : null;
    }
}
