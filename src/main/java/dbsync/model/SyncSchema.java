package dbsync.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tables the sync handles, read from domain_data.json on the class path, in the order the
 * file gives them.
 */
public class SyncSchema {
    public static final String RESOURCE = "/dbsync/domain_data.json";

    private final Map<String, SyncTable> tables;

    public SyncSchema(Map<String, SyncTable> tables) {
        this.tables = tables;
        for (Map.Entry<String, SyncTable> e : tables.entrySet()) {
            e.getValue().setName(e.getKey());
        }
    }

    public static SyncSchema load() {
        try (Reader in = new InputStreamReader(SyncSchema.class.getResourceAsStream(RESOURCE), StandardCharsets.UTF_8)) {
            Map<String, SyncTable> tables = new Gson().fromJson(in, new TypeToken<LinkedHashMap<String, SyncTable>>() {}.getType());
            return new SyncSchema(tables);
        } catch (Exception e) {
            throw new IllegalStateException("Error leyendo domain_data.json", e);
        }
    }

    public Map<String, SyncTable> getTables() {
        return tables;
    }

    public SyncTable getTable(String name) {
        return tables.get(name);
    }
}
