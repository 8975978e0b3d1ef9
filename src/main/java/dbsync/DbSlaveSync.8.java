package dbsync;

import app.db.retry.DbConnection;
import app.exception.ConfigException;
import app.log.ErrorLog;
import app.log.FileLogger;
import app.mysqlutil.MySqlDbUtils;
import app.mysqlutil.TableEngine;
import app.ui.SqlUtils;
import app.util.TextUtils2;
import app.util.ThreadDump;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;

import schema.ConnectionSchema;
import schema.SyncSchema;
import schema.TableRegistry;

public class DbSlaveSync {
	private static final FileLogger LOG = FileLogger.getInstanceWithLevel("dbsync", -2);
	private int retryCount;
	private boolean processOldRows;
	private boolean fullSync;
	private boolean cacheEnabled;
	private int masterId;
	private ConnectionSchema slave;
	private boolean ready;
	private int attempts;
	private boolean trackProgress;
	private boolean downloadEnabled;
	private DbConnection localConnection;
	private DbConnection remoteConnection;
	private SyncListener listener;
	private DocumentType filter;
	public String schema = "";
	public String catalog = "";
	public String label = "";
	public String detailText = "";
	private boolean[] doneFlags = new boolean[2];
	private String[] doneTables = new String[2];
	private boolean deferDeletes = false;
	private boolean enabled = true;
	public Set<String> localTables = new HashSet<String>();
	public Set<String> masterTables = new HashSet<String>();
	public Set<String> dirtyTables = new HashSet<String>();
	public Set<String> skippedTables = new HashSet<String>();
	private int batchSize2;
	private boolean dirty;
	private Date lastCheck;
	private SyncSchema dataSource;
	private TableRegistry tableRegistry;

	/**
	 * Backfills `__dbsync_uuid` in three phases: unlinked rows on the local side, then unlinked
	 * rows on the remote side, then rows linked to a master row take that row's uuid. Each phase
	 * works in batches of 5000.
	 */
	public void createUuids(String tableName) throws SQLException {
		if (this.listener != null) {
			this.listener.showStatus(tableName, "",
					"Actualizando de version anterior, espere por favor (Creando UUIDs)...", "");
		}

		String sql = "UPDATE `" + tableName + "` t \n";
		sql += "FORCE INDEX (__dbsync_uuid) \n";
		sql += "SET \n";
		sql += "t.__dbsync_uuid = " + UuidSql.uuidExpression("t", getPrimaryKeyName(tableName)) + " \n";
		sql += "WHERE \n";
		sql += "t.__dbsync_uuid IS NULL \n";
		sql += "AND t.__dbsync_master_pk IS NULL \n";
		// The local database runs the same update without the index hint
		final String localQuery = sql.replace("FORCE INDEX (__dbsync_uuid)", "");
		final ResultSet progressResultSet1 = this.localConnection.createStatement().executeQuery("SELECT COUNT(*) cnt FROM `" + tableName + "` WHERE __dbsync_uuid IS NULL AND __dbsync_master_pk IS NULL");
		progressResultSet1.first();
		int count = progressResultSet1.getInt("cnt");
		while (true) {
			if (this.listener != null) {
				this.listener.showStatus(tableName, count + " filas restantes", "Actualizando de version anterior, espere por favor (Creando UUIDs, BD local)...", "");
			}
			// The loop stops when a batch updates no rows. `count` only feeds the status text and
			// can go below zero if rows are added meanwhile.
			final int increment = this.localConnection.createStatement().executeUpdate(localQuery + " LIMIT 5000");
			if (increment <= 0) {
				break;
			}
			// Pauses 100 ms between batches.
			ThreadDump.sleep(100L);
			count -= increment;
		}

		final ResultSet progressResultSet2 = this.remoteConnection.createStatement().executeQuery("SELECT COUNT(*) cnt FROM `" + tableName + "` WHERE __dbsync_uuid IS NULL AND __dbsync_master_pk IS NULL");
		progressResultSet2.first();
		count = progressResultSet2.getInt("cnt");
		while (true) {
			if (this.listener != null) {
				this.listener.showStatus(tableName, count + " filas restantes", "Actualizando de version anterior, espere por favor (Creando UUIDs, BD remota)...", "");
			}
			final int increment2 = this.remoteConnection.createStatement().executeUpdate(sql + " LIMIT 5000");
			if (increment2 <= 0) {
				break;
			}
			ThreadDump.sleep(100L);
			count -= increment2;
		}

		// After the batched loops have found nothing, one unlimited pass per side picks up rows
		// inserted while those loops ran.
		executeStatement(this.localConnection, localQuery);
		executeStatement(this.remoteConnection, sql);
		final ResultSet progressResultSet3 = this.localConnection.createStatement().executeQuery("SELECT COUNT(*) cnt FROM `" + tableName + "` WHERE __dbsync_uuid IS NULL AND __dbsync_master_pk IS NOT NULL");
		progressResultSet3.first();
		count = progressResultSet3.getInt("cnt");
		int masterDownloadCount, masterUnlinkCount;
		try {
			while (true) {
				if (this.listener != null) {
					this.listener.showStatus(tableName, count + " filas restantes", "Actualizando de version anterior, espere por favor (Descargando UUIDs)...", "");
				}
				// Copies up to 5000 master keys of linked rows without a uuid into a MEMORY table
				// on the remote side, indexed on `mpk` for the join below.
				MySqlDbUtils.copyQuery(this.localConnection, "SELECT __dbsync_master_pk AS mpk FROM `" + tableName + "` WHERE __dbsync_uuid IS NULL AND __dbsync_master_pk IS NOT NULL LIMIT 5000", this.remoteConnection, "tmp_dbsync_uuid_fix_1", "INDEX idx (mpk)", TableEngine.MEMORY, "", false);
				// The LEFT JOIN keeps keys whose master row no longer exists, with `row_exists` =
				// 0, so they can be unlinked below.
				sql = "SELECT t2.mpk AS mpk, (t.`" + getPrimaryKeyName(tableName) + "` IS NOT NULL) AS row_exists, t.__dbsync_uuid AS uuid FROM tmp_dbsync_uuid_fix_1 t2 LEFT JOIN `" + tableName + "` t ON (t2.mpk = t.`" + getPrimaryKeyName(tableName) + "`) LIMIT 5000";
				MySqlDbUtils.copyQuery(this.remoteConnection, sql, this.localConnection, "tmp_dbsync_uuid_fix_2", "INDEX idx (mpk)", TableEngine.MEMORY, "", false);
				sql = "UPDATE `" + tableName + "` t \n";
				sql += "JOIN tmp_dbsync_uuid_fix_2 t2 ON (t.__dbsync_master_pk = t2.mpk) \n";
				sql += "SET \n";
				sql += "t.__dbsync_uuid = t2.uuid \n";
				sql += "WHERE \n";
				sql += "t.__dbsync_uuid IS NULL \n";
				sql += "AND t.__dbsync_master_pk IS NOT NULL \n";
				sql += "AND t2.mpk IS NOT NULL \n";
				sql += "AND t2.row_exists \n";
				sql += "AND t2.uuid IS NOT NULL \n";
				// Linked rows take the uuid of their existing master row. A master row whose uuid
				// is NULL gives nothing.
				masterDownloadCount = this.localConnection.createStatement().executeUpdate(sql);
				sql = "UPDATE `" + tableName + "` t \n";
				sql += "JOIN tmp_dbsync_uuid_fix_2 t2 ON (t.__dbsync_master_pk = t2.mpk) \n";
				sql += "SET \n";
				sql += "t.__dbsync_master_pk = NULL \n";
				sql += "WHERE \n";
				sql += "t.__dbsync_uuid IS NULL \n";
				sql += "AND t.__dbsync_master_pk IS NOT NULL \n";
				sql += "AND t2.mpk IS NOT NULL \n";
				sql += "AND NOT t2.row_exists \n";
				// Rows whose master row is gone lose their master link, which drops them from the
				// next batch's selection.
				masterUnlinkCount = this.localConnection.createStatement().executeUpdate(sql);
				ErrorLog.debug("DESENLAZADAS " + masterUnlinkCount + " FILAS en " + tableName);
				// The loop exits when a batch changes nothing. Rows whose master exists with a
				// NULL uuid match neither update, so a batch made only of them ends the loop.
				if (masterDownloadCount == 0 && masterUnlinkCount == 0) {
					break;
				}
				count -= masterDownloadCount;
				// The temp tables are dropped each round so the next copy rebuilds them. The
				// `finally` drops them after `break` or an exception.
				MySqlDbUtils.dropTempTable(this.remoteConnection, "tmp_dbsync_uuid_fix_1");
				MySqlDbUtils.dropTempTable(this.localConnection, "tmp_dbsync_uuid_fix_2");
			}
		}
		finally {
			MySqlDbUtils.dropTempTable(this.remoteConnection, "tmp_dbsync_uuid_fix_1");
			MySqlDbUtils.dropTempTable(this.localConnection, "tmp_dbsync_uuid_fix_2");
		}
	}

	/**
	 * Returns false when a deletion batch was full, so the caller runs again before any row
	 * changes are downloaded. `doneFlag[0]` collects "something was applied". `skippedFlag[0]`
	 * collects the same for tables that also need upload.
	 */
	public boolean downloadChanges(final boolean[] doneFlag, final boolean[] skippedFlag) throws SQLException, InterruptedException {
		this.checkConnection(false);
		final boolean[] array = {
				false
		};
		final Set<String> set = new HashSet<String>();
		final Iterator<String> itCollectConfig = tableNames().iterator();
		while (itCollectConfig.hasNext()) {
			final String s = itCollectConfig.next();
			// Lower-cased names of tables with download work. When `processOldRows` is set, every
			// table is included.
			if ((canDownloadSequence(s, this.dirty) || canDownloadDeletions(s, this.dirty)) && this.localTables.contains(s)) {
				set.add(s.toLowerCase());
			}
			else {
				if (!this.processOldRows) {
					continue;
				}
				set.add(s.toLowerCase());
			}
		}
		// `preprocessRows` runs with autocommit on. Autocommit is then switched off, so later work
		// is committed only by `pingAndCommit`.
		this.remoteConnection.setAutoCommit(true);
		this.preprocessRows(this.remoteConnection, set);
		this.remoteConnection.setAutoCommit(false);
		final Iterator<String> itDeletions = tableNames().iterator();
		while (itDeletions.hasNext()) {
			final String s2 = itDeletions.next();
			if (!canDownloadDeletions(s2, this.dirty) || !this.localTables.contains(s2)) {
				continue;
			}
			final long n = System.currentTimeMillis();
			final FileLogger log = DbSlaveSync.LOG;
			log.debug("Descargando borrados: " + s2);
			final boolean b = this.downloadDeletions(s2, array);
			doneFlag[0] |= b;
			if (this.needsUpload(s2)) {
				skippedFlag[0] |= b;
			}
			log.debugFormat("Completado en %dms", System.currentTimeMillis() - n);
			this.pingAndCommit();
			this.checkInterrupted();
		}
		// All deletions are applied before any sequence download starts.
		if (array[0]) {
			DbSlaveSync.LOG.debug("Saliendo de ciclo, hay mas borrados que bajar");
			this.pingAndCommit();
			return false;
		}
		final Set<String> set2 = new HashSet<String>();
		final Iterator<String> itDownloadSeq = tableNames().iterator();
		while (itDownloadSeq.hasNext()) {
			final String table = itDownloadSeq.next();
			SyncCursor cursor;
			SyncCursor cursor2;
			if (this.processOldRows) {
				cursor = this.getProgress(table + "_OLDROWS");
				if (cursor.downloadCursor != -1L && cursor.uploadCursor != -1L) {
					final boolean syncTable = this.syncTable(table, table + "_OLDROWS", !this.tableRegistry.getTable(table).isIncremental());
					doneFlag[0] |= syncTable;
					cursor2 = this.getProgress(table + "_OLDROWS");
					cursor = this.fetchLastPosition(table, new SyncCursor());
					// The `_OLDROWS` progress is reset to a fresh cursor once it reaches the
					// table's last position, or when the table reports none (-1/-1).
					if (cursor2.downloadCursor == cursor.downloadCursor && cursor2.uploadCursor == cursor.uploadCursor) {
						this.saveDownloadProgress(table + "_OLDROWS", new SyncCursor());
					}
					else if (cursor.downloadCursor == -1L && cursor.uploadCursor == -1L) {
						this.saveDownloadProgress(table + "_OLDROWS", new SyncCursor());
					}
					set2.add(table);
					set2.addAll(this.findRelatedTables(table));
				}
			}
			if (canDownloadSequence(table, this.dirty) && this.localTables.contains(table)) {
				final long n2 = System.currentTimeMillis();
				final FileLogger log3 = DbSlaveSync.LOG;
				log3.debug("Descargando filas cambiadas: " + table);
				final boolean syncTable2 = this.syncTable(table, table, !this.tableRegistry.getTable(table).isIncremental());
				doneFlag[0] |= syncTable2;
				if (this.needsUpload(table)) {
					skippedFlag[0] |= syncTable2;
				}
				if (syncTable2) {
					set2.addAll(this.findRelatedTables(table));
				}
				log3.debugFormat("Completado en %dms", System.currentTimeMillis() - n2);
				this.checkInterrupted();
			}
		}
		final Iterator<String> itLinkRelations = tableNames().iterator();
		while (itLinkRelations.hasNext()) {
			final String s5 = itLinkRelations.next();
			// Passes true instead of `this.dirty`. Relations are relinked for tables downloaded
			// here, tables queued through related tables, and tables with local partials.
			if (canDownloadSequence(s5, true) && (this.localTables.contains(s5) || set2.contains(s5) || this.dirtyTables.contains(s5))) {
				final long n3 = System.currentTimeMillis();
				final FileLogger log4 = DbSlaveSync.LOG;
				log4.debug("Corrigiendo parciales locales: " + s5);
				this.linkRelations(this.localConnection, s5);
				log4.debugFormat("Completado en %dms", System.currentTimeMillis() - n3);
				this.checkInterrupted();
			}
		}
		this.pingAndCommit();
		return true;
	}

	public boolean downloadDeletions(final String tableName, final boolean[] moreDeletionsPending) throws SQLException {
		this.checkConnection(false);
		this.setStatus(tableName, "", "Descargando borrados", "Sincronizando...", true);
		if (this.listener != null && this.enabled) {
			final int remaining = this.countPendingDownloadDeletions(tableName);
			this.setStatus(tableName, remaining + " filas restantes", "Descargando borrados", "Sincronizando...", true);
			if (this.listener != null) {
				this.listener.onProgress(true, false, true, tableName, remaining);
			}
		}
		// Fetches up to 20 batches but flags more pending at one batch. For example, `batchSize2`
		// = 500 fetches up to 10000 rows and sets the flag at 500 or more.
		final int downloadLimit = this.batchSize2 * 20;
		ResultSet rsDeletions = null;
		Statement downloadStatement = null;
		try {
			final String downloadQuery = "select `dbsync_deletions`.* from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = " + this.slave.getId() + ") where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = " + SqlUtils.quote(tableName) + " limit " + downloadLimit;
			// Deletions not yet marked processed for this slave are staged in a MEMORY table on
			// the remote side. That staging table is read back here and later used to mark them.
			downloadStatement = MySqlDbUtils.copyQuery(this.remoteConnection, downloadQuery, this.remoteConnection, "dbsync_temp_deletions", "", TableEngine.MEMORY, "SELECT * FROM dbsync_temp_deletions", true);
			rsDeletions = downloadStatement.getResultSet();
			if (!rsDeletions.isBeforeFirst()) {
				return false;
			}
			MySqlDbUtils.createTableFromResultSet(rsDeletions, this.localConnection, "dbsync_temp_deletions", TableEngine.MEMORY);
			final ResultSet rsDeletionCount = this.localConnection.createStatement().executeQuery("select count(*) from dbsync_temp_deletions");
			if (!rsDeletionCount.next()) {
				throw new RuntimeException("ERROR rsDeletionCount");
			}
			// Counted before unmatched rows are removed, so deletions with no local row still
			// count toward a full batch.
			if (rsDeletionCount.getInt(1) >= this.batchSize2) {
				moreDeletionsPending[0] = true;
			}
			// Swaps in local keys: `table_master_pk` gets the master key, and `table_pk` gets the
			// local primary key. It is NULL when no local row links to that master key.
			executeStatement(this.localConnection, "update `dbsync_temp_deletions` left join `" + tableName + "` on `" + tableName
					+ "`.`__dbsync_master_pk` = `dbsync_temp_deletions`.`table_pk` set `dbsync_temp_deletions`.`table_pk` = `"
					+ tableName + "`.`" + this.getPrimaryKeyName(tableName) + "` , `dbsync_temp_deletions`.`table_master_pk` = `" + tableName
					+ "`.`__dbsync_master_pk` ");
			executeStatement(this.localConnection, "delete from `dbsync_temp_deletions` where `table_pk` is null");
			// Removes earlier local deletion records, and their processed marks, for the same rows
			// so the insert below does not duplicate them.
			executeStatement(this.localConnection, "delete `dbsync_deletions`, `dbsync_deletion_processed` from `dbsync_temp_deletions` inner join `dbsync_deletions` on ( `dbsync_temp_deletions`.`table` = `dbsync_deletions`.`table` and `dbsync_temp_deletions`.`table_pk` = `dbsync_deletions`.`table_pk`) left join `dbsync_deletion_processed` on ( `dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` ) ");
			executeStatement(this.localConnection, "insert into `dbsync_deletions` (`table`, `table_pk`, `table_master_pk`, `deletion_time`)select `table`, `table_pk`, `table_master_pk`, CURRENT_TIMESTAMP() from `dbsync_temp_deletions`");
			executeStatement(this.localConnection, "delete `" + tableName + "` from `" + tableName
					+ "` left join `dbsync_temp_deletions` on `dbsync_temp_deletions`.`table_pk` = `" + tableName + "`.`" + this.getPrimaryKeyName(tableName)
					+ "` where `dbsync_temp_deletions`.`table_pk` is not null ");
			// Local deletion records are marked processed under `slave_id` 0.
			executeStatement(this.localConnection, "insert ignore into `dbsync_deletion_processed` (`deletion_id`, `slave_id`) select `dbsync_deletions`.`id` as `deletion_id`, 0 as `slave_id` from `dbsync_deletions` inner join `dbsync_temp_deletions` on (    `dbsync_temp_deletions`.`table` = `dbsync_deletions`.`table`     and `dbsync_temp_deletions`.`table_pk` = `dbsync_deletions`.`table_pk`)");
			// Marks the remote deletions as processed using the remote staging table, whose ids
			// and keys were never rewritten. This includes deletions that had no local row. It
			// runs last, so a failure in any step above leaves the batch to be fetched again.
			executeStatement(this.remoteConnection,
					"insert into `dbsync_deletion_processed` (`deletion_id`, `slave_id`) select `id` as `deletion_id`, "
					+ this.slave.getId() + " as `slave_id` from `dbsync_temp_deletions`");
			if (this.filter != null) {
				this.filter.onTableChanged(tableName);
			}
		}
		finally {
			DbUtils.close(rsDeletions);
			DbUtils.close(downloadStatement);
		}
		return true;
	}

	/**
	 * Reads `last_seq` into `downloadCursor` and `last_pk` into `uploadCursor`. With no stored
	 * row, a fresh `SyncCursor` is returned unchanged.
	 */
	public SyncCursor getProgress(final String tableName) throws SQLException {
		final SyncCursor cursor = new SyncCursor();
		final PreparedStatement selectStatement = this.remoteConnection.prepare("select `last_seq`, `last_pk` from `dbsync_slave_download_progress` where `slave_id` = ? and `table` = ?");
		try {
			selectStatement.setInt(1, this.slave.getId());
			selectStatement.setString(2, tableName);
			final ResultSet resultSet = selectStatement.executeQuery();
			try {
				if (resultSet.next()) {
					cursor.downloadCursor = resultSet.getLong(1);
					cursor.uploadCursor = resultSet.getLong(2);
				}
			}
			finally {
				resultSet.close();
			}
		}
		finally {
			selectStatement.close();
		}
		return cursor;
	}

	public boolean hasPartials(final String tableName) {
		if (tableName.equals("cu011997")) {
			return true;
		}
		// With no foreign keys, or an empty map, there are no partials.
		final Map<String, String> relations = this.getForeignKeys(tableName);
		if (relations == null) {
			return false;
		}
		if (relations.size() == 0) {
			return false;
		}
		for (final Map.Entry<String, String> entry : relations.entrySet()) {
			if (this.matchesExemption(tableName, entry.getKey(), entry.getValue())) {
				return true;
			}
		}
		return false;
	}

	public boolean hasOldRows() throws SQLException {
		final Statement statement = this.remoteConnection.createStatement();
		// In LIKE the underscore matches any single character, so any table name ending in one
		// character followed by OLDROWS matches.
		final ResultSet resultSet = statement.executeQuery("SELECT 1 FROM `dbsync_slave_download_progress` WHERE `slave_id` = " + this.slave.getId() + " AND `table` LIKE '%_OLDROWS'");
		final boolean result = resultSet.first();
		DbUtils.closeQuietly(resultSet);
		DbUtils.closeQuietly(statement);
		return result;
	}

	public void collectTables() throws SQLException, ConfigException {
		this.checkConnection(true);
		// All four sets are cleared first so they reflect only this pass.
		this.localTables.clear();
		this.masterTables.clear();
		this.dirtyTables.clear();
		this.skippedTables.clear();
		if (this.dirty) {
			DbSlaveSync.LOG.trace("Buscando tablas a procesar (baja prioridad)...");
			this.setStatus("", "", "Buscando tablas a procesar (incl. baja prioridad)...", "Sincronizando...", false);
		}
		else {
			DbSlaveSync.LOG.trace("Buscando tablas a procesar...");
			this.setStatus("", "", "Buscando tablas a procesar...", "Sincronizando...", false);
		}
		this.fetchPendingDownloads();
		this.fetchPendingUploads();
		DbSlaveSync.LOG.trace("Tablas a bajar: " + TextUtils2.join(this.localTables, ","));
		DbSlaveSync.LOG.trace("Tablas con parciales en local: " + TextUtils2.join(this.dirtyTables, ","));
		DbSlaveSync.LOG.trace("Tablas a subir: " + TextUtils2.join(this.masterTables, ","));
		DbSlaveSync.LOG.trace("Tablas con parciales en remoto: " + TextUtils2.join(this.skippedTables, ","));
	}

	/**
	 * Counts rows still to download from the remote side. These are clean rows past the `(seq,
	 * pk)` cursor, plus every dirty row.
	 */
	public int countRemainingRows(final String tableName, final String keyColumn, final SyncCursor progress) throws SQLException {
		this.tableRegistry.getTable(tableName);
		if (this.cacheEnabled) {
			this.getTableDescription(tableName);
			this.getPendingSql(tableName);
			this.getTableOrder(tableName);
		}
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			// Keyset order on `(seq, pk)`, with `uploadCursor` bound as the key. For cursor (10,
			// 42): seq 11 counts, seq 10 with pk 43 counts, and seq 10 with pk 42 does not.
			final String where = "((`__dbsync_dirty` = 0 AND `__dbsync_seq` IS NOT NULL AND (`__dbsync_seq` > ? " + "  OR (`__dbsync_seq` >= ? AND `" + keyColumn + "` > ?)) " + ") OR (`__dbsync_dirty` = 1 )) ";
			final String sqlCount = "SELECT COUNT(*) FROM `" + tableName + "` FORCE INDEX (__dbsync_dirty__seq__pk) WHERE " + where;
			stmt = this.remoteConnection.prepare(sqlCount);
			stmt.setLong(1, progress.downloadCursor);
			stmt.setLong(2, progress.downloadCursor);
			stmt.setLong(3, progress.uploadCursor);
			rs = stmt.executeQuery();
			if (rs.next()) {
				ErrorLog.info("Filas restantes a descargar para " + tableName + ": " + rs.getInt(1));
				return rs.getInt(1);
			}
			ErrorLog.info("Filas restantes a descargar para " + tableName + ": 0*");
		}
		finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		// Returns 0 when the count query gives no row.
		return 0;
	}
}
