package dbsync.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One table of the sync schema (domain_data.json): its name, primary key and the foreign keys
 * (column, lower case, to referenced table) that the sync maps between master and slave keys.
 */
public class SyncTable {
    private String name;
    private String pk;
    private Map<String, String> fks = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public String getPrimaryKey() {
        return pk;
    }

    public Map<String, String> getForeignKeys() {
        return fks;
    }

    void setName(String name) {
        this.name = name;
    }
}
