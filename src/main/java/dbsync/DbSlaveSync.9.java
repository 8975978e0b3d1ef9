package dbsync;

import app.ui.SqlUtils;

import com.mysql.jdbc.ConnectionImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.retry.DbConnection;

import org.apache.commons.dbutils.DbUtils;

import app.exception.ConfigException;
import app.exception.RecordNotReadyException;
import app.exception.StorageException;

import app.log.FileLogger;

import app.mysqlutil.MySqlDbUtils;
import app.mysqlutil.TableEngine;

import dbsync.model.ChangeBuffer;
import dbsync.model.ConnectionSchema;
import dbsync.model.SyncSchema;
import dbsync.model.TableRegistry;

public class DbSlaveSync {

    private final static FileLogger LOG = FileLogger.getInstanceWithLevel("dbsync", -2);
    private int retryCount;
    private int hours;
    private boolean fullSync;
    private int maxRetries;
    private int batchSize;
    private int masterId;
    private ConnectionSchema slave;
    private int attempts;
    private int attempts2;
    private boolean trackProgress;
    private boolean downloadEnabled;
    private DbConnection localConnection;
    private DbConnection remoteConnection;
    private SyncListener listener;
    private SyncOperations filter;
    public String detailText = "";
    private boolean[] pendingFlags = new boolean[2];
    private String[] downloadQuery = new String[2];
    private boolean[] doneFlags = new boolean[2];
    private String[] doneTables = new String[2];
    private List<String> excludedTables = new ArrayList<>();
    private boolean deferDeletes = false;
    private Set<String> allowedTables = new HashSet<>();
    private boolean enabled = true;
    private ChangeBuffer changeBuffer = new ChangeBuffer();
    public Set<String> masterTables = new HashSet<>();
    public Set<String> skippedTables = new HashSet<>();
    private int batchSize2;
    private boolean dirty;
    private SyncSchema dataSource;
    private TableRegistry tableRegistry;

    /**
     * Seeks past the pair (seq, pk) held in the cursor and returns the highest pair among
     * non-dirty rows. Here uploadCursor carries a primary key value. With cursor (5, 10), rows (5,
     * 11) and (6, 1) qualify but (5, 10) does not. When nothing qualifies, both fields stay -1.
     */
    public SyncCursor fetchLastPosition(String table, SyncCursor cursor)
        throws SQLException {
        SyncCursor result = new SyncCursor();
        result.downloadCursor = -1L;
        result.uploadCursor = -1L;
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            String pkColumn = getPrimaryKeyName(table);
            // FORCE INDEX names __dbsync_dirty__seq__pk, so that index must exist on every synced
            // table or the query fails.
            statement = this.remoteConnection.prepare(
                "select __dbsync_seq, `" + pkColumn
                    + "` from `" + table
                    + "` FORCE INDEX (__dbsync_dirty__seq__pk) where `__dbsync_dirty` = 0 and `__dbsync_seq` is not null and (  `__dbsync_seq` > ?   or (`__dbsync_seq` >= ? and `"
                    + pkColumn
                    + "` > ?)) order by `__dbsync_seq` desc, `" + pkColumn
                    + "` desc limit 1");
            statement.setLong(1, cursor.downloadCursor);
            statement.setLong(2, cursor.downloadCursor);
            statement.setLong(3, cursor.uploadCursor);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                result.downloadCursor = resultSet.getLong(1);
                result.uploadCursor = resultSet.getLong(2);
            }
        } finally {
            DbUtils.close(resultSet);
            DbUtils.close(statement);
        }
        return result;
    }

    /**
     * Sends at most batchSize2 * 20 unprocessed local deletions for one table to the master. With
     * batchSize2 = 50 that is 1000 rows per call. hasMore[0] is only ever set to true here, so the
     * caller must reset it.
     */
    public boolean uploadDeletions(String table, boolean[] hasMore)
        throws SQLException {
        boolean deleted = false;
        checkAutoCommit(false);
        setStatus(table, "", "Enviando borrados", "Sincronizando...", true);
        if (this.listener != null && this.enabled) {
            int remaining = countPendingUploadDeletions(table);
            setStatus(table, remaining + " filas restantes",
                "Enviando borrados", "Sincronizando...", true);
            SyncListener listener = this.listener;
            if (listener != null) {
                listener.onProgress(false, true,
                    true, table, remaining);
            }
        }

        int limit = batchSize2 * 20;
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            String sql = "select `dbsync_deletions`.* from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = "
                + 0
                + ") where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = '"
                + table + "' limit " + limit;
            // The batch is copied into an in-memory table so the same rows can be sent to the
            // master and then marked processed, even if new deletions arrive meanwhile.
            statement = MySqlDbUtils.copyTable(this.localConnection,
                sql, this.localConnection, "dbsync_temp_deletions",
                "INDEX `table_master_pk` (`table_master_pk`)",
                TableEngine.MEMORY,
                "SELECT * FROM dbsync_temp_deletions", true);
            resultSet = statement.getResultSet();
            // An empty batch returns before anything is marked processed.
            if (!resultSet.first()) {
                return false;
            }

            int rowCount = 1;
            int hasMasterKey = 0;
            do {
                ++rowCount;
                if (resultSet.getString("table_master_pk") != null) {
                    hasMasterKey = 1;
                }
            } while (resultSet.next());

            if (rowCount >= limit) {
                hasMore[0] = true;
            }

            // The master is touched only if some row has a master key; rows without one are still
            // marked processed below.
            if (hasMasterKey != 0) {
                MySqlDbUtils.createTableFromResultSet(resultSet,
                    this.remoteConnection,
                    "dbsync_temp_deletions",
                    "INDEX `table_master_pk` (`table_master_pk`)",
                    TableEngine.MEMORY, "", false);
                // Order matters in this script. Old deletion records and their markers go first,
                // then the deletion is logged again from the live rows, and only then are the rows
                // removed. The insert needs the join to the rows the last delete drops.
                executeStatement(this.remoteConnection,
                    "delete `dd1`, `ddp1`, `dd2`, `ddp2` from `dbsync_temp_deletions` left join `dbsync_deletions` `dd1` on (`dd1`.`table` = '"
                        + table
                        + "' and `dd1`.`table_pk` = `dbsync_temp_deletions`.`table_master_pk`) left join `dbsync_deletion_processed` `ddp1` on (`dd1`.`id` = `ddp1`.`deletion_id`) left join `"
                        + table + "` on (`" + table + "`.`" + getPrimaryKeyName(table)
                        + "` = `dbsync_temp_deletions`.`table_master_pk`)left join `dbsync_deletions` `dd2` on (`dd2`.`table` = '"
                        + table + "' and `dd2`.`table_master_pk` = `"
                        + table + "`.`__dbsync_master_pk` and `" + table
                        + "`.`__dbsync_master_pk` is not null) left join `dbsync_deletion_processed` `ddp2` on (`dd2`.`id` = `ddp2`.`deletion_id`); insert into `dbsync_deletions` (`table`, `table_pk`, `table_master_pk`, `deletion_time`)select `dbsync_temp_deletions`.`table` as `table`, `dbsync_temp_deletions`.`table_master_pk` as `table_pk`, `"
                        + table + "`.`__dbsync_master_pk` as `table_master_pk` , CURRENT_TIMESTAMP() as `deletion_time` from `dbsync_temp_deletions` join `"
                        + table + "` on `" + table + "`.`" + getPrimaryKeyName(table)
                        + "` = `dbsync_temp_deletions`.`table_master_pk`;delete `" + table
                        + "` from `" + table
                        + "` left join `dbsync_temp_deletions` on `dbsync_temp_deletions`.`table_master_pk` = `"
                        + table + "`.`" + getPrimaryKeyName(table)
                        + "`where `dbsync_temp_deletions`.`table_master_pk` is not null ");
                deleted = true;
            }

            // Marks every copied row processed for slave id 0, whether or not the master was
            // changed, so the same rows are never picked up again.
            executeStatement(this.localConnection,
                "insert into `dbsync_deletion_processed` (`deletion_id`, `slave_id`) select `id` as `deletion_id`, "
                    + 0
                    + " as `slave_id` from `dbsync_temp_deletions`");
        } finally {
            DbUtils.close(statement);
            DbUtils.close(resultSet);
        }

        return deleted;
    }

    /**
     * UUIDs are created for all tables in a first pass so that, in the second pass, foreign keys
     * can find the UUID of the row they point to.
     */
    public void assignForeignUuids() throws SQLException,
        InterruptedException {
        checkAutoCommit(true);
        configureConnections(true);

        Iterator<String> tableIterator = tableNames().iterator();
        while (tableIterator.hasNext()) {
            String table = tableIterator.next();
            boolean needsUpload = !this.trackProgress;
            needsUpload = needsUpload && this.tableRegistry.getTable(table).isUploadEnabled();
            boolean needsDownload = !this.downloadEnabled;
            needsDownload = needsDownload && this.tableRegistry.getTable(table).isDownloadEnabled();
            if (needsUpload || needsDownload) {
                createUuids(table);
                checkInterrupted();
            }
        }

        Iterator<String> tableIterator2 = tableNames().iterator();
        while (tableIterator2.hasNext()) {
            String table = tableIterator2.next();
            boolean needsUpload = !this.trackProgress;
            needsUpload = needsUpload && this.tableRegistry.getTable(table).isUploadEnabled();
            boolean needsDownload = !this.downloadEnabled;
            needsDownload = needsDownload && this.tableRegistry.getTable(table).isDownloadEnabled();
            SyncListener listener = this.listener;
            if (listener != null) {
                listener.onStatus(table,
                    "",
                    "Actualizando de version anterior, espere por favor (Asignando UUIDs foraneas)...",
                    "");
            }

            if (needsUpload) {
                updateForeignKeyUuids(this.localConnection, table);
            }

            checkInterrupted();
            if (needsDownload) {
                updateForeignKeyUuids(this.remoteConnection, table);
            }

            checkInterrupted();
        }

        configureConnections(false);
    }

    /**
     * Deletions go first, then rows left by a commit cut off by a disconnection are undone, then
     * rows and links are sent. Returns false when deletions remain, so the caller runs again
     * before any rows are sent.
     */
    public boolean uploadPending(boolean[] anyUploaded, boolean[] anyTracked)
        throws SQLException, InterruptedException {
        checkAutoCommit(false);
        boolean moreDeletes = false;
        boolean[] moreDeletesArr = {moreDeletes};
        Set<String> toPreprocess = new HashSet<>();
        Iterator<String> tableIterator = tableNames().iterator();
        while (tableIterator.hasNext()) {
            String table = tableIterator.next();
            if (!canUpload(table, this.dirty)
                && !canUploadDeletions(table, this.dirty)) {
                continue;
            }
            if (this.masterTables.contains(table)) {
                toPreprocess.add(table.toLowerCase());
            }
        }

        // Preprocessing runs in autocommit mode, and manual commits are restored for the uploads
        // that follow.
        this.localConnection.setAutoCommit(true);
        preprocessRows(this.localConnection, toPreprocess);
        this.localConnection.setAutoCommit(false);

        Iterator<String> tableIterator2 = tableNames().iterator();
        while (tableIterator2.hasNext()) {
            String table = tableIterator2.next();
            if (canUploadDeletions(table, this.dirty)
                && this.masterTables.contains(table)) {
                long startTime = System.currentTimeMillis();
                LOG.debug("Subiendo borrados pendientes: " + table);
                boolean uploadedDeletes = uploadDeletions(table,
                    moreDeletesArr);
                anyUploaded[0] = anyUploaded[0] || uploadedDeletes;
                if (needsUpload(table)) {
                    anyTracked[0] = uploadedDeletes || anyTracked[0];
                }

                if (uploadedDeletes) {
                    pingAndCommit();
                } else {
                    this.localConnection.commit();
                }

                LOG.debugFormat("Completado en %dms",
                    System.currentTimeMillis() - startTime);
            }
        }

        // Rows are held back until all deletions are sent; this keeps a deletion from being
        // applied after the row it removes was sent again.
        if (moreDeletesArr[0]) {
            LOG.debug("Saliendo de ciclo, hay mas borrados que subir");
            return false;
        }

        Iterator<String> tableIterator3 = tableNames().iterator();
        while (tableIterator3.hasNext()) {
            String table = tableIterator3.next();
            // The buffer holds the ids of a commit interrupted by a disconnection. Those rows,
            // uploaded by this uploader, are removed from the master before being sent again.
            if (changeBuffer.getTable().equals(table)
                && changeBuffer.getIds().length() > 0) {
                LOG.debug(
                    "Recuperando fallo por desconexion durante commit: "
                        + table);
                String ids = changeBuffer.getIds();
                // Ids are stored with a leading comma, as in ",4,7", which would break the IN
                // list.
                if (ids.startsWith(",")) {
                    ids = ids.substring(1);
                }

                executeStatement(this.remoteConnection,
                    "DELETE FROM " + SqlUtils.quoteName(table)
                        + " WHERE 1=1 AND __dbsync_uploader_id = "
                        + this.slave.getUploaderId() + " AND "
                        + SqlUtils.quoteName(getPrimaryKeyName(table)) + " IN ("
                        + ids + ")");
                this.remoteConnection.commit();
                changeBuffer.clear();
                releaseConnectionInfo();
            }
        }

        Set relatedTables = new HashSet<>();
        Iterator<String> tableIterator4 = tableNames().iterator();
        while (tableIterator4.hasNext()) {
            String table = tableIterator4.next();
            if (canUpload(table, this.dirty)
                && this.masterTables.contains(table)) {
                long startTime = System.currentTimeMillis();
                LOG.debug("Subiendo filas pendientes: " + table);
                boolean uploadedRows = uploadTable(table,
                    !this.tableRegistry.getTable(table).isDownloadEnabled());
                anyUploaded[0] = anyUploaded[0] || uploadedRows;
                if (needsUpload(table)) {
                    anyTracked[0] = uploadedRows || anyTracked[0];
                }

                LOG.debugFormat("Completado en %dms",
                    System.currentTimeMillis() - startTime);
                if (uploadedRows) {
                    relatedTables.addAll(findRelatedTables(table));
                }

                checkInterrupted();
                long linkStart = System.currentTimeMillis();
                LOG.debug("Subiendo vinculaciones pendientes: " + table);
                boolean linked;
                // linkRelations is called only when no rows were sent; uploaded rows count as
                // linked without it.
                if (!uploadedRows
                    && !linkRelations(this.remoteConnection, table)) {
                    linked = false;
                } else {
                    linked = true;
                }

                anyUploaded[0] = anyUploaded[0] || linked;
                if (needsUpload(table)) {
                    anyTracked[0] = linked || anyTracked[0];
                }

                LOG.debugFormat("Completado en %dms",
                    System.currentTimeMillis() - linkStart);
                // A table handled in this pass drops out of the set unless a later table adds it
                // back.
                relatedTables.remove(table);
                if (linked) {
                    commitBoth();
                } else {
                    // With nothing sent, only the local side has work to commit, and the buffered
                    // ids no longer apply.
                    changeBuffer.clear();
                    this.localConnection.commit();
                }

                checkInterrupted();
            }
        }

        // Skipped tables, and tables named by one that just sent rows, get a link pass only;
        // canUpload still has to allow them.
        Iterator<String> tableIterator5 = tableNames().iterator();
        while (tableIterator5.hasNext()) {
            String table = tableIterator5.next();
            if (canUpload(table, this.dirty)
                && (this.skippedTables.contains(table) || relatedTables.contains(table))) {
                long startTime = System.currentTimeMillis();
                LOG.debug("Subiendo vinculaciones pendientes: " + table);
                boolean linkedRows = linkRelations(this.remoteConnection, table);
                anyUploaded[0] = anyUploaded[0] || linkedRows;
                if (needsUpload(table)) {
                    anyTracked[0] = linkedRows || anyTracked[0];
                }

                LOG.debugFormat("Completado en %dms",
                    System.currentTimeMillis() - startTime);
                pingAndCommit();
            }
        }

        return true;
    }

    public boolean updateForeignKeyUuids(Connection connection, String table)
        throws SQLException {
        String sql = "UPDATE `" + table + "` t \n";
        Map<String, String> foreignKeys = getForeignKeys(table);
        // Starting from "0" keeps the OR chain valid when no key qualifies; the flag is then set
        // to 0 for every pending row.
        String condition = "0";
        int index = -1;
        for (Map.Entry<String, String> entry : foreignKeys.entrySet()) {
            ++index;
            String columnName = entry.getKey();
            String refTable = entry.getValue();
            if (!matchesExemption(table, columnName, refTable)) {
                continue;
            }

            String pkColumn = getPrimaryKeyName(refTable);
            String alias = "fk" + index;
            sql = sql + "LEFT JOIN `" + refTable + "` " + alias + " ON (t.`" + columnName
                + "` = " + alias + ".`" + pkColumn + "`) ";
            condition = condition + " OR (" + alias + ".`" + pkColumn + "` IS NOT NULL AND "
                + alias + ".__dbsync_uuid IS NULL)";
        }

        // id_cabecera points to one of three header tables, chosen by the tipo column
        if (table.equals("cu011997")) {
            // The three extra joins take the next aliases after the map entries: with two foreign
            // keys they are fk2, fk3 and fk4.
            int nextIndex = index + 1;
            String idAlias = "fk" + nextIndex;
            sql = sql + "LEFT JOIN `v1011997` " + idAlias
                + " ON (t.`id_cabecera` = " + idAlias
                + ".`id` AND t.tipo IN ('FE', 'FD')) ";
            condition = condition + " OR (" + idAlias + ".`id` IS NOT NULL AND " + idAlias
                + ".__dbsync_uuid IS NULL)";
            nextIndex++;
            String partAlias = "fk" + nextIndex;
            sql = sql + "LEFT JOIN `p1011997` " + partAlias
                + " ON (t.`id_cabecera` = " + partAlias
                + ".`n_parte` AND t.tipo = 'TK') ";
            condition = condition + " OR (" + partAlias + ".`n_parte` IS NOT NULL AND "
                + partAlias + ".__dbsync_uuid IS NULL)";
            nextIndex++;
            String resultAlias = "fk" + nextIndex;
            sql = sql + "LEFT JOIN `r1011997` " + resultAlias
                + " ON (t.`id_cabecera` = " + resultAlias
                + ".`id` AND t.tipo = 'FR') ";
            condition = condition + " OR (" + resultAlias + ".`id` IS NOT NULL AND "
                + resultAlias + ".__dbsync_uuid IS NULL)";
        }

        sql = sql + "SET \n";
        // The pending flag keeps its value while any joined row exists but still has no UUID, and
        // is cleared to 0 once every referenced row has one.
        sql = sql + "t.__dbsync_pending_fk_to_uuid = IF((" + condition
            + "), t.__dbsync_pending_fk_to_uuid, 0) \n";
        int assignIndex = -1;
        for (Map.Entry<String, String> entry : foreignKeys.entrySet()) {
            ++assignIndex;
            String columnName = entry.getKey();
            String refTable = entry.getValue();
            if (!matchesExemption(table, columnName, refTable)) {
                continue;
            }

            getPrimaryKeyName(refTable);
            String alias = "fk" + assignIndex;
            // A negative key keeps the stored UUID, a null or zero key maps to NULL, and any other
            // key takes the UUID of the joined row.
            sql = sql + ",t.`__dbsync_uuid_for_" + columnName + "` = IF(t.`" + columnName
                + "` < 0, t.`__dbsync_uuid_for_" + columnName + "`, IF(t.`" + columnName
                + "` IS NULL OR t.`" + columnName + "` = 0, NULL, `" + alias
                + "`.__dbsync_uuid)) \n";
        }

        if (table.equals("cu011997")) {
            // These indexes must give the same aliases as the joins above; assignIndex ends at the
            // same value as index, so fk{n}, fk{n+1} and fk{n+2} line up.
            int idIndex = assignIndex + 1;
            String idFk = "fk" + idIndex;
            int partIndex = idIndex + 1;
            String partFk = "fk" + partIndex;
            int sectionIndex = partIndex + 1;
            String sectionFk = "fk" + sectionIndex;
            sql = sql
                + ",t.`__dbsync_uuid_for_id_cabecera` = IF(t.`id_cabecera` < 0, t.`__dbsync_uuid_for_id_cabecera`, IF(t.`id_cabecera` IS NULL OR t.`id_cabecera` = 0, NULL, COALESCE(`"
                + idFk + "`.__dbsync_uuid, `" + partFk
                + "`.__dbsync_uuid, `" + sectionFk
                + "`.__dbsync_uuid))) \n";
        }

        sql = sql + "WHERE \n";
        sql = sql + "t.__dbsync_pending_fk_to_uuid = 1 \n";
        // Returns true only when the update reports at least one row.
        return connection.createStatement().executeUpdate(sql) > 0;
    }

    private Collection<String> tableNames() {
        return this.dataSource.getTables().keySet();
    }

    private boolean needsUpload(String table) {
        return tableRegistry.getTable(table).isTracked();
    }

    /**
     * The buffer is keyed by host and catalog, so unwrap needs the connection to be the MySQL
     * driver's ConnectionImpl.
     */
    private void acquireConnectionInfo() throws SQLException {
        changeBuffer.acquire(
            this.remoteConnection.unwrap(ConnectionImpl.class).getHost(),
            this.remoteConnection.unwrap(ConnectionImpl.class).getCatalog());
    }

    private void finishListener() {
        SyncListener listener = this.listener;
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void releaseConnectionInfo() throws SQLException {
        changeBuffer.release(
            this.remoteConnection.unwrap(ConnectionImpl.class).getHost(),
            this.remoteConnection.unwrap(ConnectionImpl.class).getCatalog());
    }

    private String getUniqueColumn(String table) {
        return tableRegistry.getTable(table).getUniqueColumn();
    }

    public SyncSchema getTableRegistry() {
        return dataSource;
    }

    public TableRegistry getTableInfo() {
        return tableRegistry;
    }

    public Map<String, String> getForeignKeys(String table) {
        return dataSource.getTable(table).getForeignKeys();
    }

    public List<String> getWarnings() {
        return excludedTables;
    }

    @Deprecated
    public void enableLegacyMode() {
        this.dirty = true;
    }

    public boolean uploadAll() throws SQLException, InterruptedException,
        RecordNotReadyException, StorageException, ConfigException {
        return runSync(true);
    }

    public void setReportProgress(boolean reportProgress) {
        this.enabled = reportProgress;
    }

    public void setExcludedTables(Set<String> tables) {
        this.allowedTables = tables;
    }

    public DbSlaveSync setFilter(SyncOperations filter) {
        this.filter = filter;
        return this;
    }

    public DbSlaveSync setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
        return this;
    }

    public DbSlaveSync setUploadEnabled(boolean uploadEnabled) {
        this.trackProgress = uploadEnabled;
        return this;
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    public void setLegacyMode(boolean legacyMode) {
        this.dirty = legacyMode;
    }

    public void setDeferDeletes(boolean deferDeletes) {
        this.deferDeletes = deferDeletes;
    }

    public String getPendingSql(String table) {
        return this.tableRegistry.getTable(table).getPendingSql();
    }

    public String getTableDescription(String table) {
        return this.tableRegistry.getTable(table).getDescription();
    }

    public String getTableOrder(String table) {
        return this.tableRegistry.getTable(table).getOrder();
    }

    /**
     * Excluded column names must be stored in lower case, because the name looked up is lowered
     * first.
     */
    public boolean isColumnSynced(String table, String column) {
        return !this.tableRegistry.getTable(
            table).getExcludedColumns().contains(column.toLowerCase());
    }

    public boolean isTableHidden(String table) {
        return this.tableRegistry.getTable(table).isHidden();
    }

    public boolean linkRelations(Connection connection, String table)
        throws SQLException {
        return updatePartialRows(connection, table, table);
    }

    /**
     * The unchecked cast lets a checked exception leave without being declared. The return type
     * allows "throw rethrow(e)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T {
        throw (T) thrown;
    }
}
