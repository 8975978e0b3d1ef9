package dbsync;

import app.ui.SqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.retry.DbConnection;

import org.apache.commons.dbutils.DbUtils;

import config.Settings;

import app.mysqlutil.MySqlDbUtils;

import app.exception.ConfigException;

import schema.ConnectionSchema;
import schema.SyncSchema;
import schema.TableRegistry;

/**
 * Implements the slave database synchronization algorithm.
 */
public class DbSlaveSync {

    private int state;
    /** Slave registry in the master database. */
    private ConnectionSchema slave;
    /** Skips uploads and upload deletions when set. */
    private boolean uploadsDisabled;
    /** Skips sequenced downloads and download deletions when set. */
    private boolean downloadsDisabled;
    private boolean forceFull;
    /** Connection to the local database. */
    private DbConnection localConnection;
    /** Connection to the master database. */
    private DbConnection remoteConnection;
    private SyncContext context;
    /** Synchronization event listener. */
    private SyncListener listener;
    public String schema = "";
    public String catalog = "";
    /** Flags telling whether the download query for each slot is prepared. */
    private boolean[] pendingFlags = new boolean[2];
    /** Download queries, one per slot. */
    private String[] downloadQuery = new String[2];
    /** Flags telling whether the upload query for each slot is prepared. */
    private boolean[] doneFlags = new boolean[2];
    /** Upload queries, one per slot. */
    private String[] uploadQuery = new String[2];
    private List<String> excludedTables = new ArrayList<String>();
    /* When true, only the tables in allowedTables are synchronized. */
    private boolean whitelistOnly = false;
    /* Tables allowed when whitelistOnly is set. */
    private Set<String> allowedTables = new HashSet<String>();
    /** Tables with pending sequencing, downloads or download deletions. */
    public Set<String> pendingDownloadTables = new HashSet<String>();
    /** Tables with pending uploads or upload deletions. */
    public Set<String> pendingUploadTables = new HashSet<String>();
    /** Tables with partial rows found while checking uploads. */
    public Set<String> partialUploadTables = new HashSet<String>();
    /** Tables with partial rows found while checking downloads. */
    public Set<String> partialDownloadTables = new HashSet<String>();
    /** Includes hidden tables when set; also selects the prepared query slot. */
    private boolean dirty;
    private SyncSchema dataSource;
    /* Definitions about how to process all tables and columns. */
    private TableRegistry tableRegistry;

    private void fetchPendingDownloads() throws SQLException, ConfigException {
        // Each query kind is prepared once per slot, with the slot chosen by dirty (1 when hidden
        // tables are included, 0 otherwise). MySQL PREPARE names live only in the session that
        // created them, so a set flag assumes the same remote connection is still open.
        if (!this.pendingFlags[this.dirty ? 1 : 0]) {
            String dirtyWhere = " FROM dual) vars WHERE dp.slave_id = " + this.slave.getId();
            String unions = "";
            String sq1 = "";
            String sq2 = "";
            for (String table : this.tableNames()) {
                // excludedTables is not consulted here; only the can* methods apply it. Hidden
                // tables are included only while dirty is set.
                if ((this.tableRegistry.get(table).isDownload() || this.tableRegistry.get(table).isDownloadDeletions() || this.tableRegistry.get(table).isUpload()) && (this.dirty || !this.tableRegistry.get(table).isHidden()) && (!this.whitelistOnly || this.allowedTables.contains(table))) {
                    String priKey = this.getPrimaryKeyName(table);
                    if (!sq1.isEmpty()) {
                        sq1 = sq1 + ",";
                        sq2 = sq2 + ",";
                    }
                    // For each table, last_seq takes rewind_seq when rewind_seq is set and below
                    // last_seq; otherwise it takes last_seq. last_pk is reset to 0 on a rewind so
                    // the download restarts at the beginning of that sequence. For example,
                    // last_seq 50, last_pk 7 and rewind_seq 30 give 30 and 0, while a rewind_seq
                    // of 60 or null gives 50 and 7. Progress rows for other tables leave the
                    // variable unchanged.
                    sq1 = sq1 + "@" + SqlUtils.quoteIdentifier("last_seq_" + table) + " := IF(dp.`table`=" + SqlUtils.quoteString(table) + ", IF(dp.rewind_seq IS NULL OR dp.rewind_seq >= dp.last_seq, dp.last_seq, dp.rewind_seq), @" + SqlUtils.quoteIdentifier("last_seq_" + table) + "),@" + SqlUtils.quoteIdentifier("last_pk_" + table) + " := IF(dp.`table`=" + SqlUtils.quoteString(table) + ", IF(dp.rewind_seq IS NULL OR dp.rewind_seq >= dp.last_seq, dp.last_pk, 0), @" + SqlUtils.quoteIdentifier("last_pk_" + table) + ")";
                    // All variables start as null in the derived table. A table with no progress
                    // row for this slave therefore keeps null, which makes pending_download true
                    // through the IS NULL test.
                    sq2 = sq2 + "@" + SqlUtils.quoteIdentifier("last_seq_" + table) + " := null,@" + SqlUtils.quoteIdentifier("last_pk_" + table) + " := null";
                    String seq = "@" + SqlUtils.quoteIdentifier("last_seq_" + table);
                    String pk = "@" + SqlUtils.quoteIdentifier("last_pk_" + table);
                    if (!unions.isEmpty()) {
                        unions += "\nUNION ALL ";
                    }
                    unions = unions + "SELECT " + SqlUtils.quoteString(table) + " AS table_name, ";
                    if (this.tableRegistry.get(table).isDownload()) {
                        // Only sequenced rows (__dbsync_dirty = 0) count. A row is pending when
                        // its seq is greater than the stored seq, or has the same seq with a
                        // greater key. A null stored or row seq also counts as pending.
                        // pending_create_progress is true when the table has rows but this slave
                        // has no progress row for it.
                        unions = unions + "EXISTS(SELECT * FROM `" + table + "` WHERE __dbsync_dirty = 1) AS pending_sequencing, EXISTS(SELECT * FROM `" + table + "`) AND NOT EXISTS(SELECT * FROM dbsync_slave_download_progress dp WHERE dp.slave_id = " + this.slave.getId() + " AND dp.`table` = " + SqlUtils.quoteString(table) + ") AS pending_create_progress, EXISTS(SELECT * FROM `" + table + "` t FORCE INDEX (__dbsync_dirty__seq__pk) WHERE 1=1 AND t.__dbsync_dirty = 0 AND ( (t.__dbsync_seq > " + seq + ") OR (" + seq + " = t.__dbsync_seq AND t.`" + priKey + "` > " + pk + ") OR " + seq + " IS NULL OR t.__dbsync_seq IS NULL ))AS pending_download, ";
                    } else {
                        unions = unions + "0 AS pending_sequencing, 0 AS pending_create_progress, 0 AS pending_download, ";
                    }
                    if (this.tableRegistry.get(table).isDownloadDeletions()) {
                        unions = unions + "EXISTS(SELECT * FROM dbsync_deletions d LEFT JOIN dbsync_deletion_processed p ON (d.id = p.deletion_id AND p.slave_id = " + this.slave.getId() + ") WHERE `table` = '" + table + "' AND p.id IS NULL) AS pending_download_deletions, ";
                    } else {
                        unions = unions + "0 AS pending_download_deletions, ";
                    }
                    if (this.tableRegistry.get(table).isUpload()) {
                        // Partial rows are looked for here only on tables marked for upload, while
                        // the upload check does the same only for tables marked for download.
                        unions = unions + "EXISTS(SELECT * FROM `" + table + "` WHERE __dbsync_partial = 1) AS pending_partial_fix";
                    } else {
                        unions = unions + "0 AS pending_partial_fix";
                    }
                }
            }
            // With no eligible tables, nothing is prepared and the flag stays false, so the next
            // call tries to build the query again.
            if (unions.isEmpty()) {
                return;
            }
            unions = "SELECT * FROM (" + unions + ") d WHERE pending_sequencing <> 0 OR pending_download <> 0 OR pending_create_progress <> 0 OR pending_download_deletions <> 0 OR pending_partial_fix <> 0";
            MySqlDbUtils.executeSql(this.remoteConnection, "PREPARE `fetchTablesWithPendingDownloads_" + (this.dirty ? 1 : 0) + "_1` FROM " + SqlUtils.quoteString("SELECT " + sq1 + " FROM dbsync_slave_download_progress dp, (SELECT " + sq2 + dirtyWhere));
            MySqlDbUtils.executeSql(this.remoteConnection, "PREPARE `fetchTablesWithPendingDownloads_" + (this.dirty ? 1 : 0) + "_2` FROM " + SqlUtils.quoteString(unions));
            // This is one multi-statement string, so the remote connection must accept several
            // statements per execute. Results come back in order: the slave row, the variable
            // initialization, then the pending tables. The `_1` statement must run before `_2`
            // because `_2` reads the user variables that `_1` sets.
            this.downloadQuery[this.dirty ? 1 : 0] = "SELECT * FROM dbsync_slaves WHERE id = " + this.slave.getId() + "; EXECUTE `fetchTablesWithPendingDownloads_" + (this.dirty ? 1 : 0) + "_1`; EXECUTE `fetchTablesWithPendingDownloads_" + (this.dirty ? 1 : 0) + "_2`";
            this.pendingFlags[this.dirty ? 1 : 0] = true;
        }
        Statement stmt = this.remoteConnection.createStatement();
        stmt.execute(this.downloadQuery[(this.dirty ? 1 : 0)]);
        ResultSet x = stmt.getResultSet();
        // A missing slave row aborts the check. Otherwise this.slave is replaced by a fresh copy
        // read from the master.
        if (!x.first()) {
            throw new ConfigException();
        }
        this.slave = ConnectionSchema.fromResultSet(x);
        x.close();
        // Skip the result of the variable initialization query
        stmt.getMoreResults();
        // The second call moves to the pending-tables result that is read below.
        stmt.getMoreResults();
        x = stmt.getResultSet();
        while (x.next()) {
            String table = x.getString("table_name");
            boolean pendingSequencing = x.getInt("pending_sequencing") != 0;
            boolean pendingDownload = x.getInt("pending_download") != 0;
            boolean pendingCreateProgress = x.getInt("pending_create_progress") != 0;
            boolean pendingDownloadDeletions = x.getInt("pending_download_deletions") != 0;
            boolean pendingPartialFix = x.getInt("pending_partial_fix") != 0;
            // A partial fix alone does not mark the table for download; it only lands in
            // partialDownloadTables. This method adds entries to the sets and never removes any.
            if (pendingDownload || pendingCreateProgress || pendingSequencing || pendingDownloadDeletions) {
                this.pendingDownloadTables.add(table);
            }
            if (pendingPartialFix) {
                this.partialDownloadTables.add(table);
            }
        }
        x.close();
        stmt.close();
    }

    private void fetchPendingUploads() throws SQLException {
        if (!this.doneFlags[this.dirty ? 1 : 0]) {
            String unions = "";
            for (String table : this.tableNames()) {
                if ((this.tableRegistry.get(table).isUpload() || this.tableRegistry.get(table).isUploadDeletions()) && (!this.tableRegistry.get(table).isHidden() || this.dirty) && (!this.whitelistOnly || this.allowedTables.contains(table))) {
                    this.getPrimaryKeyName(table);
                    if (!unions.isEmpty()) {
                        unions += " UNION ALL ";
                    }
                    unions = unions + "SELECT '" + table + "' AS table_name, \n";
                    if (this.tableRegistry.get(table).isUpload()) {
                        unions = unions + "EXISTS(SELECT * FROM `" + table + "` WHERE __dbsync_pending_upload = 1) AS pending_upload, \n";
                    } else {
                        unions = unions + "0 AS pending_upload, \n";
                    }
                    if (this.tableRegistry.get(table).isUploadDeletions()) {
                        // Upload deletions are tracked with slave_id 0 in the local database, and
                        // only deletions carrying a table_master_pk count here.
                        unions = unions + "EXISTS(SELECT * FROM dbsync_deletions d LEFT JOIN dbsync_deletion_processed p ON (d.id = p.deletion_id AND p.slave_id = 0) WHERE `table` = '" + table + "' AND p.id IS NULL AND d.table_master_pk IS NOT NULL) AS pending_upload_deletions,\n";
                    } else {
                        unions = unions + "0 AS pending_upload_deletions,\n";
                    }
                    if (this.tableRegistry.get(table).isDownload()) {
                        unions = unions + "EXISTS(SELECT * FROM `" + table + "` WHERE __dbsync_partial = 1) AS pending_partial_fix \n";
                        // continue skips the zero partial column appended below.
                        continue;
                    }
                    unions = unions + "0 AS pending_partial_fix\n";
                }
            }
            if (unions.isEmpty()) {
                return;
            }
            // Only tables with at least one nonzero flag are returned.
            unions = "SELECT * FROM (" + unions + ") d WHERE pending_upload <> 0 OR pending_upload_deletions <> 0 OR pending_partial_fix <> 0";
            this.executeStatement(this.localConnection, "PREPARE " + SqlUtils.quoteIdentifier("fetchTablesWithPendingUploads_" + (this.dirty ? 1 : 0)) + " FROM " + SqlUtils.quoteString(unions));
            this.uploadQuery[this.dirty ? 1 : 0] = "EXECUTE " + SqlUtils.quoteIdentifier("fetchTablesWithPendingUploads_" + (this.dirty ? 1 : 0));
            this.doneFlags[this.dirty ? 1 : 0] = true;
        }
        Statement stmt = this.localConnection.createStatement();
        ResultSet x = stmt.executeQuery(this.uploadQuery[this.dirty ? 1 : 0]);
        while (x.next()) {
            String table = x.getString("table_name");
            boolean pendingUpload = x.getInt("pending_upload") != 0;
            boolean pendingUploadDeletions = x.getInt("pending_upload_deletions") != 0;
            boolean pendingPartialFix = x.getInt("pending_partial_fix") != 0;

            if (pendingUpload || pendingUploadDeletions) {
                this.pendingUploadTables.add(table);
            }
            if (pendingPartialFix) {
                this.partialUploadTables.add(table);
            }
        }
        x.close();
        stmt.close();
    }

    private int countPendingDownloadDeletions(String table) throws SQLException {
        ResultSet x = null;
        PreparedStatement stmt = null;
        try {
            // Unlike the pending check, this count includes every unprocessed deletion of the
            // table for this slave. An empty result counts as 0.
            String query = "SELECT COUNT(*) from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = " + this.slave.getId() + ") where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = ?";
            stmt = this.remoteConnection.prepare(query);
            stmt.setString(1, table);
            x = stmt.executeQuery();
            if (!x.next()) {
                return 0;
            }
            return x.getInt(1);
        } finally {
            DbUtils.close(x);
            DbUtils.close(stmt);
        }
    }

    private int countPendingUploadDeletions(String table) throws SQLException {
        ResultSet x = null;
        PreparedStatement stmt = null;
        try {
            // Counts every unprocessed deletion with slave_id 0, whether or not table_master_pk is
            // set.
            stmt = this.localConnection.prepare("SELECT COUNT(*) from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = 0) where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = ?");
            stmt.setString(1, table);
            x = stmt.executeQuery();
            if (!x.next()) {
                return 0;
            }
            return x.getInt(1);
        } finally {
            DbUtils.close(x);
            DbUtils.close(stmt);
        }
    }

    /* Helper Methods */
    /**
     * Tells whether a table should be checked for sequenced downloads.
     *
     * @param table the table in question.
     * @param ignoreHidden
     * @return true if it should be checked for sequenced downloads.
     */
    private boolean canDownloadSequence(String table,boolean ignoreHidden) {
        // Passing ignoreHidden as true lets hidden tables through. Every other condition still
        // blocks: downloads disabled, download flag off, table excluded, or table missing from the
        // whitelist when whitelistOnly is set.
        return !(this.downloadsDisabled
                || !this.tableRegistry.get(table).isDownload()
                || !ignoreHidden && this.tableRegistry.get(table).isHidden()
                || this.excludedTables.contains(table)
                || this.whitelistOnly && !this.allowedTables.contains(table));
    }

    /**
     * Tells whether a table should be checked for downloaded deletions.
     *
     * @param table the table in question.
     * @param ignoreHidden
     * @return true if it should be checked for downloaded deletions.
     */
    private boolean canDownloadDeletions(String table, boolean ignoreHidden) {
        return !(downloadsDisabled
                || !this.tableRegistry.get(table).isDownloadDeletions()
                || !ignoreHidden && this.tableRegistry.get(table).isHidden()
                || this.excludedTables.contains(table)
                || this.whitelistOnly && !this.allowedTables.contains(table));
    }

    /**
     * Tells whether a table should be checked for uploaded deletions.
     *
     * @param table the table in question.
     * @return true if it should be checked for uploaded deletions.
     */
    private boolean canUploadDeletions(String table, boolean ignoreHidden) {
        return !(this.uploadsDisabled
                || !this.tableRegistry.get(table).isUploadDeletions()
                || !ignoreHidden && this.tableRegistry.get(table).isHidden()
                || this.excludedTables.contains(table)
                || this.whitelistOnly && !allowedTables.contains(table));
    }
    private boolean canUpload(String table, boolean ignoreHidden) {
        return !(this.uploadsDisabled
                || !this.tableRegistry.get(table).isUpload()
                || !ignoreHidden && this.tableRegistry.get(table).isHidden()
                || this.excludedTables.contains(table)
                || this.whitelistOnly && !allowedTables.contains(table));
    }

    /**
     * Tells whether a column value is ignored, with fixed exceptions for some
     * tables and columns.
     */
    private boolean isColumnIgnored(String table, String column, String value) {
        // A null value is never treated as ignored.
        if (value == null) {
            return false;
        }
        String tableLower = table.toLowerCase();
        String columnLower = column.toLowerCase();
        boolean ignoredValue = this.isIgnoredValue(value.toLowerCase().toLowerCase());
        // For cu011997.id_cabecera, any non-null value counts as ignored, whatever isIgnoredValue
        // says.
        boolean ignored = tableLower.equalsIgnoreCase("cu011997") && columnLower.equalsIgnoreCase("id_cabecera") ? true : ignoredValue;
        // impaux.puesto is never ignored unless Settings.syncAuxStations is enabled.
        return Settings.syncAuxStations.isEnabled() || !tableLower.equalsIgnoreCase("impaux") || !columnLower.equalsIgnoreCase("puesto") ? ignored : false;
    }

    private void prepareAndExecute(DbConnection conn, String sql) throws SQLException {
        PreparedStatement stmt = conn.prepare(sql);
        stmt.execute();
        stmt.close();
    }

    private void executeStatement(Connection connection, String script) throws SQLException {
        Statement stmt = connection.createStatement();
        stmt.execute(script);
        stmt.close();
    }
}
