package dbsync;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.sql.DataSource;

import app.ui.SqlUtils;
import dbsync.model.SettingsStore;
import dbsync.model.SyncSchema;
import sync.SyncInstrumenter;

/**
 * Brings one database (a sale point's or its central's) to the shape DbSlaveSync works on: the
 * dbsync_* tables, and through SyncInstrumenter the bookkeeping columns, indexes and triggers of
 * every synced table. The instrumentation_version in dbsync_config says it is done; clearing it
 * (prepare, or an install) makes the next migrate do it again.
 */
public class DbMigrator {
    static final String INSTRUMENTATION_VERSION = "1";

    private static final String[] SYNC_TABLES = {
        "CREATE TABLE IF NOT EXISTS `dbsync_config` (`key` VARCHAR(100) NOT NULL, `value` TEXT NULL, PRIMARY KEY (`key`)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS `dbsync_slaves` (`id` INT NOT NULL AUTO_INCREMENT, `install_key` VARCHAR(190) NOT NULL, `module` VARCHAR(100) NULL,"
            + " `status` INT NOT NULL DEFAULT 0, `locked` TINYINT NOT NULL DEFAULT 0, `disabled` TINYINT NOT NULL DEFAULT 0, `stopped` TINYINT NOT NULL DEFAULT 0,"
            + " `stop_requested` TINYINT NOT NULL DEFAULT 0, `reset_requested` TINYINT NOT NULL DEFAULT 0, `reset_acknowledged` TINYINT NOT NULL DEFAULT 0,"
            + " `refresh_requested` TINYINT NOT NULL DEFAULT 0, `refresh_acknowledged` TINYINT NOT NULL DEFAULT 0, `desynced` TINYINT NOT NULL DEFAULT 0,"
            + " `iterations` INT NOT NULL DEFAULT 0, `session_iterations` INT NOT NULL DEFAULT 0, `start_date` DATETIME NULL, `last_iteration` DATETIME NULL,"
            + " PRIMARY KEY (`id`), UNIQUE KEY `install_key` (`install_key`)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS `dbsync_deletions` (`id` INT NOT NULL AUTO_INCREMENT, `table` VARCHAR(100) NOT NULL, `table_pk` INT NULL,"
            + " `table_master_pk` INT NULL, `deletion_time` DATETIME NULL, PRIMARY KEY (`id`), KEY `table_pk` (`table`, `table_pk`),"
            + " KEY `table_master_pk` (`table`, `table_master_pk`)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS `dbsync_deletion_processed` (`id` INT NOT NULL AUTO_INCREMENT, `deletion_id` INT NOT NULL, `slave_id` INT NOT NULL,"
            + " PRIMARY KEY (`id`), UNIQUE KEY `deletion_slave` (`deletion_id`, `slave_id`)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS `dbsync_slave_download_progress` (`slave_id` INT NOT NULL, `table` VARCHAR(120) NOT NULL, `last_seq` BIGINT NULL,"
            + " `last_pk` BIGINT NULL, `rewind_seq` BIGINT NULL, PRIMARY KEY (`slave_id`, `table`)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS `dbsync_transaction_sequence` (`table` VARCHAR(100) NOT NULL, `seq` BIGINT NOT NULL DEFAULT 0,"
            + " PRIMARY KEY (`table`)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4",
    };

    private static final String[] SYNC_TABLE_NAMES = {
        "dbsync_config", "dbsync_slaves", "dbsync_deletions", "dbsync_deletion_processed",
        "dbsync_slave_download_progress", "dbsync_transaction_sequence",
    };

    private final DataSource dataSource;
    private final SyncListener listener;
    private final SyncInstrumenter instrumenter;

    public DbMigrator(SyncSchema schema, DataSource dataSource, SyncListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.instrumenter = new SyncInstrumenter(dataSource, schema, listener);
    }

    public void createSyncTables() throws SQLException {
        try (Connection c = dataSource.getConnection(); Statement st = c.createStatement()) {
            for (String sql : SYNC_TABLES) {
                st.execute(sql);
            }
        }
    }

    public void dropSyncTables() throws SQLException {
        try (Connection c = dataSource.getConnection(); Statement st = c.createStatement()) {
            for (String table : SYNC_TABLE_NAMES) {
                st.execute("DROP TABLE IF EXISTS " + SqlUtils.quoteIdentifier(table));
            }
        }
    }

    /** The dbsync_* tables and the columns and indexes of the synced tables. */
    public void createTables() throws SQLException {
        createSyncTables();
        instrumenter.createColumns(null, true);
    }

    public void createTriggers() throws SQLException {
        instrumenter.createTriggers(null);
    }

    /** Instruments the database unless its instrumentation_version is already the current one. */
    public void migrate() throws SQLException {
        createSyncTables();
        try (Connection c = dataSource.getConnection()) {
            if (INSTRUMENTATION_VERSION.equals(SettingsStore.get(c, "instrumentation_version", ""))) {
                return;
            }
            if (listener != null) listener.status("Instrumentando tablas...");
            instrumenter.createColumns(null, true);
            instrumenter.createTriggers(null);
            SettingsStore.set(c, "instrumentation_version", INSTRUMENTATION_VERSION);
        }
    }

    /** Makes the next migrate instrument every table again. */
    public void prepare() throws SQLException {
        createSyncTables();
        try (Connection c = dataSource.getConnection();
             java.sql.PreparedStatement ps = c.prepareStatement("DELETE FROM dbsync_config WHERE `key` = ?")) {
            ps.setString(1, "instrumentation_version");
            ps.executeUpdate();
        }
    }

    /** After an install the local data is current: the last iteration is now and nothing is desynced. */
    public void setLastChangeFields() throws SQLException {
        try (Connection c = dataSource.getConnection()) {
            SettingsStore.set(c, "local_last_iteration_time", SqlUtils.DATE_FORMAT.format(new Date()));
            SettingsStore.set(c, "local_desynced", "0");
        }
    }

    /** Makes the first sync assign the uuids of every row and its keys again before it moves rows. */
    public void forceDownload() throws SQLException {
        try (Connection c = dataSource.getConnection()) {
            SettingsStore.set(c, "fixed_uuids_for_old_version", "0");
        }
    }
}
