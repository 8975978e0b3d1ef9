package sync;

import app.ui.SqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import dbsync.SyncListener;
import dbsync.model.SyncSchema;
import dbsync.model.SyncTable;

/**
 * Instruments the synced tables of one database for DbSlaveSync: the version and __dbsync_*
 * columns with their indexes, and the triggers that flag the rows the app inserts, changes or
 * deletes. The triggers stand still while the session's @disable_triggers is set, as it is on the
 * sync's own connections.
 */
public class SyncInstrumenter {
    private final DataSource dataSource;
    private final SyncSchema schema;
    private final SyncListener listener;

    public SyncInstrumenter(DataSource dataSource, SyncSchema schema, SyncListener listener) {
        this.dataSource = dataSource;
        this.schema = schema;
        this.listener = listener;
    }

    /** The bookkeeping columns of a synced table, before the __dbsync_uuid_for_ column of each key. */
    static Map<String, String> columnsOf(SyncTable table) {
        Map<String, String> cols = new LinkedHashMap<>();
        cols.put("version", "INT NOT NULL DEFAULT 0");
        cols.put("__dbsync_uuid", "VARCHAR(100) NULL DEFAULT NULL");
        cols.put("__dbsync_master_pk", "INT NULL DEFAULT NULL");
        cols.put("__dbsync_seq", "BIGINT NULL DEFAULT NULL");
        cols.put("__dbsync_dirty", "TINYINT NOT NULL DEFAULT 1");
        cols.put("__dbsync_partial", "TINYINT NOT NULL DEFAULT 0");
        cols.put("__dbsync_master_partial", "TINYINT NOT NULL DEFAULT 0");
        // A row written where no trigger runs yet (a sale point between its install and its
        // service's first start) is, like a trigger-marked one, dirty and pending upload.
        cols.put("__dbsync_pending_upload", "TINYINT NOT NULL DEFAULT 1");
        cols.put("__dbsync_uploader_id", "INT NULL DEFAULT NULL");
        cols.put("__dbsync_inserted_flag", "TINYINT NOT NULL DEFAULT 0");
        cols.put("__dbsync_pending_fk_to_uuid", "TINYINT NOT NULL DEFAULT 0");
        cols.put("__dbsync_do_not_transfer", "TINYINT NOT NULL DEFAULT 0");
        for (String fk : table.getForeignKeys().keySet()) {
            cols.put("__dbsync_uuid_for_" + fk.toLowerCase(), "VARCHAR(100) NULL DEFAULT NULL");
        }
        // cu011997.id_cabecera points at v1011997, p1011997 or r1011997 by its tipo.
        if (table.getName().equalsIgnoreCase("cu011997")) {
            cols.put("__dbsync_uuid_for_id_cabecera", "VARCHAR(100) NULL DEFAULT NULL");
        }
        return cols;
    }

    /**
     * Adds the missing bookkeeping columns (and, with indexes, their indexes) to the given tables
     * of the schema, or to all of them when tables is null. Tables the database lacks are skipped.
     */
    public void createColumns(Collection<String> tables, boolean indexes) throws SQLException {
        try (Connection c = dataSource.getConnection()) {
            Set<String> present = listTables(c);
            for (SyncTable t : selected(tables)) {
                if (!present.contains(t.getName().toLowerCase())) continue;
                notify(t.getName(), "Creando columnas de sincronizador...");
                Set<String> have = names(c, "SELECT LOWER(column_name) FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ?", t.getName());
                List<String> clauses = new ArrayList<>();
                for (Map.Entry<String, String> col : columnsOf(t).entrySet()) {
                    if (!have.contains(col.getKey())) {
                        clauses.add("ADD COLUMN " + SqlUtils.quoteIdentifier(col.getKey()) + " " + col.getValue());
                    }
                }
                if (indexes) {
                    Set<String> idx = names(c, "SELECT DISTINCT LOWER(index_name) FROM information_schema.statistics WHERE table_schema = DATABASE() AND table_name = ?", t.getName());
                    String pk = SqlUtils.quoteIdentifier(t.getPrimaryKey());
                    if (!idx.contains("__dbsync_uuid")) clauses.add("ADD INDEX `__dbsync_uuid` (`__dbsync_uuid`)");
                    if (!idx.contains("__dbsync_master_pk")) clauses.add("ADD UNIQUE INDEX `__dbsync_master_pk` (`__dbsync_master_pk`)");
                    if (!idx.contains("__dbsync_pending_upload")) clauses.add("ADD INDEX `__dbsync_pending_upload` (`__dbsync_pending_upload`)");
                    if (!idx.contains("__dbsync_partial")) clauses.add("ADD INDEX `__dbsync_partial` (`__dbsync_partial`)");
                    if (!idx.contains("__dbsync_dirty__seq__pk")) clauses.add("ADD INDEX `__dbsync_dirty__seq__pk` (`__dbsync_dirty`, `__dbsync_seq`, " + pk + ")");
                    if (!idx.contains("__dbsync_dirty__partial__seq__pk")) clauses.add("ADD INDEX `__dbsync_dirty__partial__seq__pk` (`__dbsync_dirty`, `__dbsync_partial`, `__dbsync_seq`, " + pk + ")");
                }
                if (!clauses.isEmpty()) {
                    execute(c, "ALTER TABLE " + SqlUtils.quoteIdentifier(t.getName()) + " " + String.join(", ", clauses));
                }
            }
        }
    }

    /** Creates (again) the insert, update and delete triggers of the given tables, or of all. */
    public void createTriggers(Collection<String> tables) throws SQLException {
        dropTriggers(tables);
        try (Connection c = dataSource.getConnection()) {
            Set<String> present = listTables(c);
            String on = "IF @disable_triggers IS NULL OR @disable_triggers = 0 THEN ";
            for (SyncTable t : selected(tables)) {
                if (!present.contains(t.getName().toLowerCase())) continue;
                notify(t.getName(), "Creando triggers...");
                String table = SqlUtils.quoteIdentifier(t.getName());
                String pk = SqlUtils.quoteIdentifier(t.getPrimaryKey());
                // A row the app writes gets sequenced again and, on a slave, sent up.
                String mark = "SET NEW.__dbsync_dirty = 1, NEW.__dbsync_seq = NULL, NEW.__dbsync_pending_upload = 1, NEW.__dbsync_uploader_id = NULL; ";
                execute(c, "CREATE TRIGGER " + trigger(t, "ins") + " BEFORE INSERT ON " + table + " FOR EACH ROW BEGIN "
                        + on + mark + "END IF; END");
                execute(c, "CREATE TRIGGER " + trigger(t, "upd") + " BEFORE UPDATE ON " + table + " FOR EACH ROW BEGIN "
                        + on + mark + "SET NEW.version = OLD.version + 1; END IF; END");
                // The deletion is logged for the other side: its own key and, on a slave, the master's.
                execute(c, "CREATE TRIGGER " + trigger(t, "del") + " AFTER DELETE ON " + table + " FOR EACH ROW BEGIN "
                        + on + "INSERT INTO `dbsync_deletions` (`table`, `table_pk`, `table_master_pk`, `deletion_time`) VALUES ("
                        + SqlUtils.quoteString(t.getName()) + ", OLD." + pk + ", OLD.__dbsync_master_pk, CURRENT_TIMESTAMP()); END IF; END");
            }
        }
    }

    public void dropTriggers(Collection<String> tables) throws SQLException {
        try (Connection c = dataSource.getConnection()) {
            for (SyncTable t : selected(tables)) {
                for (String kind : new String[] {"ins", "upd", "del"}) {
                    execute(c, "DROP TRIGGER IF EXISTS " + trigger(t, kind));
                }
            }
        }
    }

    private static String trigger(SyncTable t, String kind) {
        return SqlUtils.quoteIdentifier("__dbsync_" + t.getName().toLowerCase() + "_" + kind);
    }

    private List<SyncTable> selected(Collection<String> tables) {
        List<SyncTable> list = new ArrayList<>();
        for (SyncTable t : schema.getTables().values()) {
            if (tables == null || tables.contains(t.getName())) list.add(t);
        }
        return list;
    }

    private void notify(String table, String message) {
        if (listener != null) listener.notify(table, "", message, "");
    }

    private static Set<String> listTables(Connection c) throws SQLException {
        Set<String> names = new HashSet<>();
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT LOWER(table_name) FROM information_schema.tables WHERE table_schema = DATABASE()")) {
            while (rs.next()) names.add(rs.getString(1));
        }
        return names;
    }

    private static Set<String> names(Connection c, String sql, String table) throws SQLException {
        Set<String> names = new HashSet<>();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, table);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) names.add(rs.getString(1));
            }
        }
        return names;
    }

    private static void execute(Connection c, String sql) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }
}
