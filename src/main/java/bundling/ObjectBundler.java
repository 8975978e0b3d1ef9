package bundling;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands a live object to the activity an Intent starts: the object stays in this bundler under a
 * fresh id, and the Intent carries the id, so a recreated activity finds it again.
 */
public class ObjectBundler {

    private final Map<String, Object> objects = new HashMap<String, Object>();

    public synchronized void put(Intent intent, String key, Object obj) {
        String id = UUID.randomUUID().toString();
        objects.put(id, obj);
        intent.putExtra(key, id);
    }

    /**
     * Null when the Intent carries no id.
     */
    public synchronized Object get(Intent intent, String key) {
        String id = intent.getStringExtra(key);
        return id == null ? null : objects.get(id);
    }
}
