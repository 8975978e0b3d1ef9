package dbsync.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A sync profile (profiles.json on the class path): per table, how it syncs (SyncLink); a table
 * the profile doesn't name syncs both ways. Options are flags of the profile ("sin_ventas").
 */
public class TableRegistry {
    public static final String RESOURCE = "/dbsync/profiles.json";

    private final Map<String, SyncLink> links = new HashMap<>();
    private final Set<String> options = new HashSet<>();
    private final SyncLink defaultLink = new SyncLink();

    public static TableRegistry forProfile(String profile) {
        TableRegistry registry = new TableRegistry();
        try (Reader in = new InputStreamReader(TableRegistry.class.getResourceAsStream(RESOURCE), StandardCharsets.UTF_8)) {
            Gson gson = new Gson();
            JsonObject p = gson.fromJson(in, JsonObject.class).getAsJsonObject(profile);
            if (p == null) {
                throw new IllegalArgumentException("Perfil de sincronizacion desconocido: " + profile);
            }
            if (p.has("options")) {
                p.getAsJsonArray("options").forEach(o -> registry.options.add(o.getAsString()));
            }
            if (p.has("tables")) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : p.getAsJsonObject("tables").entrySet()) {
                    registry.links.put(e.getKey(), gson.fromJson(e.getValue(), SyncLink.class));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return registry;
    }

    public static TableRegistry forDatabase(String profile) {
        return forProfile(profile);
    }

    public SyncLink get(String table) {
        SyncLink link = links.get(table);
        return link != null ? link : defaultLink;
    }

    public SyncLink getTable(String table) {
        return get(table);
    }

    public SyncLink getLink(String table) {
        return get(table);
    }

    public Set<String> getOptions() {
        return options;
    }
}
