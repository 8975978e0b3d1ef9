package dbsync;

import app.ui.SqlUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.FileLogger;
import app.db.retry.DbConnection;
import org.apache.commons.lang3.time.FastDateFormat;

import dbsync.model.ChangeBuffer;
import dbsync.model.ConnectionSchema;
import dbsync.model.SettingsStore;
import dbsync.model.SyncSchema;
import dbsync.model.TableRegistry;
import app.mysqlutil.MySqlDbUtils;
import app.mysqlutil.TableEngine;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import org.apache.commons.dbutils.DbUtils;
import dbsync.model.SyncLink;
import app.exception.ConfigException;
import config.Settings;
import java.sql.Types;
import db.ConnectionUtils;
import db.ResultSetUtils;
import app.exception.StorageException;
import app.exception.RecordNotReadyException;
import app.exception.DatabaseException;
import java.util.Arrays;
import app.log.ErrorLog;
import java.util.Collection;
import app.util.ObjectUtils2;
import app.util.ThreadDump;
import org.apache.commons.lang3.tuple.Pair;
import app.util.TextUtils2;
import java.util.Iterator;
import com.mysql.jdbc.ConnectionImpl;
import com.mysql.jdbc.MysqlErrorNumbers;

/**
 * Implements the slave database synchronization algorithm.
 * Syncs a local database with a remote one; uploadTable pushes locally pending rows upward in
 * batches.
 */
public class DbSlaveSync {
	/**
	 * Logger for the dbsync category, created with level -2; the download, upload and
	 * preprocessing steps log their timings through it.
	 */
	private static final FileLogger LOG = FileLogger.getInstanceWithLevel("dbsync", -2);
	
	/**
	 * Together with checkPeriod, makes runSync turn includeHidden on whenever the master's
	 * iteration count for this slave is a multiple of checkPeriod; with checkPeriod 10, iterations
	 * 0, 10, 20 and so on include hidden tables.
	 */
	private boolean periodicCheckEnabled;
	
	/**
	 * Count of runSync calls since openSyncRecord reset it to 0. The value 0 marks the first
	 * iteration, which runs the one-time uuid backfill check and the old-row check; the count is
	 * also written to the slave row on the master.
	 */
	private int iterations;
	
	/**
	 * When true and a listener is set, each download, upload and deletion step first runs a COUNT
	 * query to report the remaining rows and let the listener check its row limit; false skips
	 * those extra queries.
	 */
	private boolean reportProgress = true;
	/**
	 * Cached result of hasOldRows. runSync queries it again on the first iteration and on every
	 * iteration while it stays true, so once it is false it is only refreshed after openSyncRecord
	 * resets iterations.
	 */
	private boolean oldRowsPending;
	
	/**
	 * Socket timeout of the local connection, saved by configureConnections(true) and put back by
	 * configureConnections(false).
	 */
	private int savedLocalTimeout;
	private int retryWaitMillis;
	
	/**
	 * Hour and minute of the daily scheduled check, applied to the current day by
	 * isScheduledTimeReached.
	 */
	private int scheduledHour;
	private int scheduledMinute;
	
	/**
	 * Number of master-side iterations between periodic hidden-table checks; it must be nonzero
	 * while periodicCheckEnabled is set.
	 */
	private int checkPeriod;
	/**
	 * Time of the last isScheduledTimeReached call, starting at construction. A scheduled time
	 * that had already passed when the object was created therefore does not fire until the next
	 * day.
	 */
	private Date lastCheck;
	
	/**
	 * Lifetime iteration count, loaded from the slave row by openSyncRecord, incremented by each
	 * runSync and saved back with the row.
	 */
	private int sessionIterations;
	/**
	 * Time of the last cleanupDeletions run. It is null until the first run; after that, runSync
	 * repeats the cleanup once more than 86400000 ms (24 hours) have passed.
	 */
	private Date lastDailyCheck;
	
	/**
	 * Set by preprocessRows when it finds a row that has a master key but no uuid; runSync then
	 * reruns assignForeignUuids on the next iteration and clears the flag.
	 */
	private boolean fullSync;
	
	/**
	 * Holds the master keys generated for new hidden-table rows during the current upload.
	 * commitBoth clears it after a successful commit, but releases it with the remote host and
	 * catalog when the master commit fails. uploadPending deletes those master rows while it still
	 * holds ids for a table.
	 */
	private ChangeBuffer changeBuffer = new ChangeBuffer();
	
	private int savedRemoteTimeout;
	/**
	 * Optional hooks that can rewrite or skip the download SELECT, veto an upload batch, disable
	 * columns in the upload merge, and observe sync start and end; every call site checks it for
	 * null first.
	 */
	private SyncOperations filter;
    /** Synchronization event listener. */
	private SyncListener listener;
	
	/**
	 * Copy of uploadsDisabled read by assignForeignUuids, so disabling uploads also skips the
	 * local foreign-uuid pass.
	 */
	private boolean skipUploads;
	
	/**
	 * Autocommit mode of the local connection, saved by configureConnections(true) so the false
	 * call can restore it.
	 */
	private boolean savedLocalAutoCommit;
	/**
	 * Enables the daily check at scheduledHour:scheduledMinute, which makes runSync include hidden
	 * tables.
	 */
	private boolean scheduledCheckEnabled;
	
    /** Includes hidden tables when set; also selects the prepared query slot. */
	private boolean includeHidden;
	private boolean detailed;
    /** Slave registry in the master database. */
	private ConnectionSchema slave;
	/**
	 * When set, downloads keep only rows whose primary, secondary or multi-value column for the
	 * table matches puntoventaId, and uploads write puntoventaId into the table's extra column.
	 */
	private boolean puntoventaFilterEnabled;
    /** Connection to the local database. */
	private DbConnection localConnection;
    /** Connection to the master database. */
	private DbConnection remoteConnection;
	/**
	 * Last scope passed to setStatus; callers pass the table name here, so it shows the table
	 * being processed.
	 */
	public String statusScope = "";
	/**
	 * Last detail passed to setStatus, such as a remaining-row count, or an empty string.
	 */
	public String schema = "";
	/**
	 * Last step label passed to setStatus, such as the direction of the current transfer.
	 */
	public String statusTable = "";
	/**
	 * Last general operation label passed to setStatus.
	 */
	public String statusOperation = "";
    /** Flags telling whether the download query for each slot is prepared. */
	private boolean[] downloadQueryPrepared = new boolean[2];
	private boolean checked;
    /** Download queries, one per slot. */
	private String[] downloadQuery = new String[2];
	private boolean forceFull;
	/**
	 * Compared with the filter columns during downloads and written into the extra column during
	 * uploads; it is only read while puntoventaFilterEnabled is set.
	 */
	private int puntoventaId;
    /** Flags telling whether the upload query for each slot is prepared. */
	private boolean[] uploadQueryPrepared = new boolean[2];
	private String[] doneTables = new String[2];
	/**
	 * Tables left out by every can* check; getWarnings hands out this same list object.
	 */
	private List<String> excludedTables = new ArrayList<String>();
	private boolean deferDeletes = false;
	
	/**
	 * Tables with download work on the master (rows to sequence or download, a missing progress
	 * row, or unprocessed deletions), filled by collectTables.
	 */
	public Set<String> localTables = new HashSet<String>();
	/**
	 * Tables with rows or deletions waiting locally to be uploaded, filled by collectTables.
	 */
	public Set<String> masterTables = new HashSet<String>();
	/**
	 * Local tables that still hold partial rows; downloadChanges relinks them even when nothing
	 * new was downloaded.
	 */
	public Set<String> dirtyTables = new HashSet<String>();
	/**
	 * Master tables that still hold partial rows; uploadPending relinks them on the master after
	 * its upload loop.
	 */
	public Set<String> skippedTables = new HashSet<String>();
    /* Tables allowed when whitelistOnly is set. */
	private Set<String> allowedTables = new HashSet<String>();
	
	/**
	 * Table definitions read for primary keys, foreign keys and the list of table names; every
	 * loop over tables walks its key set.
	 */
	private SyncSchema dataSource;
    /* Definitions about how to process all tables and columns. */
	private TableRegistry tableRegistry;

	/**
	 * includeHidden starts true, so the first iteration also covers hidden tables. parseBatchSize
	 * becomes the base batch size that downloads, uploads, deletion transfers and preprocessing
	 * multiply or slice by.
	 */
	public DbSlaveSync(SyncSchema data, TableRegistry tables, int parseBatchSize) {
		this.batchSize2 = parseBatchSize;
		this.includeHidden = true;
		this.lastCheck = new Date();
		this.dataSource = data;
		this.tableRegistry = tables;
	}
	
	/**
	 * Sets the same autocommit mode on both connections, remote first; runSync switches both off
	 * around the transfer and back on afterwards.
	 */
	private void setAutoCommitAll(boolean autoCommit) throws SQLException {
		this.remoteConnection.setAutoCommit(autoCommit);
		this.localConnection.setAutoCommit(autoCommit);
	}
	
	/**
	 * Returns every configured table with a mapped foreign key that names table as its target,
	 * plus cu011997 when table is one of its three header tables; callers queue the result for
	 * relinking after rows of table change. Example: after a v1011997 batch, cu011997 is returned
	 * even without a declared key.
	 */
	private Set<String> findRelatedTables(String table) {
		Set<String> related = new HashSet<>();
		for(String rtTable: tableNames()) {
			for(Map.Entry<String, String> ref: getForeignKeys(rtTable).entrySet()) {
				// The exemption test receives the target table's name as its table argument; the
				// target is then compared with table case-insensitively.
				if(matchesExemption(table, ref.getKey(), ref.getValue()) && ref.getValue().equalsIgnoreCase(table)) {
					related.add(rtTable);
				}
			}
			// EXCEPCIONES:
			if (rtTable.equals("cu011997") && table.equals("p1011997")) {
				related.add(rtTable);
			}
			if (rtTable.equals("cu011997") && table.equals("v1011997")) {
				related.add(rtTable);
			}
			if (rtTable.equals("cu011997") && table.equals("r1011997")) {
				related.add(rtTable);
			}
		}
		return related;
	}

	/**
	 * Handles a MySQL duplicate-entry error by deleting the conflicting row on from and, when to
	 * is given, marking the matching row there dirty with a null sequence so preprocessRows picks
	 * it up again. Returns true for every ER_DUP_ENTRY, even when the message does not parse or
	 * the index is not found and nothing is deleted. Returns false for any other error, so the
	 * caller rethrows it.
	 */
	private boolean handleDuplicateKey(String table, SQLException e, Connection from, Connection to) throws SQLException {
		if(e.getErrorCode() == MysqlErrorNumbers.ER_DUP_ENTRY) {
			Matcher m = Pattern.compile("^Duplicate entry '(.*)' for key '(.*)'$").matcher(e.getMessage());
			if(m.matches()) {
				// The entry text holds the key values joined by '-', one per index column. With
				// index columns (a, b) and entry '5-x', the condition becomes AND `a` = '5' AND
				// `b` = 'x'.
				String[] parts = m.group(1).split("-");
				String key = m.group(2);
				Statement stDef = from.createStatement();
				try {
				// information_schema.STATISTICS lists the columns of the named index, ordered by
				// seq_in_index so they line up with the parts of the entry.
				ResultSet rsDef = stDef.executeQuery(
						"SELECT * FROM information_schema.STATISTICS WHERE table_schema = DATABASE() AND " +
						"`table_name` = " + SqlUtils.quoteValue(table) + " AND `index_name` = " + SqlUtils.quoteValue(key) + " " +
						"ORDER BY seq_in_index ASC");
				if(rsDef.isBeforeFirst()) {
					String whereClause = "";
					int curPart = 0;
					while(rsDef.next()) {
						// Each check stops before any delete: error 1 when the index has more
						// columns than the entry has parts, error 2 when parts are left over, and
						// error 3 when no condition was built.
						if(parts.length <= curPart) {
							throw new RuntimeException("No se pudo borrar fila con indice duplicado (error 1)");
						}
						whereClause += " AND " + SqlUtils.quoteIdentifier(rsDef.getString("column_name")) + " = " + SqlUtils.quoteValue(parts[curPart]);
						++curPart;
					}
					if(parts.length != curPart) {
						throw new RuntimeException("No se pudo borrar fila con indice duplicado (error 2)");
					}
					if(whereClause.isEmpty()) {
						throw new RuntimeException("No se pudo borrar fila con indice duplicado (error 3)");
						
					}
					LOG.warnFormat("Eliminando fila por indice duplicado, conexion %s, tabla %s , condiciones %s",
							((from == localConnection) ? "local" : "maestra"), table, whereClause);
					
					// WHERE 1 lets every collected condition start with AND.
					executeStatement(from, "DELETE FROM " + SqlUtils.quoteIdentifier(table) + " WHERE 1" + whereClause);
					if(to != null) {
						// On the other side the row is not deleted. Clearing __dbsync_seq and
						// setting __dbsync_dirty makes preprocessRows give it a new sequence
						// number, so the row is transferred again.
						executeStatement(to, "UPDATE " + SqlUtils.quoteIdentifier(table) + " SET `__dbsync_seq` = NULL, `__dbsync_dirty` = 1 WHERE 1" + whereClause);
					}
				}
				} finally {
					DbUtils.closeQuietly(stDef);
				}
			}
			// A duplicate error counts as handled even when nothing matched, so callers return and
			// retry the batch on a later call.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fires once per crossing of today's scheduledHour:scheduledMinute. With 03:30, a last check at 03:29 and
	 * now 03:31 give true, and the next call gives false. Every call moves lastCheck forward.
	 */
	private boolean isScheduledTimeReached() {
		Date now = new Date();
		
		Date lastSyncDate = (Date)now.clone();
		// The deprecated Date setters work in the JVM's default time zone, so the target is local
		// wall-clock time even though the database sessions run in UTC.
		lastSyncDate.setHours(scheduledHour);
		lastSyncDate.setMinutes(scheduledMinute);
		lastSyncDate.setSeconds(0);
		
		// Both comparisons are strict and lastCheck moves on every call. The crossing therefore
		// fires only on a call that lands after the target when the previous call came before it.
		boolean mustDoSync = lastCheck.compareTo(lastSyncDate) < 0 && now.compareTo(lastSyncDate) > 0;
		lastCheck = now;
		return mustDoSync;
	}
	
	/**
	 * The table is added before its references are walked, so a self-reference does not recurse,
	 * and moved after them at the end, so the rows of the tables it references get their uuids
	 * first. Only tables in notDeferred are expanded further; others are added as leaves. A table
	 * that references itself is put in deferred.
	 */
	private void collectDependencies(LinkedHashSet<String> dependencies, Set<String> deferred, Set<String> notDeferred, String table) {
		// Adding the table first marks it as visited, so a cycle back to it stops at the contains
		// check below.
		dependencies.add(table);
		boolean isDeferred = false;
		for(Map.Entry<String, String> ref: getForeignKeys(table).entrySet()) {
			if(matchesExemption(table, ref.getKey(), ref.getValue())) {
				// Target names are lowercased, so callers must pass lowercased table names for the
				// visited checks to match.
				String t = ref.getValue().toLowerCase();
				if(!dependencies.contains(t)) {
					if(notDeferred.contains(t)) {
						// Only targets that are themselves in the requested set are expanded. The
						// others are added once as leaves, and the caller still preprocesses them.
						collectDependencies(dependencies, deferred, notDeferred, t);
					} else {
						dependencies.add(t);
					}
				}
				if(t.equalsIgnoreCase(table)) {
					isDeferred = true;
				}
			}
		}
		if(isDeferred) {
			deferred.add(table);
		}
		// Removing and adding again moves the table to the end of the insertion order, after
		// everything it references.
		dependencies.remove(table);
		dependencies.add(table);
	}

	/**
	 * Records the four status values and forwards them to the listener. Callers pass the table, a
	 * detail such as a row count, a step label and a general label, in that order; isDdl is not
	 * consulted.
	 */
	private void setStatus(String scope, String schema, String table, String operation, boolean isDdl) {
		this.statusScope = scope;
		this.schema = schema;
		this.statusTable = table;
		this.statusOperation = operation;
		if(listener != null) {
			listener.notify(scope, schema, table, operation);
		}
	}
	
	/**
	 * Throws IllegalStateException unless both connections are in the given autocommit mode.
	 * Transfer steps call it with false because they commit both sides themselves in a fixed
	 * order; preprocessing and uuid work call it with true.
	 */
	private void checkAutoCommit(boolean autoCommitDesired) throws SQLException {
		if(localConnection.getAutoCommit() != autoCommitDesired) {
			throw new IllegalStateException();
		}
		if(remoteConnection.getAutoCommit() != autoCommitDesired) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Thread.interrupted clears the interrupt flag while reading it, so the thrown
	 * InterruptedException is what carries the interruption on.
	 */
	private void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}

	/**
	 * runSync requires READ COMMITTED on both sides and throws IllegalStateException otherwise.
	 */
	private void checkIsolation(int expectedIsolation) throws SQLException {
		if(localConnection.getTransactionIsolation() != expectedIsolation) {
			throw new IllegalStateException();
		}
		if(remoteConnection.getTransactionIsolation() != expectedIsolation) {
			throw new IllegalStateException();
		}
	}
	
	/** Precondicion: autocommit = ON en ambas conexiones. */
	private void cleanupDeletions() throws SQLException {
		checkAutoCommit(true);
		// 10 dias
		Date limit = new Date(new Date().getTime() - 864000000L);
		// Slaves whose last iteration is older than the limit are flagged desynced. The script
		// runs on both connections, so the local dbsync_slaves table receives the same update.
		String queryRemote = "" +
				"UPDATE dbsync_slaves SET \n" + 
				"desynced = 1\n" + 
				"WHERE\n" + 
				"last_iteration < " + SqlUtils.formatDate(limit) + "\n" + 
				";\n\n";

		// lastSync defaults to now: the settings default is the current time and a parse failure
		// is swallowed, so a missing or unreadable value never marks this slave desynced.
		Date lastSync = new Date();
		try {
			FastDateFormat fdf = SqlUtils.DATE_FORMAT;
			lastSync = fdf.parse(SettingsStore.getValue(localConnection, "local_last_iteration_time", fdf.format(new Date())));
		} catch (Exception e) { }
		if(lastSync.before(limit)) {
			// Once this setting is 1, openSyncRecord refuses to start and throws
			// RecordNotReadyException.
			SettingsStore.setValue(localConnection, "local_desynced", "1");
		}

		// Deletion records older than eleven days (the limit minus one more day), or without a
		// time, are removed together with their processed markers through the LEFT JOIN.
		queryRemote += "" +
				"DELETE d, dp\n" + 
				"FROM `dbsync_deletions` d\n" + 
				"LEFT JOIN `dbsync_deletion_processed` dp ON (dp.deletion_id = d.id)\n" + 
				"WHERE\n" + 
				"d.deletion_time IS NULL\n" + 
				"OR d.deletion_time < " + SqlUtils.formatDate(new Date(limit.getTime() - 86400000L)) + "\n" + 
				";\n\n";
		// Processed markers below the smallest remaining deletion id belong to deletions that are
		// already gone. When dbsync_deletions is empty the variable is NULL and the comparison
		// removes nothing.
		queryRemote += "" +
				"SET @min_deletion_id := (SELECT MIN(d.id) FROM `dbsync_deletions` d);" +
				"DELETE dp\n" + 
				"FROM `dbsync_deletion_processed` dp\n" + 
				"WHERE\n" + 
				"dp.deletion_id < @min_deletion_id\n" + 
				";\n";
		// Runs locally first, then on the master. Both connections are in autocommit mode here, so
		// each statement commits on its own.
		executeStatement(localConnection, queryRemote);
		executeStatement(remoteConnection, queryRemote);
	}
	/**
	 * The local ping runs first so that a dropped local connection fails before the master commit;
	 * the master is then committed before the local side.
	 */
	private void pingAndCommit() throws SQLException {
		executeStatement(localConnection, "/* ping */ SELECT 1");
		remoteConnection.commit();
		localConnection.commit();
	}
	/**
	 * Same order as pingAndCommit, plus changeBuffer handling. A failed ping or local commit
	 * clears the buffer. A failed master commit keeps it and releases it with the connection's
	 * host and catalog, so uploadPending can later delete the master rows it lists. Success clears
	 * it.
	 */
	private void commitBoth() throws SQLException {
		try {
			executeStatement(localConnection, "/* ping */ SELECT 1");
		} catch(Exception e) {
			changeBuffer.clear();
			throw e;
		}
		try {
			remoteConnection.commit();
		} catch(Exception e) {
			LOG.error("Error durante commit, guardando datos de recuperacion...");
			releaseConnectionInfo();
			throw e;
		}
		// Al final commit local
		try {
			localConnection.commit();
		} catch(Exception e) {
			changeBuffer.clear();
			throw e;
		}
		changeBuffer.clear();
	}
	
	/**
	 * Copy of downloadsDisabled read by assignForeignUuids, so disabling downloads also skips the
	 * master foreign-uuid pass.
	 */
	private boolean skipDownloads;
	/**
	 * Base number of rows per batch. stock and movimientos_stock use ten times this, deletion
	 * transfers use twenty times it as their fetch limit, and preprocessRows splits key lists into
	 * groups of this size.
	 */
	private int batchSize2;
	
	
	// Downloads the next batch of rows of a table from the remote connection into a temporary
	// table on the local connection and upserts them into the local table.
	private boolean syncTable(String table, String uuidField, boolean partial) throws SQLException {
		// Needs autocommit off on both sides, because this method commits local and master itself,
		// in order, once a batch is stored.
		checkAutoCommit(false);
		
		ResultSet rs = null;
		Statement st = null;
		PreparedStatement ps = null;
		
		setStatus(table, "", "Descargando", "Sincronizando...", true);
		
		// Progress is stored under uuidField, which is either the table name or the table name
		// with _OLDROWS, so the two cursors advance independently. downloadCursor holds the last
		// __dbsync_seq and uploadCursor holds the last primary key.
		SyncCursor progress = getProgress(uuidField);
		String pk = getPrimaryKeyName(table);
		
		Map<String, String> exemptionMap = getForeignKeys(table);
		SyncLink mapping = tableRegistry.getLink(table);
		
		// Counting costs an extra COUNT on the master, so it only runs when progress is reported
		// to a listener.
		if (listener != null && reportProgress) {
			int rows = countRemainingRows(table, pk, progress);
			
			setStatus(table, rows + " filas restantes", "Descargando", "Sincronizando...", true);
			
			if (listener != null)
				listener.checkRowLimit(true, false, false, table, rows);
		}
		
		String downloadFilterColumn = null;
		String secondaryFilterColumn = null;
		String multiFilterColumn = null;
		
		// The filter columns are looked up only while the puntoventa filter is on; otherwise all
		// three stay null and no filter clause is added below.
		if (puntoventaFilterEnabled) {
			downloadFilterColumn = getPrimaryPuntoventaColumn(table);
			secondaryFilterColumn = getSecondaryPuntoventaColumn(table);
			
			multiFilterColumn = getMultiPuntoventaColumn(table);
			
			// A table with only a secondary column treats it as the primary one, so the
			// single-column clause is used.
			if (downloadFilterColumn == null && secondaryFilterColumn != null) {
				downloadFilterColumn = secondaryFilterColumn;
				secondaryFilterColumn = null; 
			}
		}
		
		// With batchSize2 of 500, the two stock tables move 5000 rows per call and every other
		// table moves 500.
		int batchMultiplier = 1;
		if (table.equalsIgnoreCase("stock") || table.equalsIgnoreCase("movimientos_stock"))
			batchMultiplier = 10;
		
		int effectiveBatchSize = batchSize2 * batchMultiplier;
		
		try {
			// limits is the highest (seq, pk) after the cursor when the batch starts, or -1/-1
			// when there is none. It caps the batch, so rows sequenced while this runs wait for
			// the next call.
			SyncCursor limits = fetchLastPosition(table, progress);
			
			// Applies a condition over (__dbsync_seq, pk): rows strictly after the cursor and at
			// most limits, clean, without pending uuid work, transferable, and not uploaded by
			// this slave (<=> treats a NULL uploader as different). Example: cursor (10, 7) with
			// limits (12, 3) takes seq 10 with pk above 7, all of seq 11, and seq 12 with pk up to
			// 3.
			String filter2 = "SELECT * FROM `" + table + "` FORCE INDEX (__dbsync_dirty__seq__pk) " + 
				"WHERE " +
					"`__dbsync_dirty` = 0 " +
					"AND `__dbsync_pending_fk_to_uuid` = 0 " +
					"AND `__dbsync_do_not_transfer` = 0 " +
					"AND `__dbsync_seq` IS NOT NULL " +
					"AND (" +
						"`__dbsync_seq` > " + progress.downloadCursor + " " + 
						"  OR " +
						"(`__dbsync_seq` >= " + progress.downloadCursor + " and `" + pk + "` > " + progress.uploadCursor + "))" +
					" AND `__dbsync_seq` <= " + limits.downloadCursor + " AND (`__dbsync_seq` < " + limits.downloadCursor + " OR `" + pk + "` <= " + limits.uploadCursor + ")" +
					" AND NOT (`__dbsync_uploader_id` <=> " + slave.getUploaderId() + ") ";
			
			// Filtering on the master only happens for tables marked master-filtered; other tables
			// download every row and are filtered when the rows are copied into the local table.
			if (puntoventaFilterEnabled) {
				if (mapping.isMasterFiltered()) {
					if (downloadFilterColumn != null) {
						if (secondaryFilterColumn != null)
							filter2 += "AND ((`" + downloadFilterColumn + "` = " + puntoventaId + ") or (`" + secondaryFilterColumn + "` = " + puntoventaId + ")) ";
						else
							filter2 += "AND `" + downloadFilterColumn + "` = " + puntoventaId + " ";
					}
				}
			}
			
			// The order matches the index and the cursor, so the last row of the batch is the new
			// position.
			filter2 += "ORDER BY `__dbsync_seq` ASC, `" + pk + "` ASC LIMIT " + effectiveBatchSize;
			
			// The hook returns null to keep the query, an empty string to skip this table for this
			// call, or a replacement query. The skip returns false without touching progress.
			if (filter != null) {
				String result = filter.modifyDownloadSelectStatement(table, filter2);
				
				if (result != null && result.isEmpty()) {//skipped
					return false;
				}
				
				if (result != null)
					filter2 = result;
			}
			
			st = remoteConnection.createStatement();
			
			rs = st.executeQuery(filter2);
			
			if (filter != null) {
				filter.afterJobExecute(table);
			}
			
			String sql = "INSERT INTO `" + table + "` (`__dbsync_master_pk`, " +
					"`__dbsync_master_partial`, " +
					"`__dbsync_partial`, " +
					"`__dbsync_dirty`, " +
					"`__dbsync_seq`, " +
					"`__dbsync_pending_upload`, " +
					"`__dbsync_uploader_id`, " +
					"`version` ";
			
			// No row passed the filters. When rows exist beyond the cursor, progress jumps to
			// limits so those rows are not scanned again. When none exist and the cursor is not
			// positive, a 0/0 progress row is written, so the master no longer reports a missing
			// progress row.
			if (!rs.isBeforeFirst()) {
				if (limits.downloadCursor > 0) {
					saveDownloadProgress(uuidField, limits);
				} else if (progress.downloadCursor <= 0) {
					SyncCursor state = new SyncCursor();
					
					state.downloadCursor = 0;
					state.uploadCursor = 0;
					
					saveDownloadProgress(uuidField, state);
				}
				
				// Only the master holds progress, so it is the only side with anything to commit
				// here.
				remoteConnection.commit();
				
				return false;
			}
			
			// The fetched rows land in a local scratch table shaped like the master result, so the
			// merge below is a single INSERT ... SELECT on the local side.
			MySqlDbUtils.createTableFromResultSet(rs, localConnection, "dbsync_temp_download", "", TableEngine.DISK, "", false);
			
			// Hidden tables keep their own local keys, so the master key only goes into
			// __dbsync_master_pk; other tables use the master key as the local key too.
			if (!isTableHidden(table))
				sql += ", `" + pk + "` ";
			
			ResultSetMetaData meta = rs.getMetaData();
			
			// Every column loop skips the same columns: the key and version, which are handled
			// separately, generated columns, and bookkeeping columns other than __dbsync_uuid and
			// __dbsync_uuid_for_*. Sharing the test keeps the INSERT list, the SELECT list and the
			// update list aligned.
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
				
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version") || isGenerated(table, name)
						|| (name.startsWith("__dbsync_") && !name.equalsIgnoreCase("__dbsync_uuid") && !name.startsWith("__dbsync_uuid_for_")))
					continue;
					
				sql += ", `" + name + "` ";
			}
			
			// The SELECT list follows the INSERT list: the master key, then dirty 1 and seq NULL
			// so preprocessRows gives the row a local sequence. partial is 1 when the table has
			// mapped keys that updatePartialRows must resolve.
			sql += ") SELECT `" + pk + "` AS `__dbsync_master_pk`, 0 AS `__dbsync_master_partial`, ";
				
			if (!hasPartials(table)) {
				sql += "0 AS `__dbsync_partial`, ";
				sql += "1 AS `__dbsync_dirty`, ";
			}
			else {
				sql += "1 AS `__dbsync_partial`, ";
				sql += "1 AS `__dbsync_dirty`, ";
			}
		
			// Downloaded rows carry uploader id 0 and nothing pending to upload.
			sql += "null AS `__dbsync_seq`, 0 AS `__dbsync_pending_upload`, 0 as `__dbsync_uploader_id`, `version` ";
			
			if (!isTableHidden(table))
				sql += ", `" + pk + "` ";
			 
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
				
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version") || isGenerated(table, name)
						|| (name.startsWith("__dbsync_") && !name.equalsIgnoreCase("__dbsync_uuid") && !name.startsWith("__dbsync_uuid_for_")))
					continue;
					
				// Mapped keys are stored negated until they are resolved: master value 42 becomes
				// -42, and -ABS leaves an already negative value as it is.
				if (matchesExemption(table, name, exemptionMap.get(name.toLowerCase())))
					sql += ", -ABS(`" + name + "`) AS `" + name + "` ";
				else
					sql += ", `" + name + "` ";
			}
			
			sql += " FROM `dbsync_temp_download` WHERE 1=1 ";
				
			// Local-side filter clause for rows that were not filtered on the master; rows of
			// another puntoventa are simply not inserted.
			if (downloadFilterColumn != null) {
				if (secondaryFilterColumn != null)
					sql += "AND ((`" + downloadFilterColumn + "` = " + puntoventaId + ") or (`" + secondaryFilterColumn + "` = " + puntoventaId + ")) ";
				else
					sql += "AND `" + downloadFilterColumn + "` = " + puntoventaId + " ";
			}
				
			// Spaces are stripped before the match, so a value "3, 7" becomes "3,7" and matches
			// puntoventaId 7.
			if (multiFilterColumn != null)
				sql += "AND FIND_IN_SET('" + puntoventaId + "', REPLACE(`" + multiFilterColumn + "`, ' ', '')) > 0 ";
		
			String table2 = SqlUtils.quoteIdentifier(table);
			String pk2 = SqlUtils.quoteIdentifier(pk);
			// p2 is 1 for a partial (non-incremental) download. That makes every IF below take the
			// incoming values regardless of version.
			String p2 = "0";
			
			if (partial)
				p2 = "1";
			
			// Base rule for __dbsync_partial: the incoming version is not older than the local
			// one. For p1011997, id_cierre and id_factura add alternatives that let a nonzero
			// incoming value replace a zero or NULL local one even when the local version is
			// newer.
			String versionPhrase = "(`" + table + "`.`version` <= VALUES(`version`))";
			
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
					
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version") || isGenerated(table, name)
						|| (name.startsWith("__dbsync_") && !name.equalsIgnoreCase("__dbsync_uuid") && !name.startsWith("__dbsync_uuid_for_")))
					continue;
				
				if (!isColumnSynced(table, name))
					continue;
				
				if (table.equalsIgnoreCase("p1011997") && name.equalsIgnoreCase("id_cierre"))
					versionPhrase += " OR ((VALUES(`id_cierre`) IS NOT NULL) AND (VALUES(`id_cierre`) <> 0) AND " +
							"((`" + table + "`.`id_cierre` = 0) OR (`" + table + "`.`id_cierre` IS NULL) OR (`" + table + "`.`version` <= VALUES(`version`))))";
				
				if (table.equalsIgnoreCase("p1011997") && name.equalsIgnoreCase("id_factura"))
					versionPhrase += " OR ((VALUES(`id_factura`) IS NOT NULL) AND (VALUES(`id_factura`) <> 0) AND "
							+ "((`" + table + "`.`id_factura` = 0) OR (`" + table + "`.`id_factura` IS NULL) OR (`" + table + "`.`version` <= VALUES(`version`))))";
			}
			
			// MySQL evaluates these assignments left to right, so __dbsync_inserted_flag is set
			// first and every later IF reads its new value. The flag is 1 when the existing row
			// has no master key, or when its local key differs from the incoming master key.
			// __dbsync_uuid keeps an existing uuid.
			sql += " ON DUPLICATE KEY UPDATE " +
				"`__dbsync_inserted_flag` = IF((" + table2 + ".`__dbsync_master_pk` IS NULL) OR (" + table2 + "." + pk2 + " != VALUES(`__dbsync_master_pk`)), 1, 0), " +
				"`__dbsync_uuid` = IF(" + table2 + ".`__dbsync_uuid` IS NULL, VALUES(`__dbsync_uuid`), " + table2 + ".`__dbsync_uuid`), ";

			// Both branches give the incoming master key, so this column always takes it.
			sql += "`__dbsync_master_pk` = IF("
					+ "((" + table2 + ".`__dbsync_master_pk` IS NULL) AND (" + table2 + "." + pk2 + " = VALUES(`__dbsync_master_pk`))) OR "
							+ "(" + table2 + ".`__dbsync_master_pk` = VALUES(`__dbsync_master_pk`)), "
							+ "VALUES(`__dbsync_master_pk`), VALUES(`__dbsync_master_pk`)), "
							;
			
			// A bookkeeping column takes the incoming value when the download is partial, when the
			// row was just flagged, or when the incoming version is not older; otherwise the local
			// value stays.
			sql += "`__dbsync_master_partial` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` OR (`" +
					table + "`.`version` <= VALUES(`version`)), VALUES(`__dbsync_master_partial`), `" + table + "`.`__dbsync_master_partial`), ";
			sql += "`__dbsync_partial` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` OR  (" + versionPhrase + "), VALUES(`__dbsync_partial`), `" + table + "`.`__dbsync_partial`), ";
			sql += "`__dbsync_dirty` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` OR (`" +
					table + "`.`version` <= VALUES(`version`)), VALUES(`__dbsync_dirty`), `" + table + "`.`__dbsync_dirty`), ";
			sql += "`__dbsync_seq` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` OR (`" +
					table + "`.`version` <= VALUES(`version`)), VALUES(`__dbsync_seq`), `" + table + "`.`__dbsync_seq`), ";
			sql += "`__dbsync_uploader_id` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` OR (`" +
					table + "`.`version` <= VALUES(`version`)), VALUES(`__dbsync_uploader_id`), `" + table + "`.`__dbsync_uploader_id`), ";
			sql += "`__dbsync_pending_upload` = IF(" + p2 +
					" OR " + table2 + ".`__dbsync_inserted_flag` OR (`" + table + "`.`version` <= VALUES(`version`)), VALUES(`__dbsync_pending_upload`), `" +
					table + "`.`__dbsync_pending_upload`)";
			
			// Data columns follow the same rule, except that excluded columns keep their local
			// values and the two p1011997 columns use their replacement conditions instead.
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
				
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version") || isGenerated(table, name)
						|| (name.startsWith("__dbsync_") && !name.equalsIgnoreCase("__dbsync_uuid") && !name.startsWith("__dbsync_uuid_for_")))
					continue;
				
				if (!isColumnSynced(table, name))
					continue;
				
				String condition = "(`" + table + "`.`version` <= VALUES(`version`))";
				
				if (table.equalsIgnoreCase("p1011997") && (name.equalsIgnoreCase("id_cierre") || name.equalsIgnoreCase("__dbsync_uuid_for_id_cierre")))
					condition = "(VALUES(`id_cierre`) IS NOT NULL) AND (VALUES(`id_cierre`) <> 0) AND "
							+ "((`" + table + "`.`id_cierre` = 0) OR (`" + table + "`.`id_cierre` IS NULL) OR (`" + table + "`.`version` <= VALUES(`version`)))";
				
				if (table.equalsIgnoreCase("p1011997") && (name.equalsIgnoreCase("id_factura") || name.equalsIgnoreCase("__dbsync_uuid_for_id_factura")))
					condition = "(VALUES(`id_factura`) IS NOT NULL) AND (VALUES(`id_factura`) <> 0) AND "
							+ "((`" + table + "`.`id_factura` = 0) OR (`" + table + "`.`id_factura` IS NULL) OR (`" + table + "`.`version` <= VALUES(`version`)))";
				
				sql += ", `" + name + "` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` OR (" + condition + "), VALUES(`" + name + "`), `" + table + "`.`" + name + "`)";
			}
			
			// version is assigned last because the IFs above compare against the local version,
			// which must still hold the old value when they run.
			sql += ", `version` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` or (`" +
					table + "`.`version` <= VALUES(`version`)), VALUES(`version`), `" + table + "`.`version`)";
			
			try {				
				prepareAndExecute(localConnection, sql);
			} catch (SQLException ex) {
				// A duplicate on another unique index deletes the conflicting local row. Progress
				// is not saved, so the same batch is fetched again on the next call.
				if (!handleDuplicateKey(table, ex, localConnection, null))
					throw ex;
				
				return true;
			}
				
			// Local copies of downloaded rows whose filter columns no longer match puntoventaId
			// are deleted, which removes rows that moved to another puntoventa; only rows in this
			// batch are touched.
			if (downloadFilterColumn != null) {
				String sqlString = "DELETE `" + table + "` FROM `" + table + "` LEFT JOIN `dbsync_temp_download` " +
						"ON (`" + table + "`.`__dbsync_master_pk` = `dbsync_temp_download`.`" + pk + "`) " +
						"WHERE `dbsync_temp_download`.`" + pk + "` IS NOT NULL AND " + puntoventaId + " != `dbsync_temp_download`.`" + downloadFilterColumn + "` ";
				
				if (secondaryFilterColumn != null)
					sqlString += "AND " + puntoventaId + " != `dbsync_temp_download`.`" + secondaryFilterColumn + "` ";
					
				executeStatement(localConnection, sqlString);
			}
				
			// Same cleanup for the multi-value column: a row whose list no longer contains
			// puntoventaId is deleted locally.
			if (multiFilterColumn != null) {
				executeStatement(localConnection, "DELETE `" + table + "` FROM `" + table + "` LEFT JOIN `dbsync_temp_download` " +
						"ON (`" + table + "`.`__dbsync_master_pk` = `dbsync_temp_download`.`" + pk + "`) " +
						"WHERE `dbsync_temp_download`.`" + pk + "` IS NOT NULL AND FIND_IN_SET('" + puntoventaId + "', " +
						"REPLACE(`dbsync_temp_download`.`" + multiFilterColumn + "`, ' ', '')) = 0");
			}
			
			// A downloaded row cancels the pending local deletion records for it, together with
			// their processed markers. The first statement matches records by master key; the
			// second matches them by the local key of the row holding that master key.
			executeStatement(localConnection, "DELETE `dbsync_deletions`, `dbsync_deletion_processed` FROM `dbsync_temp_download` " +
					"INNER JOIN `dbsync_deletions` ON ( `dbsync_deletions`.`table` = '" + table + "' " +
					"AND `dbsync_deletions`.`table_master_pk` = `dbsync_temp_download`.`" + pk + "`) " +
					"LEFT JOIN `dbsync_deletion_processed` on ( `dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` ) ");
			
			executeStatement(localConnection, "DELETE `dbsync_deletions`, `dbsync_deletion_processed` FROM `dbsync_temp_download` " +
					"INNER JOIN `" + table + "` on ( `dbsync_temp_download`.`" + pk + "` = `" + table + "`.`__dbsync_master_pk`) " +
					"INNER JOIN `dbsync_deletions` ON ( `dbsync_deletions`.`table` = '" + table + "' " +
					"AND `dbsync_deletions`.`table_pk` = `" + table + "`.`" + pk + "`) " +
					"LEFT JOIN `dbsync_deletion_processed` ON ( `dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` ) ");
				
			// The master result is closed before the local query that reads the new cursor.
			DbUtils.close(rs);
			DbUtils.close(st);
			
			// The scratch table holds every fetched row, including rows the local filter dropped,
			// so the cursor moves past those rows too.
			ps = localConnection.prepareQuery("SELECT __dbsync_seq, `" + pk + "` FROM `dbsync_temp_download` " +
					"ORDER BY `__dbsync_seq` DESC, `" + pk + "` desc " +
					"LIMIT 1");
			
			rs = ps.executeQuery();
			
			// The scratch table cannot be empty here, because the master result had rows.
			if (!rs.next())
				throw new IllegalStateException();
			
			SyncCursor positions = new SyncCursor();
			
			positions.downloadCursor = rs.getLong(1);
			positions.uploadCursor = rs.getLong(2);
			
			// Local data is committed before the master progress. If the master commit fails, the
			// batch is fetched again and merged a second time by the upsert instead of being lost.
			localConnection.commit();
			
			saveDownloadProgress(uuidField, positions);
			
			remoteConnection.commit();
			
			return true;
		}
		finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			DbUtils.closeQuietly(ps);
		}
	}

    private int state;
    /** Skips uploads and upload deletions when set. */
    private boolean uploadsDisabled;
    /** Skips sequenced downloads and download deletions when set. */
    private boolean downloadsDisabled;
    /** Upload queries, one per slot. */
    private String[] uploadQuery = new String[2];
    /* When true, only the tables in allowedTables are synchronized. */
    private boolean whitelistOnly = false;

    /**
     * Asks the master which tables have download work for this slave, adds them to localTables,
     * and adds those with partial rows to skippedTables; it also reloads the slave row. The first
     * call for each slot builds and PREPAREs two statements on the master and keeps an EXECUTE
     * script for the calls that follow.
     */
    private void fetchPendingDownloads() throws SQLException, ConfigException {
        // Each query kind is prepared once per slot, with the slot chosen by includeHidden (1 when hidden
        // tables are included, 0 otherwise). MySQL PREPARE names live only in the session that
        // created them, so a set flag assumes the same remote connection is still open.
        if (!this.downloadQueryPrepared[this.includeHidden ? 1 : 0]) {
            // Tail of the variable query: it closes the derived table that initializes the
            // variables and limits the progress scan to this slave.
            String dirtyWhere = " FROM dual) vars WHERE dp.slave_id = " + this.slave.getId();
            String unions = "";
            String sq1 = "";
            String sq2 = "";
            for (String table : this.tableNames()) {
                // excludedTables is not consulted here; only the can* methods apply it. Hidden
                // tables are included only while includeHidden is set.
                if ((this.tableRegistry.get(table).isDownload() || this.tableRegistry.get(table).isDownloadDeletions() || this.tableRegistry.get(table).isUpload()) && (this.includeHidden || !this.tableRegistry.get(table).isHidden()) && (!this.whitelistOnly || this.allowedTables.contains(table))) {
                    String priKey = this.getPrimaryKeyName(table);
                    if (!sq1.isEmpty()) {
                        sq1 = sq1 + ",";
                        sq2 = sq2 + ",";
                    }
                    // While the query scans this slave's progress rows, each table's row sets
                    // @last_seq_T and @last_pk_T; a pending rewind_seq below last_seq takes its
                    // place, with pk 0. Example: last_seq 50 with rewind_seq 30 gives seq 30 and
                    // pk 0, so rows from seq 30 on count as pending again.
                    sq1 = sq1 + "@" + SqlUtils.quoteIdentifier("last_seq_" + table) + " := IF(dp.`table`=" + SqlUtils.quoteString(table) + ", IF(dp.rewind_seq IS NULL OR dp.rewind_seq >= dp.last_seq, dp.last_seq, dp.rewind_seq), @" + SqlUtils.quoteIdentifier("last_seq_" + table) + "),@" + SqlUtils.quoteIdentifier("last_pk_" + table) + " := IF(dp.`table`=" + SqlUtils.quoteString(table) + ", IF(dp.rewind_seq IS NULL OR dp.rewind_seq >= dp.last_seq, dp.last_pk, 0), @" + SqlUtils.quoteIdentifier("last_pk_" + table) + ")";
                    // The variables start as NULL, so a table without a progress row keeps NULL,
                    // and its download check below is true whenever the table has rows.
                    sq2 = sq2 + "@" + SqlUtils.quoteIdentifier("last_seq_" + table) + " := null,@" + SqlUtils.quoteIdentifier("last_pk_" + table) + " := null";
                    String seq = "@" + SqlUtils.quoteIdentifier("last_seq_" + table);
                    String pk = "@" + SqlUtils.quoteIdentifier("last_pk_" + table);
                    if (!unions.isEmpty()) {
                        unions += "\nUNION ALL ";
                    }
                    unions = unions + "SELECT " + SqlUtils.quoteString(table) + " AS table_name, ";
                    if (this.tableRegistry.get(table).isDownload()) {
                        // Download work means dirty rows to sequence, rows but no progress row, or
                        // a clean row past the cursor; a NULL cursor or a NULL seq also counts.
                        unions = unions + "EXISTS(SELECT * FROM `" + table + "` WHERE __dbsync_dirty = 1) AS pending_sequencing, EXISTS(SELECT * FROM `" + table + "`) AND NOT EXISTS(SELECT * FROM dbsync_slave_download_progress dp WHERE dp.slave_id = " + this.slave.getId() + " AND dp.`table` = " + SqlUtils.quoteString(table) + ") AS pending_create_progress, EXISTS(SELECT * FROM `" + table + "` t FORCE INDEX (__dbsync_dirty__seq__pk) WHERE 1=1 AND t.__dbsync_dirty = 0 AND ( (t.__dbsync_seq > " + seq + ") OR (" + seq + " = t.__dbsync_seq AND t.`" + priKey + "` > " + pk + ") OR " + seq + " IS NULL OR t.__dbsync_seq IS NULL ))AS pending_download, ";
                    } else {
                        unions = unions + "0 AS pending_sequencing, 0 AS pending_create_progress, 0 AS pending_download, ";
                    }
                    if (this.tableRegistry.get(table).isDownloadDeletions()) {
                        // Counts deletions on the master that have no processed marker for this
                        // slave.
                        unions = unions + "EXISTS(SELECT * FROM dbsync_deletions d LEFT JOIN dbsync_deletion_processed p ON (d.id = p.deletion_id AND p.slave_id = " + this.slave.getId() + ") WHERE `table` = '" + table + "' AND p.id IS NULL) AS pending_download_deletions, ";
                    } else {
                        unions = unions + "0 AS pending_download_deletions, ";
                    }
                    if (this.tableRegistry.get(table).isUpload()) {
                        // Master rows that are still partial; they only put the table into
                        // skippedTables.
                        unions = unions + "EXISTS(SELECT * FROM `" + table + "` WHERE __dbsync_partial = 1) AS pending_partial_fix";
                    } else {
                        unions = unions + "0 AS pending_partial_fix";
                    }
                }
            }
            // When no table is eligible, nothing is prepared: the flag stays false and the slave
            // row is not reloaded on this call.
            if (unions.isEmpty()) {
                return;
            }
            unions = "SELECT * FROM (" + unions + ") d WHERE pending_sequencing <> 0 OR pending_download <> 0 OR pending_create_progress <> 0 OR pending_download_deletions <> 0 OR pending_partial_fix <> 0";
            // The query texts are passed as quoted string literals. The statement names carry the
            // slot, so the hidden and non-hidden variants coexist in one session.
            MySqlDbUtils.executeSql(this.remoteConnection, "PREPARE `fetchTablesWithPendingDownloads_" + (this.includeHidden ? 1 : 0) + "_1` FROM " + SqlUtils.quoteString("SELECT " + sq1 + " FROM dbsync_slave_download_progress dp, (SELECT " + sq2 + dirtyWhere));
            MySqlDbUtils.executeSql(this.remoteConnection, "PREPARE `fetchTablesWithPendingDownloads_" + (this.includeHidden ? 1 : 0) + "_2` FROM " + SqlUtils.quoteString(unions));
            // One multi-statement script returns three results in order: the slave row, the
            // variable initialization, and the table list.
            this.downloadQuery[this.includeHidden ? 1 : 0] = "SELECT * FROM dbsync_slaves WHERE id = " + this.slave.getId() + "; EXECUTE `fetchTablesWithPendingDownloads_" + (this.includeHidden ? 1 : 0) + "_1`; EXECUTE `fetchTablesWithPendingDownloads_" + (this.includeHidden ? 1 : 0) + "_2`";
            this.downloadQueryPrepared[this.includeHidden ? 1 : 0] = true;
        }
        Statement stmt = this.remoteConnection.createStatement();
        stmt.execute(this.downloadQuery[(this.includeHidden ? 1 : 0)]);
        ResultSet x = stmt.getResultSet();
        // A missing slave row raises ConfigException.
        if (!x.first()) {
            throw new ConfigException();
        }
        // The slave object is replaced with the fresh row on every call, so request flags set on
        // the master are seen by reconnect.
        this.slave = ConnectionSchema.fromResultSet(x);
        x.close();
        // Skip the result of the variable initialization query
        stmt.getMoreResults();
        // The second step moves on to the table list.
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
            // skippedTables. This method adds entries to the sets and never removes any.
            if (pendingDownload || pendingCreateProgress || pendingSequencing || pendingDownloadDeletions) {
                this.localTables.add(table);
            }
            if (pendingPartialFix) {
                this.skippedTables.add(table);
            }
        }
        x.close();
        stmt.close();
    }

    /**
     * Local counterpart of fetchPendingDownloads. It asks the local database which tables have
     * rows or deletions to upload, adding them to masterTables, and which downloading tables hold
     * partial rows, adding them to dirtyTables. The union is prepared once per slot on the local
     * connection.
     */
    private void fetchPendingUploads() throws SQLException {
        if (!this.uploadQueryPrepared[this.includeHidden ? 1 : 0]) {
            String unions = "";
            for (String table : this.tableNames()) {
                if ((this.tableRegistry.get(table).isUpload() || this.tableRegistry.get(table).isUploadDeletions()) && (!this.tableRegistry.get(table).isHidden() || this.includeHidden) && (!this.whitelistOnly || this.allowedTables.contains(table))) {
                    // The result is discarded; the call throws when the table has no primary key
                    // configured, before any query is built.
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
                        // Local deletions use slave_id 0 for their processed markers. Only
                        // deletions of rows that have a master key count, since the others have
                        // nothing to delete on the master.
                        unions = unions + "EXISTS(SELECT * FROM dbsync_deletions d LEFT JOIN dbsync_deletion_processed p ON (d.id = p.deletion_id AND p.slave_id = 0) WHERE `table` = '" + table + "' AND p.id IS NULL AND d.table_master_pk IS NOT NULL) AS pending_upload_deletions,\n";
                    } else {
                        unions = unions + "0 AS pending_upload_deletions,\n";
                    }
                    // The partial-row check only applies to tables that also download; continue
                    // skips the zero column below.
                    if (this.tableRegistry.get(table).isDownload()) {
                        unions = unions + "EXISTS(SELECT * FROM `" + table + "` WHERE __dbsync_partial = 1) AS pending_partial_fix \n";
                        continue;
                    }
                    unions = unions + "0 AS pending_partial_fix\n";
                }
            }
            if (unions.isEmpty()) {
                return;
            }
            unions = "SELECT * FROM (" + unions + ") d WHERE pending_upload <> 0 OR pending_upload_deletions <> 0 OR pending_partial_fix <> 0";
            this.executeStatement(this.localConnection, "PREPARE " + SqlUtils.quoteIdentifier("fetchTablesWithPendingUploads_" + (this.includeHidden ? 1 : 0)) + " FROM " + SqlUtils.quoteString(unions));
            this.uploadQuery[this.includeHidden ? 1 : 0] = "EXECUTE " + SqlUtils.quoteIdentifier("fetchTablesWithPendingUploads_" + (this.includeHidden ? 1 : 0));
            this.uploadQueryPrepared[this.includeHidden ? 1 : 0] = true;
        }
        Statement stmt = this.localConnection.createStatement();
        ResultSet x = stmt.executeQuery(this.uploadQuery[this.includeHidden ? 1 : 0]);
        while (x.next()) {
            String table = x.getString("table_name");
            boolean pendingUpload = x.getInt("pending_upload") != 0;
            boolean pendingUploadDeletions = x.getInt("pending_upload_deletions") != 0;
            boolean pendingPartialFix = x.getInt("pending_partial_fix") != 0;

            if (pendingUpload || pendingUploadDeletions) {
                this.masterTables.add(table);
            }
            if (pendingPartialFix) {
                this.dirtyTables.add(table);
            }
        }
        x.close();
        stmt.close();
    }

    /**
     * Counts master deletions of the table not yet marked processed for this slave; the count is
     * only used for the progress display.
     */
    private int countPendingDownloadDeletions(String table) throws SQLException {
        ResultSet x = null;
        PreparedStatement stmt = null;
        try {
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

    /**
     * Same count on the local side, where processed markers use slave_id 0.
     */
    private int countPendingUploadDeletions(String table) throws SQLException {
        ResultSet x = null;
        PreparedStatement stmt = null;
        try {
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
    /**
     * Same test as canUploadDeletions, but with the upload flag; ignoreHidden true lets hidden
     * tables pass.
     */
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
    private boolean matchesExemption(String table, String column, String value) {
        // value is the referenced table name from the key map; a column without a target is never
        // mapped.
        if (value == null) {
            return false;
        }
        String tableLower = table.toLowerCase();
        String columnLower = column.toLowerCase();
        boolean ignoredValue = this.isIgnoredValue(value.toLowerCase().toLowerCase());
        // cu011997.id_cabecera counts as mapped whatever its target, since it points to one of
        // three header tables.
        boolean ignored = tableLower.equalsIgnoreCase("cu011997") && columnLower.equalsIgnoreCase("id_cabecera") ? true : ignoredValue;
        // impaux.puesto is only mapped while Settings.syncAuxStations is enabled; every other
        // column keeps the result above. Example: with the setting off, impaux.puesto returns
        // false even when its target is hidden and synced.
        return Settings.syncAuxStations.isEnabled() || !tableLower.equalsIgnoreCase("impaux") || !columnLower.equalsIgnoreCase("puesto") ? ignored : false;
    }

    /**
     * A foreign key is mapped between databases (sent negated, resolved through uuids by
     * updatePartialRows) only when the table it references is synced and hidden, that is, keeps
     * keys of its own on each side; other synced tables keep the same keys on both sides.
     */
    private boolean isIgnoredValue(String referencedTable) {
        return this.tableNames().contains(referencedTable) && isTableHidden(referencedTable);
    }

    /**
     * Runs one statement through the connection's prepare call; it is used for the large download
     * merge.
     */
    private void prepareAndExecute(DbConnection conn, String sql) throws SQLException {
        PreparedStatement stmt = conn.prepare(sql);
        stmt.execute();
        stmt.close();
    }

    /**
     * Executes a script that may hold several statements separated by semicolons, as several
     * callers pass; no results are read.
     */
    private void executeStatement(Connection connection, String script) throws SQLException {
        Statement stmt = connection.createStatement();
        try {
            stmt.execute(script);
        } finally {
            stmt.close();
        }
    }

    /**
     * Returns the update count of a single statement and closes the statement either way.
     */
    private int executeUpdateAndClose(Connection connection, String sql) throws SQLException {
        Statement stmt = connection.createStatement();
        try {
            return stmt.executeUpdate(sql);
        } finally {
            stmt.close();
        }
    }
    
    /**
     * Sends one batch of locally pending rows to the master, merges it there with a
     * version-checked upsert, and writes the master keys back locally. Returns true when a batch
     * was sent or a key conflict was cleared, so the caller commits and calls again. Returns false
     * when there was nothing to send or the filter vetoed the table.
     */
    private boolean uploadTable(String tableName, boolean executeInsertAfter) throws SQLException
    {
        // Both sides must be in manual commit mode; the caller commits after the upload and the
        // relinking.
        checkAutoCommit(false);
        
        setStatus(tableName, "", "Enviando", "Sincronizando...", true);
        // Uses the same multiplier as downloads: ten times the base batch for the two stock
        // tables.
        boolean isSpecial = (tableName.equalsIgnoreCase("stock") || tableName.equalsIgnoreCase("movimientos_stock"));
        int batchSize = batchSize2 * (isSpecial ? 10 : 1);

        Statement remoteS = null;

        Statement localS = null;
        ResultSet localRS = null;

        ResultSet remoteRS = null;

        try
        {
            SyncListener l = listener;
            if( l != null && reportProgress )
            {
                try
                {
                    localS = localConnection.createStatement();
                    localRS = localS.executeQuery("SELECT COUNT(*) FROM `"+tableName+"` WHERE `__dbsync_pending_upload` = 1");

                    if(localRS.next())
                    {
                        int count = localRS.getInt(1);
                        setStatus(tableName, count + " filas restantes", "Enviando", "Sincronizando...", true);
                        l = listener;
                        if (l != null)
                            l.checkRowLimit(false, true, false, tableName, count);
                    }
                }
                finally
                {
                    DbUtils.close(localRS);
                    DbUtils.close(localS);
                }
            }
            
            // The batch is copied below into a MEMORY scratch table with a unique index on this
            // key. It holds only clean rows, already sequenced by preprocessRows, that are pending
            // upload and transferable, in key order; later steps join against it to find this
            // batch's rows.
            String pkName = getPrimaryKeyName(tableName);

            // Column to overwrite with puntoventaId on upload; null while the filter is off.
            String uniqueTableColumn = puntoventaFilterEnabled ? getExtraPuntoventaColumn(tableName) : null;

            // Prepare temporary table with items to insert
            MySqlDbUtils.copyTable(
                localConnection, 
                "SELECT * FROM `"+tableName+"` FORCE INDEX (__dbsync_pending_upload) WHERE `__dbsync_dirty` = 0 AND `__dbsync_pending_upload` = 1 AND `__dbsync_do_not_transfer` = 0 ORDER BY `"+pkName+"` ASC LIMIT "+(batchSize), 
                localConnection,
                "dbsync_temp_upload2",
                "UNIQUE INDEX tablePk (`"+pkName+"`)",
                TableEngine.MEMORY, 
                "",
                false
            );

            {
                // The hook may veto the batch: false returns without touching the master, while
                // null (no hook) or true goes on.
                Boolean ok = filter != null ? filter.beforeJobExecute(tableName) : null;

                if( ok == null || ok )
                {
                    // Get items to insert
                    localS = localConnection.createStatement();
                    localRS = localS.executeQuery("SELECT * FROM dbsync_temp_upload2");
                }
                else
                {
                    DbUtils.close(localRS);
                    DbUtils.close(remoteRS);
                    DbUtils.close(localS);
                    DbUtils.close(remoteS);
        
                    return false;
                }
            }

            // An empty batch skips everything and returns false further down.
            if (localRS.isBeforeFirst()) 
            {
                StringBuilder insertQuery = new StringBuilder();
                {
                    insertQuery.append("INSERT INTO ");
                    SqlUtils.appendIdentifier( insertQuery, tableName );
                    insertQuery.append(" (");

                    SqlUtils.appendIdentifier(insertQuery, pkName);
                    insertQuery.append(", `__dbsync_master_pk`, `__dbsync_master_partial`, `__dbsync_partial`, `__dbsync_dirty`, `__dbsync_seq`, `__dbsync_pending_upload`, `__dbsync_uploader_id`, `__dbsync_inserted_flag`, `version`");
                }

                StringBuilder insertQueryItems = new StringBuilder();
                
                Map<String, String> foreignKeys = getForeignKeys( tableName );
                
                ResultSetMetaData rsMeta = localRS.getMetaData();
                int cols = rsMeta.getColumnCount(); 
                String[] names = new String[cols+1];
                boolean[] exempt = new boolean[cols+1];
                boolean[] canSync = new boolean[cols + 1];
                // names, exempt and canSync are indexed 1..cols like JDBC columns. canSync marks
                // the data columns that are sent, using the same skip test as the download side.
                for(int i = 1; i <= cols; ++i)
                {
                    names[i] = rsMeta.getColumnLabel(i);
                    
                    if( names[i].equalsIgnoreCase(pkName) || names[i].equalsIgnoreCase("version") || isGenerated(tableName, names[i]) || (names[i].startsWith("__dbsync_") && !names[i].equalsIgnoreCase("__dbsync_uuid") && !names[i].startsWith("__dbsync_uuid_for_")) )
                    {
                        continue;
                    }
                    
                    insertQuery.append(",");

                    SqlUtils.appendIdentifier(insertQuery, names[i]);
                    canSync[i] = true;
                    
                    String foreignTable = foreignKeys.get( names[i].toLowerCase() ) ;
                    
                    if( matchesExemption(tableName, names[i], foreignTable) ) // si es excepcion no tocarlo
                        exempt[i] = true;
                }
                
                insertQuery.append(") VALUES ");

                // The same rows are read twice, once here for the master insert and again for the
                // write-back, so the result is rewound each time.
                localRS.beforeFirst();

                 while ( localRS.next() ) 
                {
                    if (insertQueryItems.length() > 0)
                        insertQueryItems.append(",");

                    insertQueryItems.append("(");

                    // Hidden tables send their master key as the key: NULL for a row never
                    // uploaded lets the master assign one. Other tables send their own key.
                    if (isTableHidden(tableName)) 
                        SqlUtils.appendValue(insertQueryItems, localRS.getString("__dbsync_master_pk"));
                    else
                        SqlUtils.appendValue(insertQueryItems, localRS.getString(pkName));
                    
                    insertQueryItems.append(",NULL"); // masterPk = null

                    insertQueryItems.append(",0"); // master_partial = false

                    // Partial rows go up as partial so the master resolves their mapped keys, and
                    // are then not marked pending upload; tables without mapped keys are marked
                    // pending upload instead.
                    if (hasPartials(tableName)) 
                        insertQueryItems.append(",1");
                    else 
                        insertQueryItems.append(",0");

                    insertQueryItems.append(",1"); // dirty = 1
                    insertQueryItems.append(",NULL"); // seq = NULL

                    if (hasPartials(tableName)) 
                        insertQueryItems.append(",0"); // pending_upload
                    else
                        insertQueryItems.append(",1");

                    insertQueryItems.append(",");
                    // The uploader id lets this slave's download query skip rows it sent itself.
                    insertQueryItems.append(slave.getUploaderId()); // uploader_id
                    insertQueryItems.append(",0"); // inserted_flag

                    insertQueryItems.append(",");
                    SqlUtils.appendValue(insertQueryItems, localRS.getString("version"));

                    for( int i = 1; i <= cols; ++i ) 
                    {
                        if( ! canSync[i] ) continue; // only if marked as can sync

                        insertQueryItems.append(",");
                        
                        // Only set when puntoventaFilterEnabled; the column gets this side's puntoventaId instead
                        // of the local value.
                        if (uniqueTableColumn != null && uniqueTableColumn.equalsIgnoreCase(names[i])) 
                        {
                            insertQueryItems.append(puntoventaId); 
                        } 
                        else if( exempt[i] ) // columnas de excepcion: se sube el valor local en negativo
                        {   
                            Long value = ResultSetUtils.getLong(localRS, i);
                            if( value != null ) value = (- Math.abs(value)); // para que sea negativo
                            // Example: local 42 goes up as -42, -42 stays -42, and NULL stays
                            // NULL.
                            ConnectionUtils.appendLong(insertQueryItems, value);
                        }
                        else
                        {
                            // Binary types go through getBytes, so their content is not passed
                            // through a string conversion.
                            int tipo = rsMeta.getColumnType(i);
                            
                            if (tipo == Types.VARBINARY || tipo == Types.LONGVARBINARY || tipo == Types.BINARY || tipo == Types.BLOB) 
                                SqlUtils.appendBytes(insertQueryItems, localRS.getBytes(i));
                            else
                                SqlUtils.appendValue(insertQueryItems, localRS.getString(i));
                        }
                    }
                    
                    insertQueryItems.append(")");
                }

                StringBuilder onDuplicateKeyUpdate = new StringBuilder();

                // Session variable on the master that carries the key of a row blocking the insert
                // through another unique index.
                final String expectedIndexIdVar = "@badIndexId";
        
                final String subquery = SqlUtils.quoteIdentifier(tableName);
                final String pkColumn = SqlUtils.quoteIdentifier(pkName);
                // Callers pass true when the table does not download. Every merge rule then starts
                // with IF(1, ...), and the master simply takes the incoming values.
                final String flag = executeInsertAfter ? "1" : "0";
                // Master values change only when the incoming version is strictly newer.
                final String checkVersion = "(VALUES(`version`) > "+subquery+".`version`)";
        
                // True when the master row found by the duplicate check has a different key from
                // the incoming one, which means the conflict was on another unique index.
                String indexTestCondition = "(" + subquery + "." + pkColumn + " != VALUES(" + pkColumn + "))";
        
                onDuplicateKeyUpdate.append(" ON DUPLICATE KEY UPDATE ");

                int i = 0;
                {
                    final String[] pkCols = { pkName };
                    for (String key : pkCols) 
                    {
                        final String key2 = SqlUtils.quoteIdentifier(key);
                        if (i++ > 0) 
                            onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(key2 + " = ");
                        onDuplicateKeyUpdate.append("IF(" + indexTestCondition + ", ");
                        // A hack to force errors if duplicated index ID value is detected
                        onDuplicateKeyUpdate.append("IF((" + expectedIndexIdVar + " := " + subquery + "." + key2 + ") AND 0, 0, (CAST(-1 AS UNSIGNED) + 1))");
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key2);
                        onDuplicateKeyUpdate.append(")\n");
                    }
                }

                {
                    // Bookkeeping columns take the incoming value when flag is 1, when the
                    // incoming row is flagged and the master row came from another uploader, or
                    // when the incoming version is newer; otherwise they keep the master value.
                    final String[] cols1 = { "__dbsync_master_partial" };
                    for (String key : cols1) 
                    {
                        key = SqlUtils.quoteIdentifier(key);
                        if (i++ > 0) 
                            onDuplicateKeyUpdate.append(", ");
                        
                        final String condTrue = "VALUES(" + key + ")";
                        onDuplicateKeyUpdate.append(key + " = ");
                        onDuplicateKeyUpdate.append("IF(" + flag + ", ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`__dbsync_inserted_flag`) AND (NOT ("+subquery + ".`__dbsync_uploader_id` <=> " + slave.getUploaderId() + ")), ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`version`) > "+subquery+".`version`, ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key);
                        onDuplicateKeyUpdate.append(")))\n"); // Don't append comma because maybe that's the last column
                    }
                }

                {
                    // The same three-level rule applies to __dbsync_dirty and __dbsync_seq, so a
                    // newer row is left dirty with a NULL seq for the master to sequence.
                    final String[] dirtyCols = { "__dbsync_dirty", "__dbsync_seq" };
                    for (String key : dirtyCols) 
                    {
                        key = SqlUtils.quoteIdentifier(key);
                        if (i++ > 0) 
                            onDuplicateKeyUpdate.append(", ");
                        
                        final String condTrue = "VALUES(" + key + ")";
                        onDuplicateKeyUpdate.append(key + " = ");
                        onDuplicateKeyUpdate.append("IF(" + flag + ", ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`__dbsync_inserted_flag`) AND (NOT ("+subquery + ".`__dbsync_uploader_id` <=> " + slave.getUploaderId() + ")), ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`version`) > "+subquery+".`version`, ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key);
                        onDuplicateKeyUpdate.append(")))\n"); // Don't append comma because maybe that's the last column
                    }
                }

                {
                    // For __dbsync_partial and __dbsync_pending_upload, the middle level keeps the
                    // master value instead. The last level uses the version test, widened by the
                    // p1011997 id_cierre and id_factura alternatives when those columns are
                    // enabled.
                    final String[] partialCols = { "__dbsync_partial", "__dbsync_pending_upload" };
                    for (String key : partialCols) 
                    {
                        StringBuilder acumCondition = new StringBuilder(checkVersion);

                        for(int j = 1; j <= cols; ++j)
                        {
                            if( ! canSync[j] ) continue; // only if marked as sync

                            String name = names[j];

                            // The filter may disable a column; null (no hook) or true keeps it.
                            Boolean result = filter != null ? filter.isColumnEnabled(tableName, name) : null;

                            if( result == null || result ) // not filtered or should sync
                            {
                                if(tableName.equalsIgnoreCase("p1011997") && name.equalsIgnoreCase("id_cierre")) // id_cierre
                                {
                                    acumCondition.append(" OR ((VALUES(`id_cierre`) IS NOT NULL) AND (VALUES(`id_cierre`) <> 0) AND ((`" + tableName +"`.`id_cierre` = 0) OR (`" + tableName +"`.`id_cierre` IS NULL) OR (`" + tableName +"`.`version` <= VALUES(`version`))))");
                                }
                                
                                if(tableName.equalsIgnoreCase("p1011997") && name.equalsIgnoreCase("id_factura")) // id_factura
                                {
                                    acumCondition.append(" OR ((VALUES(`id_factura`) IS NOT NULL) AND (VALUES(`id_factura`) <> 0) AND ((`" + tableName +"`.`id_factura` = 0) OR (`" + tableName +"`.`id_factura` IS NULL) OR (`" + tableName +"`.`version` <= VALUES(`version`))))");
                                }
                            }
                        }

                        key = SqlUtils.quoteIdentifier(key);
                        if (i++ > 0) 
                            onDuplicateKeyUpdate.append(", ");
                        
                        String condTrue = "VALUES(" + key + ")";
                        onDuplicateKeyUpdate.append(key + " = ");
                        onDuplicateKeyUpdate.append("IF(" + flag + ", ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`__dbsync_inserted_flag`) AND (NOT ("+subquery + ".`__dbsync_uploader_id` <=> " + slave.getUploaderId() + Character.toString('\u0029') /*parentesis*/ + "), ");
                        String condName = key;
                        condTrue = "VALUES(" + condName + ")";
                        onDuplicateKeyUpdate.append(subquery + "." + condName );
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF((" + acumCondition.toString() + "), ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key);
                        onDuplicateKeyUpdate.append(")))\n"); // Don't append comma because maybe that's the last column
                    }
                }

                {
                    // The uploader id keeps the master value in the middle level and follows a
                    // newer version otherwise.
                    final String[] uploaderCols = { "__dbsync_uploader_id" };
                    for (String key : uploaderCols) 
                    {
                        key = SqlUtils.quoteIdentifier(key);
                        if (i++ > 0) 
                            onDuplicateKeyUpdate.append(", ");
                        
                        final String condTrue = "VALUES(" + key + ")";

                        onDuplicateKeyUpdate.append(key + " = ");
                        onDuplicateKeyUpdate.append("IF(" + flag + ", ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`__dbsync_inserted_flag`) AND (NOT ("+subquery + ".`__dbsync_uploader_id` <=> " + slave.getUploaderId() + ")), ");
                        onDuplicateKeyUpdate.append(subquery + "." + key);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`version`) > "+subquery+".`version`, ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key);
                        onDuplicateKeyUpdate.append(")))\n"); // Don't append comma because maybe that's the last column
                    }
                }

                // Data columns disabled by the filter get no assignment, so the master keeps its
                // values. The others follow the partial-column rule, with the two p1011997 columns
                // replacing the version test.
                for( int j = 1; j <= cols; ++j )
                {
                    if( canSync[j] ) // only if marked as sync
                    {
                        String acumCondition = checkVersion;

                        String name = names[j];

                        Boolean result = filter != null ? filter.isColumnEnabled(tableName, name) : null;

                        if( result == null || result ) // not filtered or should sync
                        {
                            String condName = name;
                            String condTrue = "VALUES(" + SqlUtils.quoteIdentifier(condName) + ")";
                            
                            if(tableName.equalsIgnoreCase("p1011997") && (condName.equalsIgnoreCase("id_cierre") || condName.equalsIgnoreCase("__dbsync_uuid_for_id_cierre"))) // id_cierre
                            {
                                acumCondition = "(VALUES(`id_cierre`) IS NOT NULL) AND (VALUES(`id_cierre`) <> 0) AND ((`" + tableName +"`.`id_cierre` = 0) OR (`" + tableName +"`.`id_cierre` IS NULL) OR (`" + tableName +"`.`version` <= VALUES(`version`)))";
                            }

                            if(tableName.equalsIgnoreCase("p1011997") && (condName.equalsIgnoreCase("id_factura") || condName.equalsIgnoreCase("__dbsync_uuid_for_id_factura"))) // id_factura
                            {
                                acumCondition = "(VALUES(`id_factura`) IS NOT NULL) AND (VALUES(`id_factura`) <> 0) AND ((`" + tableName +"`.`id_factura` = 0) OR (`" + tableName +"`.`id_factura` IS NULL) OR (`" + tableName +"`.`version` <= VALUES(`version`)))";
                            }

                            condName = SqlUtils.quoteIdentifier(condName);
                            
                            if (i++ > 0) 
                                onDuplicateKeyUpdate.append(", ");

                            onDuplicateKeyUpdate.append(condName + " = ");
                            onDuplicateKeyUpdate.append("IF(" + flag + ", ");
                            onDuplicateKeyUpdate.append(condTrue);
                            onDuplicateKeyUpdate.append(", ");
                            onDuplicateKeyUpdate.append("IF(VALUES(`__dbsync_inserted_flag`) AND (NOT ("+subquery + ".`__dbsync_uploader_id` <=> " + slave.getUploaderId() + ")), ");
                            onDuplicateKeyUpdate.append(subquery + "." + condName);
                            onDuplicateKeyUpdate.append(", ");
                            onDuplicateKeyUpdate.append("IF((" + acumCondition + "), ");
                            onDuplicateKeyUpdate.append(condTrue);
                            onDuplicateKeyUpdate.append(", ");
                            onDuplicateKeyUpdate.append(subquery + "." + condName);
                            onDuplicateKeyUpdate.append(")))\n"); // Don't append comma because maybe thats the last column
                        }
                    }
                }

                {
                    // version comes last so every IF above compares against the master's old
                    // version. In the middle level it becomes one more than the larger of the two;
                    // incoming 5 over master 7 gives 8.
                    final String[] versionCols = { "version" };
                    for (String key : versionCols) 
                    {
                        key = SqlUtils.quoteIdentifier(key);
                        if (i++ > 0) 
                            onDuplicateKeyUpdate.append(", ");
                        
                        final String condTrue = "VALUES(" + key + ")";

                        onDuplicateKeyUpdate.append(key + " = ");
                        onDuplicateKeyUpdate.append("IF(" + flag + ", ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`__dbsync_inserted_flag`) AND (NOT ("+subquery + ".`__dbsync_uploader_id` <=> " + slave.getUploaderId() + ")), ");
                        onDuplicateKeyUpdate.append("IF(VALUES(`version`) > "+subquery+".`version`, VALUES(`version`) + 1, "+subquery+".`version` + 1)");
                        onDuplicateKeyUpdate.append(", ");
                        
                        onDuplicateKeyUpdate.append("IF(VALUES(`version`) > "+subquery+".`version`, ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key);
                        onDuplicateKeyUpdate.append(")))\n"); // Don't append comma because maybe that's the last column
                    }
                }

                // Stays -1 unless the master returns a generated key for a hidden table.
                int masterPk = -1;

                try 
                {
                    // For hidden tables MySQL reports the first key it generated for the
                    // statement. The write-back below numbers the rows without a master key from
                    // it, adding one per such row in result order; with first key 100, three new
                    // rows get 100, 101 and 102.
                    if( isTableHidden(tableName) )
                    {
                        remoteS = remoteConnection.createStatement();
                        remoteS.execute( insertQuery.toString() + insertQueryItems.toString() + onDuplicateKeyUpdate.toString(), Statement.RETURN_GENERATED_KEYS );

                        remoteRS = remoteS.getGeneratedKeys();

                        if ( remoteRS.isBeforeFirst() ) 
                        {
                            remoteRS.first();
                            masterPk = remoteRS.getInt(1);
                        }
                    }
                    else
                    {
                        remoteS = remoteConnection.createStatement();
                        remoteS.execute( insertQuery.toString() + insertQueryItems.toString() + onDuplicateKeyUpdate.toString() );
                    }
                } 
                catch (SQLException ex) 
                {
                    // A duplicate on the master deletes the conflicting local row and marks the
                    // master's copy dirty with a NULL seq, so it is sequenced and comes back down.
                    // Returning true lets the caller commit and retry.
                    if (handleDuplicateKey(tableName, ex, localConnection, remoteConnection)) 
                    {
                        DbUtils.close(localRS);
                        DbUtils.close(remoteRS);
                        DbUtils.close(localS);
                        DbUtils.close(remoteS);
        
                        return true;
                    }

                    // out of range error raised by the duplicated index hack
                    if( ex.getErrorCode() == MysqlErrorNumbers.ER_DATA_OUT_OF_RANGE )
                    {
                        remoteS = remoteConnection.createStatement();
                        remoteRS = remoteS.executeQuery("SELECT " + expectedIndexIdVar);

                        if ( remoteRS.first() )
                        {
                            int id = remoteRS.getInt(1);
                            if (remoteRS.wasNull()) 
                                throw new IllegalStateException();
                            
                            remoteRS.close();

                            remoteS.executeUpdate("SET " + expectedIndexIdVar + " := NULL");

                            LOG.warn("Eliminando fila por indice duplicado al subir, conexion remota, tabla "+tableName+", id "+id);
                            remoteS.executeUpdate("DELETE FROM " + subquery + " WHERE " + pkColumn + " = " + id);
                        }
                        else
                            throw new IllegalStateException();

                        DbUtils.close(localRS);
                        DbUtils.close(remoteRS);
                        DbUtils.close(localS);
                        DbUtils.close(remoteS);

                        return true;
                    }

                    // Any other error goes to the outer catch, which closes everything and
                    // rethrows.
                    throw ex;
                }

                {
                    // Partial tracking support
                    insertQuery.setLength(0);
                    insertQueryItems.setLength(0);
                    onDuplicateKeyUpdate.setLength(0);

                    {
                        // The write-back is an INSERT IGNORE upsert on the local table. Existing
                        // rows take the master key; they lose their pending mark, and take the
                        // master-partial value, only if their version is unchanged since the copy,
                        // so rows edited during the upload stay pending. A row deleted locally in
                        // the meantime is inserted again with pending value 2 and removed below.
                        insertQuery.append("INSERT IGNORE INTO ");
                        SqlUtils.appendIdentifier(insertQuery, tableName);
                        insertQuery.append(" (");

                        SqlUtils.appendIdentifier(insertQuery, pkName);

                        insertQuery.append(", `version`, __dbsync_master_pk, __dbsync_pending_upload, __dbsync_master_partial) VALUES ");

                        onDuplicateKeyUpdate
                        .append(" ON DUPLICATE KEY UPDATE ")
                        .append("__dbsync_master_pk=VALUES(__dbsync_master_pk)")
                        .append(",__dbsync_pending_upload=IF(`version`=VALUES(`version`), 0, __dbsync_pending_upload)")
                        .append(",__dbsync_master_partial=IF(`version`=VALUES(`version`), VALUES(__dbsync_master_partial), __dbsync_master_partial)");
                    }

                    // From here on, changeBuffer collects the master keys generated for this
                    // table, for commitBoth and for the recovery step in uploadPending.
                    changeBuffer.start(tableName);
                    
                    localRS.beforeFirst();

                    while ( localRS.next() ) 
                    {
                        if (insertQueryItems.length() > 0) 
                            insertQueryItems.append(",");

                        insertQueryItems.append("(");

                        insertQueryItems.append(localRS.getString(pkName));

                        insertQueryItems.append(",");
                        insertQueryItems.append(localRS.getString("version"));
                        
                        insertQueryItems.append(",");

                        // A known master key is kept. Otherwise hidden tables take the next
                        // generated key, and other tables use their own key, which is also their
                        // key on the master.
                        String pk = localRS.getString("__dbsync_master_pk");
                        if (pk != null) {
                            insertQueryItems.append(pk);
                        }
                        else
                        {
                            if (isTableHidden(tableName)) {
                                insertQueryItems.append(masterPk);
                                changeBuffer.add(masterPk);
                                ++masterPk;
                            } else {
                                insertQueryItems.append(localRS.getString(pkName));
                            }
                        }

                        insertQueryItems.append(",2"); // pending_upload = 2

                        if (hasPartials(tableName)) {
                            insertQueryItems.append(",0");
                        } else {
                            insertQueryItems.append(",0");
                        }

                        insertQueryItems.append(")");
                    }

                    if (insertQueryItems.length() > 0) {
                        executeStatement(localConnection, insertQuery.toString() + insertQueryItems.toString() + onDuplicateKeyUpdate.toString());
                        insertQueryItems.setLength(0);
                    }
                }
                
                DbUtils.closeQuietly(localRS);
                
                // remove the rows left with pending_upload = 2, locally and remotely
                {
                    // Rows of this batch still at pending value 2 were deleted locally during the
                    // upload; the join with the scratch table limits the check to this batch.
                    localRS = localS.executeQuery("SELECT t." + SqlUtils.quoteIdentifier(pkName) + ", t.__dbsync_master_pk FROM " + SqlUtils.quoteIdentifier(tableName) + " AS t JOIN dbsync_temp_upload2 USING (" + SqlUtils.quoteIdentifier(pkName) + ") WHERE t.__dbsync_pending_upload = 2");
                    {
                        StringBuilder sb1 = new StringBuilder();
                        StringBuilder sb2 = new StringBuilder();

                        while(localRS.next())
                        {
                            if(sb1.length() > 0) sb1.append(",");
                            sb1.append(localRS.getInt(pkName));
                            
                            if(sb2.length() > 0) sb2.append(",");
                            sb2.append(localRS.getInt("__dbsync_master_pk"));
                        }

                        if(sb1.length() > 0)
                            executeStatement(localConnection, "DELETE FROM " + SqlUtils.quoteIdentifier(tableName) + " WHERE " + SqlUtils.quoteIdentifier(pkName) + " IN (" + sb1.toString() + ")");
                        
                        // The master delete sets @disable_triggers to 0 so triggers that test it
                        // run for these rows, then sets it back to 1, the value
                        // configureConnections left.
                        if(sb2.length() > 0)
                            executeStatement(remoteConnection, "SET @disable_triggers := 0; DELETE FROM " + SqlUtils.quoteIdentifier(tableName) + " WHERE " + SqlUtils.quoteIdentifier(pkName) + " IN (" + sb2.toString() + "); SET @disable_triggers := 1;");
                    }
                }

                DbUtils.close(localRS);
                DbUtils.close(remoteRS);
                DbUtils.close(localS);
                DbUtils.close(remoteS);

                return true;
            }
            
            DbUtils.close(localRS);
            DbUtils.close(remoteRS);
            DbUtils.close(localS);
            DbUtils.close(remoteS);

            return false;
        }
        catch (Throwable t)
        {
            DbUtils.close(localRS);
            DbUtils.close(remoteRS);
            DbUtils.close(localS);
            DbUtils.close(remoteS);

            throw t;
        }
    }

    // Resuelve las claves ajenas negativas de las filas parciales a partir de los uuid de las tablas referenciadas
    public boolean updatePartialRows(Connection mysqliLocal, String tableName, String tableName2) throws SQLException
    {
        String stringQuery;
        // Keys are read from tableName2 while tableName is updated; linkRelations passes the same
        // name for both.
        Map<String, String> relationships = getForeignKeys(tableName2);      // columna -> tabla referenciada
        stringQuery = "UPDATE `" + tableName + "` t FORCE INDEX (__dbsync_partial) \n";
        // The alias counter advances for every key entry, skipped or not, so fk<i> here and in the
        // SET loop below refer to the same join.
        int i = -1;
        // The chains start from 0 for OR and 1 for AND, so each appended term can begin with its
        // operator.
        String stringWhere = "0";
        String stringWhereClear = "0";
        String stringWhereNoDelete = "1";
        for (Map.Entry<String, String> entry : relationships.entrySet())
        {
            i++;
            String columnID = entry.getKey();
            String refTable = entry.getValue();
            if (matchesExemption(tableName, columnID, refTable))
            {
                String tablePk = getPrimaryKeyName(refTable);

                String localFkAlias = "fk" + i;
                // Only hidden targets are joined by uuid; other targets share keys on both sides
                // and need nothing.
                if (isTableHidden(refTable))
                    stringQuery +=
                        "LEFT JOIN `" + refTable + "` " + localFkAlias + " ON (t.`__dbsync_uuid_for_" + columnID + "` IS NOT NULL AND t.`__dbsync_uuid_for_" + columnID + "` = " + localFkAlias + ".`__dbsync_uuid`) \n";
                else
                    continue;
                // Clave negativa sin fila referenciada en local
                stringWhere +=
                    " OR  (t.`__dbsync_uuid_for_" + columnID + "` IS NOT NULL AND t.`" + columnID + "` < 0 AND " + localFkAlias + ".`" + tablePk + "` IS NULL)";
                // Clave negativa que ya se puede resolver
                stringWhereClear +=
                    " OR  (t.`__dbsync_uuid_for_" + columnID + "` IS NOT NULL AND t.`" + columnID + "` < 0 AND " + localFkAlias + ".`" + tablePk + "` IS NOT NULL)";

                // Clave ya resuelta o sin uuid
                stringWhereNoDelete +=
                    " AND  (t.`" + columnID + "` >= 0 OR t.`" + columnID + "` IS NULL OR t.`__dbsync_uuid_for_" + columnID + "` IS NULL)";
            }
        }
        // En cu011997 la cabecera está en una tabla distinta según el tipo de línea
        if (tableName.equals("cu011997"))
        {
            {
                // The three header joins continue the alias numbering after the key map and are
                // filtered by tipo, so at most one of them matches a row.
                i++;

                String localFkAlias = "fk" + i;
                stringQuery +=
                    "LEFT JOIN `v1011997` " + localFkAlias + " ON (t.tipo IN ('FE', 'FD') AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`__dbsync_uuid_for_id_cabecera` = " + localFkAlias + ".`__dbsync_uuid`) \n";
                stringWhere +=
                    " OR  (t.tipo IN ('FE', 'FD') AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`id_cabecera` < 0 AND " + localFkAlias + ".`id` IS NULL)";
                stringWhereClear +=
                    " OR  (t.tipo IN ('FE', 'FD') AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`id_cabecera` < 0 AND " + localFkAlias + ".`id` IS NOT NULL)";

                stringWhereNoDelete +=
                    " AND  (t.tipo IN ('FE', 'FD') AND t.`id_cabecera` >= 0 OR t.`id_cabecera` IS NULL OR t.`__dbsync_uuid_for_id_cabecera` IS NULL)";
            }
            {
                i++;

                String localFkAlias = "fk" + i;
                stringQuery +=
                    "LEFT JOIN `p1011997` " + localFkAlias + " ON (t.tipo = 'TK' AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`__dbsync_uuid_for_id_cabecera` = " + localFkAlias + ".`__dbsync_uuid`) \n";
                stringWhere +=
                    " OR  (t.tipo = 'TK' AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`id_cabecera` < 0 AND " + localFkAlias + ".`n_parte` IS NULL)";
                stringWhereClear +=
                    " OR  (t.tipo = 'TK' AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`id_cabecera` < 0 AND " + localFkAlias + ".`n_parte` IS NOT NULL)";

                stringWhereNoDelete +=
                    " AND  (t.tipo = 'TK' AND t.`id_cabecera` >= 0 OR t.`id_cabecera` IS NULL OR t.`__dbsync_uuid_for_id_cabecera` IS NULL)";
            }
            {
                i++;

                String localFkAlias = "fk" + i;
                stringQuery +=
                    "LEFT JOIN `r1011997` " + localFkAlias + " ON (t.tipo = 'FR' AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`__dbsync_uuid_for_id_cabecera` = " + localFkAlias + ".`__dbsync_uuid`) \n";
                stringWhere +=
                    " OR  (t.tipo = 'FR' AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`id_cabecera` < 0 AND " + localFkAlias + ".`id` IS NULL)";
                stringWhereClear +=
                    " OR  (t.tipo = 'FR' AND t.`__dbsync_uuid_for_id_cabecera` IS NOT NULL AND t.`id_cabecera` < 0 AND " + localFkAlias + ".`id` IS NOT NULL)";

                stringWhereNoDelete +=
                    " AND  (t.tipo = 'FR' AND t.`id_cabecera` >= 0 OR t.`id_cabecera` IS NULL OR t.`__dbsync_uuid_for_id_cabecera` IS NULL)";
            }
        }

        // La fila deja de ser parcial si ya no le queda ninguna clave sin resolver
        stringQuery += "SET \n";
        // The row stays partial while any negative key still has no local target; once every key
        // resolves, it drops to 0. Example: a row holding -42 whose uuid now matches local row 7
        // stops being partial and gets 7.
        stringQuery += "t.__dbsync_partial = IF((" + stringWhere + "), t.__dbsync_partial, 0) \n";

        i = -1;
        // Sustituye las claves negativas por las de la fila local referenciada
        for (Map.Entry<String, String> entry : relationships.entrySet())
        {
            i++;
            String columnID = entry.getKey();
            String refTable = entry.getValue();
            if (!matchesExemption(tableName, columnID, refTable))
                continue;
            String tablePk = getPrimaryKeyName(refTable);
            String localFkAlias = "fk" + i;
            // A negative key whose uuid found a local row takes that row's key; other keys stay
            // negative.
            if (isTableHidden(refTable))
                stringQuery += ",t.`" + columnID + "` = IF(t.`" + columnID + "` < 0 AND " + localFkAlias + ".`" + tablePk + "` IS NOT NULL, " + localFkAlias + ".`" + tablePk + "`, t.`" + columnID + "`) \n";
            else
                continue;
        }
        if (tableName.equals("cu011997"))
        {
            // After the loop the counter is one below the first header alias, so one increment
            // gives the v1011997 alias and the next two follow, as in the joins. COALESCE picks
            // whichever header matched the row's tipo.
            i++;

            String localFkCuAlias = "fk" + i;
            String localFkVAlias = "fk" + (i + 1);
            String localFkrAlias = "fk" + (i + 2);
            stringQuery += ",t.`id_cabecera` = IF(t.`id_cabecera` < 0 AND COALESCE(" + localFkCuAlias + ".id, " + localFkVAlias + ".n_parte, " + localFkrAlias + ".id) IS NOT NULL, COALESCE(" + localFkCuAlias + ".id, " + localFkVAlias + ".n_parte, " + localFkrAlias + ".id), t.`id_cabecera`) \n";
        }

        stringQuery += "WHERE \n";
        // Only partial rows that either have something to resolve now or have nothing unresolved
        // left are touched; true means at least one row changed.
        stringQuery += "t.__dbsync_partial = 1 \n";
        stringQuery += "AND (" +
            "(" + stringWhereClear + ") " +
            "OR " +
            "(" + stringWhereNoDelete + ")" +
            ") \n";
        int rows = executeUpdateAndClose(mysqliLocal, stringQuery);
        boolean isOk = rows > 0;

        return isOk;
    }

    /** Generated columns (puestos.id_inc) take no values: the copies leave them out, as the backup does. */
    private boolean isGenerated(String table, String column) throws SQLException
    {
        // Generated-column names are cached per table from the local schema, compared in lower
        // case, and never refreshed.
        if (!generatedColumns.containsKey(table)) generatedColumns.put(table, dbutil.TableSyncer.generatedColumns(localConnection, table));
        return generatedColumns.get(table).contains(column.toLowerCase());
    }

    /**
     * Per-table cache filled by isGenerated.
     */
    private final Map<String, Set<String>> generatedColumns = new java.util.HashMap<>();

    /**
     * A table or key missing from the definitions surfaces as a RuntimeException naming the table,
     * in place of the NullPointerException.
     */
    public String getPrimaryKeyName(String tableName)
    {
        try
        {
            return dataSource.getTable(tableName).getPrimaryKey();
        }
        catch (NullPointerException e)
        {
            throw new RuntimeException("Error leyendo campo 'pk' de domain_data.json para " + tableName);
        }
    }

    /**
     * Loads this slave's row by mac and starts a session. A pending stop request is acknowledged,
     * the row is marked stopped, and StorageException is thrown; a locked row or the
     * local_desynced flag raises RecordNotReadyException. Otherwise iterations goes back to 0, the
     * lifetime count is taken from the row, and module, status, stopped and start date are saved.
     */
    public ConnectionSchema openSyncRecord(String module, String mac) throws SQLException, ConfigException, StorageException, RecordNotReadyException
    {
        try
        {
            slave = ConnectionSchema.load(remoteConnection, mac);
            if (slave.isStopRequested())
            {
                slave.setStopped(true);
                slave.setStopRequested(false);
                slave.save(remoteConnection);
                throw new StorageException();
            }
            if (slave.isLocked())
                throw new RecordNotReadyException();
            if (SettingsStore.get(localConnection, "local_desynced", "0").equals("1"))
                throw new RecordNotReadyException();
            iterations = 0;
            sessionIterations = slave.getSessionIterations();
            slave.setModule(module);
            slave.setStatus(400);
            slave.setStopped(false);
            slave.setStartDate(new Date());
            slave.save(remoteConnection);
        }
        catch (DatabaseException ex)
        {
            // Database errors while loading or saving the row are reported as ConfigException.
            throw new ConfigException();
        }
        return slave;
    }

    public void configureConnections(DbConnection localConnection, DbConnection remoteConnection) throws SQLException
    {
        this.localConnection = localConnection;
        this.remoteConnection = remoteConnection;
        executeStatement(localConnection, "SET @disable_triggers := 1");
        executeStatement(remoteConnection, "SET @disable_triggers := 1");
        executeStatement(localConnection, "SET time_zone = '+00:00'");
        executeStatement(remoteConnection, "SET time_zone = '+00:00'");
        slave = null;
        downloadQueryPrepared[0] = downloadQueryPrepared[1] = false;
        uploadQueryPrepared[0] = uploadQueryPrepared[1] = false;
        acquireConnectionInfo();
    }
    private int stage;
    private int tableIndex;

    /**
     * Gives changed rows of one table their sequence number and uuids on the given side. It
     * selects three groups of keys (rows waiting for parent uuids, dirty rows, rows without a
     * uuid), takes one sequence number for the table, and processes the keys in groups under row
     * locks. It finally clears deletion records for the stamped rows and rewinds download
     * progress. Autocommit must be on, because each group's script opens and commits its own
     * transaction.
     */
    public void preprocessRows(final DbConnection connection, final String table) throws SQLException {
        if (!connection.getAutoCommit()) {
            throw new IllegalStateException("Autocommit debe ser true");
        }
        // The status text tells which side is being processed; any other connection leaves the
        // status unchanged.
        if (connection == this.localConnection) {
            this.setStatus(table, "", "Procesando filas cambiadas (local)", "Sincronizando...",
                    true);
        } else if (connection == this.remoteConnection) {
            this.setStatus(table, "", "Procesando filas cambiadas (remoto)", "Sincronizando...",
                    true);
        }
        final String pk_column = this.getPrimaryKeyName(table);
        final Map<String, String> fks = this.getForeignKeys(table);
        String sql = "";
        // Consultas pendientes
        String sql_consulta_pendientes_join = "", sql_consulta_pendientes_and = "0", sql_consulta_pendientes_or = "0";
        int i = -1;
        // Only mapped keys take part in the selection; the alias counter still advances for every
        // entry, as in the later loops.
        for (final Map.Entry<String, String> entry : fks.entrySet()) {
            i++;
            final String col = entry.getKey();
            // foreign_table es el nombre de la tabla padre
            final String foreign_table = entry.getValue();
            if (!this.matchesExemption(table, col, foreign_table)) {
                continue;
            }
            final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
            final String alias = "fk" + i;
            // A parent that has no uuid yet blocks the row; a positive key whose parent uuid
            // differs from the stored one marks a changed link.
            sql_consulta_pendientes_join += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (t." + '`' + col + '`' + " = " + alias + '.' + '`' + foreign_table_pk + '`' + ") \n";
            sql_consulta_pendientes_and +=
                    " OR (" + alias + '.' + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + '.' + "__dbsync_uuid" + " IS NULL) \n";

            // Campos para comprobar cambios en el uuid de la fk
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + col + '`' + " > 0 \n" +
                    "AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + "))" + " \n" +
                    ") \n";
        } // end foreach

        // cu011997 referencia por id_cabecera a v1011997, p1011997 o r1011997 según su tipo
        if (table.equals("cu011997")) {
            ++i;
            String alias2 = "fk" + i;
            sql_consulta_pendientes_join += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
            sql_consulta_pendientes_and +=
                    " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias2 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias2 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias3 = "fk" + i;
            sql_consulta_pendientes_join += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
            sql_consulta_pendientes_and +=
                    " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias3 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias3 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias4 = "fk" + i;
            sql_consulta_pendientes_join += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
            sql_consulta_pendientes_and +=
                    " OR (" + alias4 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias4 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias4 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias4 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";
        }

        // Rows waiting for parent uuids are selected when no parent lacks a uuid or some link
        // changed, so rows with unready parents wait for a later pass.
        sql += "( \n" +
                "SELECT t." + '`' + pk_column + '`' + ", " + 0 + " AS type FROM `" + table + '`' + " t\n" +
                sql_consulta_pendientes_join +
                "WHERE \n" +
                "t.__dbsync_pending_fk_to_uuid = 1 \n" +
                "AND ( " +
                "(NOT (" + sql_consulta_pendientes_and + ")) OR (" + sql_consulta_pendientes_or + ") )\n" +
                ") \n";

        // Filas cambiadas
        String sql_filas_modificadas_join = "", sql_filas_modificadas_and = "0", sql_filas_modificadas_or = "0";
        i = -1;
        for (final Map.Entry<String, String> entry : fks.entrySet()) {
            i++;
            final String col = entry.getKey();
            final String foreign_table = entry.getValue();
            if (!this.matchesExemption(table, col, foreign_table)) {
                continue;
            }
            final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
            final String alias = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (t." + '`' + col + '`' + " = " + alias + '.' + '`' + foreign_table_pk + '`' + ")\n";
            sql_filas_modificadas_and +=
                    " OR (" + alias + '.' + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + '.' + "__dbsync_uuid" + " IS NULL) \n";

            // Comprobar cambios en el uuid de la fk
            sql_filas_modificadas_or += " OR ( \n" +
                    "t." + '`' + col + '`' + " > 0 \n" +
                    "AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + "))" + " \n" +
                    ") \n";
        } // end foreach

        if (table.equals("cu011997")) {
            ++i;
            String alias2 = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
            sql_filas_modificadas_and +=
                    " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_filas_modificadas_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias2 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias2 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias3 = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
            sql_filas_modificadas_and +=
                    " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_filas_modificadas_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias3 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias3 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias4 = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
            sql_filas_modificadas_and +=
                    " OR (" + alias4 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias4 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_filas_modificadas_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias4 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias4 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";
        }

        // Dirty rows are selected with the same parent test. UNION drops identical rows, and the
        // Java loop below removes any remaining repeats.
        sql += "UNION \n" + "( \n" +
                "SELECT t." + '`' + pk_column + '`' + ", " + 0 + " AS type FROM `" + table + '`' + " t\n" +
                sql_filas_modificadas_join +
                "WHERE \n" +
                "t.__dbsync_dirty = 1 \n" +
                "AND ( " +
                "(NOT (" + sql_filas_modificadas_and + ")) OR (" + sql_filas_modificadas_or + ") )\n" +
                ") \n";

        //Filas sin uuid
        sql +=
                "UNION \n" +
                "( \n" +
                "SELECT t." + '`' + pk_column + '`' + ", IF(t.__dbsync_master_pk IS NULL, 0, 1) AS type FROM `" + table + '`' + " t FORCE INDEX (__dbsync_uuid) \n";
        // Rows without a uuid are always selected. Type 1 marks rows that have a master key;
        // finding one sets fullSync so runSync reruns the uuid backfill.
        String sql_filas_sin_uuid_join = "", sql_filas_sin_uuid_and = "0", sql_filas_sin_uuid_or = "0";
        i = -1;
        for (final Map.Entry<String, String> entry : fks.entrySet()) {
            i++;
            final String col = entry.getKey();
            final String foreign_table = entry.getValue();
            if (!this.matchesExemption(table, col, foreign_table)) {
                continue;
            }
            final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
            final String alias = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (t." + '`' + col + '`' + " = " + alias + '.' + '`' + foreign_table_pk + '`' + ")\n";
            sql_filas_sin_uuid_and +=
                    " OR (" + alias + '.' + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + '.' + "__dbsync_uuid" + " IS NULL)";

            sql_filas_sin_uuid_or +=
                    " OR (" + "t." + '`' + col + '`' + " > 0 AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + ")))";
        }

        if (table.equals("cu011997")) {
            ++i;
            String alias2 = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
            sql_filas_sin_uuid_and +=
                    " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";

            sql_filas_sin_uuid_or += " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 " + "\n" +
                    "AND " + alias2 + ".__dbsync_uuid IS NOT NULL " + "\n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " IS NULL) OR (t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " <> " + alias2 + ".__dbsync_uuid))" + " \n" +
                    ") \n";

            ++i;
            String alias3 = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
            sql_filas_sin_uuid_and +=
                    " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";

            sql_filas_sin_uuid_or += " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 " + "\n" +
                    "AND " + alias3 + ".__dbsync_uuid IS NOT NULL " + "\n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " IS NULL) OR (t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " <> " + alias3 + ".__dbsync_uuid))" + " \n" +
                    ") \n";

            ++i;
            String alias4 = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
        }

        // Only the joins and the NULL uuid test go into this part; the index hint serves that
        // test.
        sql += sql_filas_sin_uuid_join +
                "WHERE \n" +
                "t.__dbsync_uuid" + " IS NULL " + "\n" +
                ") \n";

        final long tInicio = System.currentTimeMillis();
        final Statement rsStatement = connection.createStatement();
        final ResultSet rs = rsStatement.executeQuery(sql);
        ErrorLog.log("select1 de preprocessRows ha tardado " + (System.currentTimeMillis() - tInicio) + "ms");
        final int rsSize = ResultSetUtils.getRowCount(rs);
        final int[] pks_array = new int[rsSize];
        int j = 0;
        while (rs.next()) {
            final int pk_value = rs.getInt(pk_column);
            pks_array[j++] = pk_value;
            // A type 1 row has a master key but no uuid; seeing one requests a full uuid backfill
            // on the next runSync.
            if (rs.getInt("type") == 1) {
                this.fullSync = true;
            }
        }
        rsStatement.close();
        // Sorting puts repeated keys next to each other, so the loop below writes each key once.
        Arrays.sort(pks_array);
        final List<String> pks_sql = new ArrayList<>();
        final StringBuilder pks_sql_sb = new StringBuilder("");
        for (j = 0; j < rsSize; j++) {
            final int pk = pks_array[j];
            if (j == 0 || pks_array[j] != pks_array[j - 1]) {
                if (pks_sql_sb.length() > 0) {
                    pks_sql_sb.append(",");
                }
                pks_sql_sb.append(pk);
            }
            // A group closes after every batchSize2 positions of the sorted array, repeats
            // included, and at the end. Example: batchSize2 2 with keys 3, 3, 5, 8 gives the
            // groups '3' and '5,8'.
            if (pks_sql_sb.length() > 0 && ((j + 1) % this.batchSize2 == 0 || j == rsSize - 1)) {
                pks_sql.add(pks_sql_sb.toString());
                pks_sql_sb.setLength(0);
            }

        }
        if (pks_sql.size() > 0) {
            // One sequence number per call: the first use for a table inserts 1, later uses
            // increment it, and @dbsync_sequence keeps the value in the session for the group
            // scripts and the statements after them. Example: a stored seq of 16 stamps the rows
            // with 17.
            this.executeStatement(connection, "INSERT INTO `dbsync_transaction_sequence`\n"
                    + "(`table`, `seq`)\n"
                    + "VALUES\n"
                    + "('" + table + "', @dbsync_sequence := 1) "
                    + "ON DUPLICATE KEY UPDATE `seq` = (@dbsync_sequence := (`seq` + 1))\n;\n");
        }
        // para cada bloque de pks
        for (final String pks : pks_sql) {
            ErrorLog.log("Preprocesando filas en " + table + ": " + pks);

            // Bloqueo de las filas del bloque y de sus filas padre antes del UPDATE
            sql =
                    "SELECT GROUP_CONCAT('' SEPARATOR '') INTO @dummy " + "\n" +
                            "FROM `" + table + "` " + "t" + " \n";
            // The lock query joins every key in the map, mapped or not. The selected value goes
            // into a dummy variable, so the statement only takes the row locks.
            i = -1;
            for (final Map.Entry<String, String> entry : fks.entrySet()) {
                i++;
                final String col = entry.getKey();
                final String foreign_table = entry.getValue();
                final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
                final String alias = "fk" + i;
                sql += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (" + "t" + '.' + '`' + col + '`' + " = " + alias + "." + '`' + foreign_table_pk + '`' + ") \n";
            }

            if (table.equals("cu011997")) {
                ++i;
                String alias = "fk" + i;
                sql += "LEFT JOIN `" + "v1011997" + "` " + alias + " ON (" + "t." + '`' + "id_cabecera" + '`' + " = " + alias + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";

                ++i;
                alias = "fk" + i;
                sql += "LEFT JOIN `" + "p1011997" + "` " + alias + " ON (" + "t." + '`' + "id_cabecera" + '`' + " = " + alias + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";

                ++i;
                alias = "fk" + i;
                sql += "LEFT JOIN `" + "r1011997" + "` " + alias + " ON (" + "t." + '`' + "id_cabecera" + '`' + " = " + alias + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
            }

            sql += "WHERE \nt.`" + pk_column + "` IN (" + pks + ") \n" +
                    "FOR UPDATE; " + "\n";

            // Update de la tabla
            sql += "UPDATE `" + table + "` t " + "\n";
            String sql_where = "0";
            String sql_where2 = "0";
            i = -1;
            // The UPDATE also joins every key in the map, so here the blocking test covers
            // unmapped parents as well.
            for (final Map.Entry<String, String> entry : fks.entrySet()) {
                i++;
                final String col = entry.getKey();
                final String foreign_table = entry.getValue();
                final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
                final String alias = "fk" + i;
                sql += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (" + "t" + '.' + '`' + col + '`' + " = " + alias + "." + '`' + foreign_table_pk + '`' + ") \n";

                sql_where += " OR (" + alias + "." + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 += " OR (" + "t." + '`' + col + '`' + " > 0 AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + ")))";
            } // end foreach fks

            if (table.equals("cu011997")) {
                ++i;
                String alias2 = "fk" + i;
                sql += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
                sql_where += " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 +=
                        " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                                "AND " + alias2 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                                "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias2 + "." + "__dbsync_uuid" + "))" + " \n" +
                                ") \n";

                ++i;
                String alias3 = "fk" + i;
                sql += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
                sql_where += " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 +=
                        " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                                "AND " + alias3 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                                "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias3 + "." + "__dbsync_uuid" + "))" + " \n" +
                                ") \n";

                ++i;
                String alias4 = "fk" + i;
                sql += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
                sql_where += " OR (" + alias4 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias4 + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 +=
                        " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                                "AND " + alias4 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                                "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias4 + "." + "__dbsync_uuid" + "))" + " \n" +
                                ") \n";
            }

            sql += "SET \n";

            // __dbsync_uuid
            String sql_to_set =
                    "t.__dbsync_uuid = IF(t.__dbsync_master_pk IS NOT NULL OR t.__dbsync_uuid IS NOT NULL, t.__dbsync_uuid, "
                            + UuidSql.expression("t", pk_column) + ") \n";

            // A uuid is generated only for rows with neither a master key nor a uuid. Each key's
            // stored uuid follows its parent; it stays as it is for a negative key and becomes
            // NULL for NULL or 0.
            i = -1;
            for (final Map.Entry<String, String> entry : fks.entrySet()) {
                i++;
                final String col = entry.getKey();
                this.getPrimaryKeyName(entry.getValue());
                final String alias = "fk" + i;
                sql_to_set +=
                        ",t.`" + "__dbsync_" + "uuid_for_" + col + "` = IF(t.`" + col + "` < 0, t.`" + "__dbsync_" + "uuid_for_" + col + "`, IF(t.`" + col + "` IS NULL OR t.`" + col + "` = 0, NULL, `" + alias + "`.__dbsync_uuid)) " + "\n";
            }

            if (table.equals("cu011997")) {
                ++i;
                String alias_cabecera = "fk" + i;
                ++i;
                String alias_parte = "fk" + i;
                ++i;
                String alias_rectificativa = "fk" + i;

                sql_to_set +=
                        ",t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` = IF(t.`" + "id_cabecera" + "` < 0, t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "`, IF(t.`" + "id_cabecera" + "` IS NULL OR t.`" + "id_cabecera" + "` = 0, NULL, " +
                                "COALESCE(`" + alias_cabecera + "`.__dbsync_uuid, `" + alias_parte + "`.__dbsync_uuid, `" + alias_rectificativa + "`.__dbsync_uuid)" + ")" + ") " +
                                "\n";
            }

            // __dbsync_dirty
            sql_to_set +=
                    ",t." + "__dbsync_" + "dirty" + " = IF(" +
                            "(" + sql_where + ")" +
                            ", " + "IF(" +
                            "(" + sql_where2 + ")" +
                            ", 1, t." + "__dbsync_" + "dirty" +
                            ")" +
                            ", 0) " + "\n";

            // __dbsync_seq
            sql_to_set +=
                    ",t." + "__dbsync_" + "seq" + " = IF(" +
                            "(" + sql_where + ")" +
                            ", " + "IF(" +
                            "(" + sql_where2 + ")" +
                            ", null, t." + "__dbsync_" + "seq" +
                            ")" +
                            ", " + "IF(" +
                            "(" + sql_where2 + ") OR (t." + "__dbsync_" + "seq" + " IS NULL)" +
                            ", " + "@dbsync_sequence" + ", t." + "__dbsync_" + "seq" +
                            ")" +
                            ") " + "\n";

            // pending_fk_to_uuid clears once no parent lacks a uuid.
            sql_to_set +=
                    ",t." + "__dbsync_" + "pending_fk_to_uuid" + " = IF(" +
                            "(" + sql_where + ")" +
                            ", t." + "__dbsync_" + "pending_fk_to_uuid" +
                            ", 0) " + "\n";

            // A changed link marks the row for upload again.
            sql_to_set +=
                    ",t." + "__dbsync_" + "pending_upload" + " = IF(" + "(" + sql_where2 + ")" + ", 1, t." + "__dbsync_" + "pending_upload" + ")" + "\n";

            // dirty clears once every parent has a uuid; while a parent is still unready, it rises
            // to 1 only on a changed link. seq gets @dbsync_sequence when the parents are ready
            // and either the link changed or seq was NULL; it becomes NULL on a changed link while
            // a parent is unready, and otherwise stays. Example: a dirty row with ready parents
            // and NULL seq ends clean with seq 17.
            sql += sql_to_set;

            // Where
            sql += "WHERE \n" +
                    "t.`" + pk_column + "` IN (" + pks + ") " + "\n";
            sql += ";\n";

            // The session's own timeout in seconds, restored after each group; for example, 180000
            // ms becomes 180.
            String antes_disable_autocommit = "SET wait_timeout = " + connection.getTimeoutMillis() / 1000 + "; \n";

            final long tInicioUpdate = System.currentTimeMillis();
            // Within the script, wait_timeout is 3 seconds and autocommit 0 makes the FOR UPDATE
            // locks last until the UPDATE; setting autocommit back to 1 commits both.
            this.executeStatement(connection, "SET wait_timeout = 3; \n" + "SET autocommit = 0; \n" + sql + "SET autocommit = 1; \n" + antes_disable_autocommit);
            ErrorLog.log("UPDATE de preprocessRows ha tardado " + (System.currentTimeMillis() - tInicioUpdate) + "ms");
        }
        // Rows stamped with this call's sequence exist, so deletion records pointing at them are
        // obsolete and are removed with their markers.
        String deleted_rows_sql =
                "DELETE `dbsync_deletions`, `dbsync_deletion_processed`\n" +
                        "FROM `" + table + "`\n" +
                        "INNER JOIN `dbsync_deletions` ON (\n" +
                        "`dbsync_deletions`.`table` = '" + table + "'\n" +
                        "AND `dbsync_deletions`.`table_pk` = `" + table + "`.`" + pk_column + "`\n" +
                        ")\n" +
                        "LEFT JOIN `dbsync_deletion_processed` ON (\n" +
                        "`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id`\n" +
                        ")\n" +
                        "WHERE `" + table + "`.`" + "__dbsync_" + "seq` = @dbsync_sequence\n" +
                        ";\n";


        // Other slaves' progress on this table gets a rewind to the new sequence unless an earlier
        // rewind is already pending, so their next fetch rereads from there.
        String rewind_sql =
                "UPDATE `dbsync_slave_download_progress` SET\n" +
                        "`rewind_seq` = @dbsync_sequence\n" +
                        "WHERE\n" +
                        "`slave_id` != " + this.slave.getId() + "\n" +
                        "AND `table` = " + SqlUtils.quote(table) + "\n" +
                        "AND (\n" +
                        "`rewind_seq` IS NULL\n" +
                        "OR `rewind_seq` > @dbsync_sequence\n" +
                        ")\n;\n";

        // This slave's own pending rewind is applied: a cursor at or past it moves back to it with
        // key 0, and the rewind is cleared either way. Example: last_seq 50 with rewind 30 becomes
        // 30/0, while last_seq 20 stays 20.
        String apply_rewind_sql =
                "UPDATE `dbsync_slave_download_progress` SET\n" +
                        "`last_pk` = IF(`last_seq` >= `rewind_seq`, 0, `last_pk`),\n" +
                        "`last_seq` = IF(`last_seq` >= `rewind_seq`, `rewind_seq`, `last_seq`),\n" +
                        "`rewind_seq` = NULL\n" +
                        "WHERE\n" +
                        "`slave_id` = " + this.slave.getId() + "\n" +
                        "AND `table` = " + SqlUtils.quote(table) + "\n" +
                        "AND `rewind_seq` IS NOT NULL\n" +
                        ";\n";

        // Without stamped rows, only the rewind is applied.
        if (pks_sql.size() > 0) {
            this.executeStatement(connection, deleted_rows_sql + rewind_sql + apply_rewind_sql);
        } else {
            this.executeStatement(connection, apply_rewind_sql);
        }
    }
	
	private boolean[] flags = new boolean[2];
	private boolean[] previousFlags = new boolean[2];

	private SyncSchema syncSchema;
	
	/**
	 * Preprocesses the given tables plus the tables they reference, with parents before children.
	 * Self-referencing tables are processed once more at the end, so rows whose parent in the same
	 * table got its uuid in the first pass can proceed. Interruption is checked after each table.
	 */
	public void preprocessRows(DbConnection connection, Collection<String> tables) throws SQLException, InterruptedException {
		if (!connection.getAutoCommit()) throw new IllegalStateException();
		LinkedHashSet<String> localDeps = new LinkedHashSet<String>();
		LinkedHashSet<String> masterDeps = new LinkedHashSet<String>();
		// The iteration order of the set only decides which tables start the walks;
		// collectDependencies still places every target before the table that refers to it.
		Set<String> pending = new HashSet<String>(tables);
		for (String table : pending) {
			if (!localDeps.contains(table)) collectDependencies(localDeps, masterDeps, pending, table);
		}
		List<String> tablesList = new ArrayList<String>();
		tablesList.addAll(localDeps);
		// masterDeps holds the self-referencing tables, which are already in localDeps, so they
		// appear twice in the list.
		tablesList.addAll(masterDeps);
		for (String table : tablesList) {
			long time = System.currentTimeMillis();
			LOG.debug("Preprocesando filas: " + table);
			preprocessRows(connection, table);
			LOG.debugFormat("Completado en %dms", System.currentTimeMillis() - time);
			checkInterrupted();
		}
	}
	
	/**
	 * Applies pending requests from the slave row, clearing both acknowledgement flags first. A
	 * reset request is acknowledged, cleared, saved, and thrown as StorageException. A refresh
	 * request is acknowledged, and the row is then reloaded every second through recursion until
	 * the master no longer shows the request. A disabled slave raises RecordNotReadyException.
	 */
	public void reconnect() throws SQLException, StorageException, RecordNotReadyException {
		slave.setRefreshAcknowledged(false);
		slave.setResetAcknowledged(false);
		if (slave.isResetRequested()) {
			slave.setResetAcknowledged(true);
			slave.setResetRequested(false);
			slave.save(remoteConnection);
			throw new StorageException();
		}
		if (slave.isRefreshRequested()) {
			slave.setRefreshAcknowledged(true);
			slave.save(remoteConnection);
			if (slave.isRefreshRequested()) {
				slave = ConnectionSchema.load(remoteConnection, slave.getId());
				ThreadDump.sleep(1000L);
				reconnect();
				return;
			}
		}
		if (slave.isDisabled()) {
			throw new RecordNotReadyException();
		}
	}
	
	/**
	 * Inserts a new dbsync_slaves row holding only its install_key.
	 */
	public void registerSlave(String desc) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = remoteConnection.prepareStatement("INSERT INTO `dbsync_slaves` (`install_key`) VALUES (?)");
			ps.setString(1, desc);
			ps.execute();
			ps.close();
		} finally {
			DbUtils.close(ps);
		}
	}
	
	/**
	 * Runs one sync iteration and returns true when any download, deletion, upload or link changed
	 * data, so the caller can run again without waiting.
	 */
	public boolean runSync(boolean force) throws SQLException, InterruptedException, RecordNotReadyException, StorageException, ConfigException {
		// At entry, autocommit must be on and isolation READ COMMITTED on both sides.
		checkAutoCommit(true);
		checkIsolation(Connection.TRANSACTION_READ_COMMITTED);
		
		if (slave == null) throw new IllegalStateException("Not logged in");
		
		if (periodicCheckEnabled) {
			// checkPeriod must be nonzero whenever periodicCheckEnabled is set, or this modulo throws
			// ArithmeticException.
			if ((slave.getIterations() % checkPeriod) == 0) {
				includeHidden = true;
			}
		}
		// isScheduledTimeReached is only called, and lastCheck only advanced, while the scheduled
		// check is enabled.
		if (scheduledCheckEnabled && isScheduledTimeReached()) {
			includeHidden = true;
		}
		
		if (filter != null) filter.beforeSyncStarted();
		
		// Only a forced run recollects the table sets and applies master requests; otherwise the
		// sets from the last collection are reused.
		if (force) {
			collectTables();
			reconnect();
		}
		
		// The uuid backfill runs after preprocessRows asked for it, or on the first iteration
		// until the local setting records that it has run once.
		if (fullSync || (iterations == 0 && SettingsStore.get(localConnection, "fixed_uuids_for_old_version", "0").equals("0"))) {
			assignForeignUuids();
			SettingsStore.set(localConnection, "fixed_uuids_for_old_version", "1");
			fullSync = false;
		}
		
		// The old-row check runs on the first iteration and keeps running while its result stays
		// true.
		if (iterations == 0 || oldRowsPending) {
			oldRowsPending = hasOldRows();
		}
		
		// One-element arrays act as out-parameters: the first becomes true when anything changed,
		// the second when that happened on a tracked table.
		boolean[] pendingFlags = {false};
		boolean[] doneFlags = {false};
		// Transfers only run when some table has work or old rows remain; the listener's onEnd is
		// called before they start.
		if (!localTables.isEmpty() || !masterTables.isEmpty() || oldRowsPending) {
			finishListener();
			setAutoCommitAll(false);
			// Uploads wait while downloadChanges reports more deletions pending, so deletions
			// arriving from the master are applied first.
			if (!downloadChanges(pendingFlags, doneFlags)) {
				// Nada
			} else {
				uploadPending(pendingFlags, doneFlags);
			}
			setAutoCommitAll(true);
		}
		
		// Hidden tables stay included only while tracked tables keep changing. Otherwise the next
		// iteration drops them until a periodic or scheduled check turns them on again.
		if (!doneFlags[0]) includeHidden = false;
		forceFull = pendingFlags[0];
		// cleanupDeletions runs on the first iteration and then at most once per 24 hours.
		if (lastDailyCheck == null || (new Date()).after(new Date(lastDailyCheck.getTime() + 86400000L))) {
			cleanupDeletions();
			lastDailyCheck = new Date();
		}
		iterations++;
		sessionIterations++;
		// The slave row and the local iteration time are saved when tables had work, when the row
		// has no iteration time yet, or after more than 15 seconds, so idle loops do not write
		// every time.
		if (!this.localTables.isEmpty() || !this.masterTables.isEmpty() || slave.getLastIterationTime() == null || (new Date()).after(new Date(slave.getLastIterationTime().getTime() + 15000L))) {
			slave.setIterations(iterations);
			slave.setSessionIterations(sessionIterations);
			slave.setLastIterationTime(new Date());
			slave.save(remoteConnection);
			// cleanupDeletions reads this setting to decide whether this slave fell behind.
			SettingsStore.set(localConnection, "local_last_iteration_time", SqlUtils.DATE_FORMAT.format(new Date()));
		}
		
		if (filter != null) filter.afterSyncCompleted(pendingFlags[0], doneFlags[0]);
		
		return pendingFlags[0];
	}
	
	/**
	 * Stores the cursor for a progress key on the master. -1/-1, which fetchLastPosition returns
	 * for an empty range, deletes the row; any other value upserts last_seq and last_pk.
	 */
	public void saveDownloadProgress(String table, SyncCursor cursor) throws SQLException {
		PreparedStatement ps = null;
		try {
			// Guardar información sobre el último cambio sincronizado
			if (cursor.downloadCursor == -1L && cursor.uploadCursor == -1L) {
				ps = remoteConnection.prepare("DELETE FROM `dbsync_slave_download_progress` WHERE `slave_id` = ? AND `table` = ?");
				ps.setInt(1, slave.getId());
				ps.setString(2, table);
				ps.execute();
			} else {
				ps = remoteConnection.prepare("INSERT INTO `dbsync_slave_download_progress` (`slave_id`, `table`, `last_seq`, `last_pk`) VALUES (?, ?, ?, ?) " + 
						"ON DUPLICATE KEY UPDATE `slave_id` = VALUES(`slave_id`), `table` = VALUES(`table`), `last_seq` = VALUES(`last_seq`), `last_pk` = VALUES(`last_pk`)"
					);
				ps.setInt(1, slave.getId());
				ps.setString(2, table);
				ps.setLong(3, cursor.downloadCursor);
				ps.setLong(4, cursor.uploadCursor);
				ps.execute();
			}
		} finally {
			DbUtils.close(ps);
		}
	}
	
	/**
	 * Chainable setter for the periodic hidden-table check.
	 */
	public DbSlaveSync setPeriodicCheck(boolean enabled, int checkPeriod) {
		this.periodicCheckEnabled = enabled; this.checkPeriod = checkPeriod;
		return this;
	}

	public DbSlaveSync setScheduledCheck(boolean enabled, int hour, int minute) {
		this.scheduledCheckEnabled = enabled; this.scheduledHour = hour; this.scheduledMinute = minute;
		return this;
	}
	
	/**
	 * Chainable; the flag and the id are read on every download and upload batch.
	 */
	public DbSlaveSync setPuntoventaFilter(boolean enabled, int puntoventaId) {
		this.puntoventaFilterEnabled = enabled; this.puntoventaId = puntoventaId;
		return this;
	}
	/**
	 * Autocommit mode of the master connection, saved by configureConnections(true) so the false
	 * call can restore it.
	 */
	private boolean savedRemoteAutoCommit;
	
	/**
	 * With true, saves each connection's socket timeout and autocommit mode, then sets autocommit
	 * on and a 180000 ms (3 minute) network timeout. With false, puts the saved values back, so a
	 * true call must come first.
	 */
	public void configureConnections(boolean apply) throws SQLException {
		if (apply) {
			this.savedLocalTimeout = localConnection.unwrap(com.mysql.jdbc.Connection.class).getSocketTimeout();
			this.savedRemoteTimeout = remoteConnection.unwrap(com.mysql.jdbc.Connection.class).getSocketTimeout();
			this.savedLocalAutoCommit = localConnection.getAutoCommit();
			this.savedRemoteAutoCommit = remoteConnection.getAutoCommit();
			localConnection.setAutoCommit(true);
			remoteConnection.setAutoCommit(true);
			localConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new LocalTimeoutSetExecutor(this), 180000);
			remoteConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new RemoteTimeoutSetExecutor(this), 180000);
		} else {
			localConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new LocalTimeoutRestoreExecutor(this), savedLocalTimeout);
			remoteConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new RemoteTimeoutRestoreExecutor(this), savedRemoteTimeout);
			localConnection.setAutoCommit(savedLocalAutoCommit);
			remoteConnection.setAutoCommit(savedRemoteAutoCommit);
		}
	}
	
	/**
	 * Compares the column types of every table that downloads or uploads between the two
	 * databases. Returns whether no critical difference exists, with a text listing critical
	 * differences first and minor ones after. Connection settings are switched for the run and
	 * restored in finally, where errors are ignored.
	 */
	public Pair<Boolean, String> compareColumns() throws SQLException, InterruptedException {
		ResultSet rs = null;
		PreparedStatement ps = null;
		Statement st = null;
		try {
			configureConnections(true);
			// The table list is built in a local temporary table and copied to the master, so
			// information_schema can be joined against it on both sides.
			executeStatement(localConnection, "drop temporary table if exists dbsync_temp_tablecheck");
			executeStatement(localConnection, "create temporary table dbsync_temp_tablecheck (name varchar(100) not null)");
			ps = localConnection.prepareStatement("insert into dbsync_temp_tablecheck values (?)");
			for (String table : tableNames()) {
				if (!tableRegistry.get(table).isDownloadEnabled() && !tableRegistry.get(table).isUploadEnabled()) continue;
				ps.setString(1, table);
				ps.addBatch();
			}
			ps.executeBatch();
			ps.close();
			
			MySqlDbUtils.copyTable(localConnection, "select * from dbsync_temp_tablecheck", remoteConnection, "dbsync_temp_tablecheck", TableEngine.MEMORY);
			MySqlDbUtils.copyTable(remoteConnection, "select CAST(tc.table_name AS CHAR(190)) as table_name, CAST(tc.column_name AS CHAR(190)) as column_name, tc.column_type as column_type from information_schema.columns tc inner join dbsync_temp_tablecheck j1 on j1.name = tc.table_name where table_schema = DATABASE() order by tc.table_name asc, tc.column_name asc", localConnection, "dbsync_temp_tablecheck_cols_remote", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			MySqlDbUtils.copyTable(localConnection, "select CAST(tc.table_name AS CHAR(190)) as table_name, CAST(tc.column_name AS CHAR(190)) as column_name, tc.column_type as column_type from information_schema.columns tc inner join dbsync_temp_tablecheck j1 on j1.name = tc.table_name where table_schema = DATABASE() order by tc.table_name asc, tc.column_name asc", localConnection, "dbsync_temp_tablecheck_cols_local", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			// Second copies of both column lists exist because MySQL cannot open the same
			// temporary table twice in one query, and the two UNION halves each need both lists.
			MySqlDbUtils.copyTable(localConnection, "select * from dbsync_temp_tablecheck_cols_local", localConnection, "dbsync_temp_tablecheck_cols_local_2", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			MySqlDbUtils.copyTable(localConnection, "select * from dbsync_temp_tablecheck_cols_remote", localConnection, "dbsync_temp_tablecheck_cols_remote_2", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			
			StringBuilder query = new StringBuilder();
			// One statement per table finds columns missing or typed differently on the master,
			// UNION columns missing or typed differently locally; its placeholders are replaced by
			// the quoted table name.
			for (String table : tableNames()) {
				if (!tableRegistry.get(table).isDownloadEnabled() && !tableRegistry.get(table).isUploadEnabled()) continue;
				query.append("select t1.column_name AS name, t1.column_type AS type_local, t2.column_type AS type_remote from dbsync_temp_tablecheck_cols_local t1 left join dbsync_temp_tablecheck_cols_remote t2 on (   (t1.table_name = t2.table_name)   and (t1.column_name = t2.column_name) ) where t1.table_name = ?  and (t2.table_name = ? or t2.table_name is null) and (t2.table_name is null or t1.column_type != t2.column_type) union select t3.column_name AS name, t4.column_type AS type_local, t3.column_type AS type_remote from dbsync_temp_tablecheck_cols_remote_2 t3 left join dbsync_temp_tablecheck_cols_local_2 t4 on (   (t3.table_name = t4.table_name)   and (t3.column_name = t4.column_name) ) where t3.table_name = ?  and (t4.table_name = ? or t4.table_name is null) and (t4.table_name is null or t3.column_type != t4.column_type);".replaceAll("\\?", SqlUtils.quote(table)));
			}
			
			st = localConnection.createStatement();
			st.execute(query.toString());
			
			String critical = "";
			String minor = "";
			// The results come back in the order the statements were built, so this loop uses the
			// same table order and filter to pair each result with its table, stepping with
			// getMoreResults.
			for (String table : tableNames()) {
				if (tableRegistry.get(table).isDownloadEnabled() || tableRegistry.get(table).isUploadEnabled()) {
					boolean firstMinor = true;
					boolean firstCritical = true;
					rs = st.getResultSet();
					while (rs.next()) {
						String column = rs.getString("name");
						String localType = rs.getString("type_local");
						String remoteType = rs.getString("type_remote");
						boolean done = false;
						if (localType != null && remoteType != null) {
							// int(10) against int(11), tinyint against tinyint of another width,
							// bookkeeping columns and version all count as minor; anything else,
							// including a column missing on one side, is critical.
							if ((localType.toLowerCase().startsWith("int(10)") || localType.toLowerCase().startsWith("int(11)")) && (remoteType.toLowerCase().startsWith("int(10)") || remoteType.toLowerCase().startsWith("int(11)"))) {
								if (firstMinor) {
									minor += "En la tabla " + table + " existen las siguientes columnas que no coinciden (no critico):\n";
									firstMinor = false;
								}
								minor += "- " + column + " local: " + ObjectUtils2.defaultIfNull(localType, "null") + ", maestro: " + ObjectUtils2.defaultIfNull(remoteType, "null") + "\n";
								done = true;
							}
							if ((localType.toLowerCase().startsWith("tinyint") || localType.toLowerCase().startsWith("tinyint")) && (remoteType.toLowerCase().startsWith("tinyint") || remoteType.toLowerCase().startsWith("tinyint"))) {
								if (firstMinor) {
									minor += "En la tabla " + table + " existen las siguientes columnas que no coinciden (no critico):\n";
									firstMinor = false;
								}
								minor += "- " + column + " local: " + ObjectUtils2.defaultIfNull(localType, "null") + ", maestro: " + ObjectUtils2.defaultIfNull(remoteType, "null") + "\n";
								done = true;
							}
						}
						if (!done) {
							if (column.startsWith("__dbsync_") || column.equals("version")) {
								if (firstMinor) {
									minor += "En la tabla " + table + " existen las siguientes columnas que no coinciden (no critico):\n";
									firstMinor = false;
								}
								minor += "- " + column + " local: " + ObjectUtils2.defaultIfNull(localType, "null") + ", maestro: " + ObjectUtils2.defaultIfNull(remoteType, "null") + "\n";
								done = true;
							}
						}
						if (!done) {
							if (firstCritical) {
								critical += "En la tabla " + table + " existen las siguientes columnas que no coinciden (critico):\n";
								firstCritical = false;
							}
							critical += "- " + column + " local: " + ObjectUtils2.defaultIfNull(localType, "null") + ", maestro: " + ObjectUtils2.defaultIfNull(remoteType, "null") + "\n";
						}
					}
					rs.close();
					st.getMoreResults();
				}
			}
			
			// left is true when no critical difference was found.
			return Pair.of(critical.isEmpty(), critical + minor);
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
			DbUtils.closeQuietly(st);
			try { configureConnections(false); } catch (Exception ex) { }
		}
	}
	/**
	 * When set, downloadChanges preprocesses every table and walks their _OLDROWS cursors.
	 */
	private boolean processOldRows;

	/**
	 * Fills in __dbsync_uuid for one table on both sides. Rows without a master key get a
	 * generated uuid, locally and then on the master, in chunks of 5000, followed by a final
	 * unlimited pass for rows added meanwhile. Local rows with a master key then take the uuid of
	 * their master row, or lose the master key when that row no longer exists.
	 */
	public void createUuids(String tableName) throws SQLException {
		if (this.listener != null) {
			this.listener.notify(tableName, "",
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
		progressResultSet1.getStatement().close();
		// Chunks repeat until an update changes nothing; the 100 ms pause spaces the chunks, and
		// the count only feeds the progress text.
		while (true) {
			if (this.listener != null) {
				this.listener.notify(tableName, count + " filas restantes", "Actualizando de version anterior, espere por favor (Creando UUIDs, BD local)...", "");
			}
			final int increment = executeUpdateAndClose(this.localConnection, localQuery + " LIMIT 5000");
			if (increment <= 0) {
				break;
			}
			ThreadDump.sleep(100L);
			count -= increment;
		}

		final ResultSet progressResultSet2 = this.remoteConnection.createStatement().executeQuery("SELECT COUNT(*) cnt FROM `" + tableName + "` WHERE __dbsync_uuid IS NULL AND __dbsync_master_pk IS NULL");
		progressResultSet2.first();
		count = progressResultSet2.getInt("cnt");
		progressResultSet2.getStatement().close();
		while (true) {
			if (this.listener != null) {
				this.listener.notify(tableName, count + " filas restantes", "Actualizando de version anterior, espere por favor (Creando UUIDs, BD remota)...", "");
			}
			final int increment2 = executeUpdateAndClose(this.remoteConnection, sql + " LIMIT 5000");
			if (increment2 <= 0) {
				break;
			}
			ThreadDump.sleep(100L);
			count -= increment2;
		}

		// The unlimited passes catch rows that appeared while the chunks ran.
		executeStatement(this.localConnection, localQuery);
		executeStatement(this.remoteConnection, sql);
		final ResultSet progressResultSet3 = this.localConnection.createStatement().executeQuery("SELECT COUNT(*) cnt FROM `" + tableName + "` WHERE __dbsync_uuid IS NULL AND __dbsync_master_pk IS NOT NULL");
		progressResultSet3.first();
		count = progressResultSet3.getInt("cnt");
		progressResultSet3.getStatement().close();
		int masterDownloadCount, masterUnlinkCount;
		try {
			while (true) {
				if (this.listener != null) {
					this.listener.notify(tableName, count + " filas restantes", "Actualizando de version anterior, espere por favor (Descargando UUIDs)...", "");
				}
				// Each round ships up to 5000 local master keys to a master temp table, reads back
				// whether each master row exists and what its uuid is, and applies both updates
				// locally.
				MySqlDbUtils.copyTable(this.localConnection, "SELECT __dbsync_master_pk AS mpk FROM `" + tableName + "` WHERE __dbsync_uuid IS NULL AND __dbsync_master_pk IS NOT NULL LIMIT 5000", this.remoteConnection, "tmp_dbsync_uuid_fix_1", "INDEX idx (mpk)", TableEngine.MEMORY, "", false);
				sql = "SELECT t2.mpk AS mpk, (t.`" + getPrimaryKeyName(tableName) + "` IS NOT NULL) AS row_exists, t.__dbsync_uuid AS uuid FROM tmp_dbsync_uuid_fix_1 t2 LEFT JOIN `" + tableName + "` t ON (t2.mpk = t.`" + getPrimaryKeyName(tableName) + "`) LIMIT 5000";
				MySqlDbUtils.copyTable(this.remoteConnection, sql, this.localConnection, "tmp_dbsync_uuid_fix_2", "INDEX idx (mpk)", TableEngine.MEMORY, "", false);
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
				masterDownloadCount = executeUpdateAndClose(this.localConnection, sql);
				sql = "UPDATE `" + tableName + "` t \n";
				sql += "JOIN tmp_dbsync_uuid_fix_2 t2 ON (t.__dbsync_master_pk = t2.mpk) \n";
				sql += "SET \n";
				sql += "t.__dbsync_master_pk = NULL \n";
				sql += "WHERE \n";
				sql += "t.__dbsync_uuid IS NULL \n";
				sql += "AND t.__dbsync_master_pk IS NOT NULL \n";
				sql += "AND t2.mpk IS NOT NULL \n";
				sql += "AND NOT t2.row_exists \n";
				// Rows whose master row is gone lose their master key, so they count as local rows
				// from then on.
				masterUnlinkCount = executeUpdateAndClose(this.localConnection, sql);
				ErrorLog.debug("DESENLAZADAS " + masterUnlinkCount + " FILAS en " + tableName);
				// The loop ends when a round changes nothing; the temp tables are dropped after
				// each round and again in finally.
				if (masterDownloadCount == 0 && masterUnlinkCount == 0) {
					break;
				}
				count -= masterDownloadCount;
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
	 * Runs the download half of an iteration: it preprocesses eligible master tables, downloads
	 * deletions and one batch per table, and relinks local partial rows. Returns false, after
	 * committing, when more deletions wait on the master, so the caller skips uploads this round;
	 * otherwise returns true. doneFlag records any change and skippedFlag any change on a tracked
	 * table.
	 */
	public boolean downloadChanges(final boolean[] doneFlag, final boolean[] skippedFlag) throws SQLException, InterruptedException {
		this.checkAutoCommit(false);
		final boolean[] array = {
				false
		};
		final Set<String> set = new HashSet<String>();
		final Iterator<String> itCollectConfig = tableNames().iterator();
		while (itCollectConfig.hasNext()) {
			final String s = itCollectConfig.next();
			// Names are lowercased for collectDependencies; while processOldRows is set, every
			// table is preprocessed.
			if ((canDownloadSequence(s, this.includeHidden) || canDownloadDeletions(s, this.includeHidden)) && this.localTables.contains(s)) {
				set.add(s.toLowerCase());
			}
			else {
				if (!this.processOldRows) {
					continue;
				}
				set.add(s.toLowerCase());
			}
		}
		// preprocessRows needs autocommit on the master, so it is switched on just for that call.
		this.remoteConnection.setAutoCommit(true);
		this.preprocessRows(this.remoteConnection, set);
		this.remoteConnection.setAutoCommit(false);
		final Iterator<String> itDeletions = tableNames().iterator();
		while (itDeletions.hasNext()) {
			final String s2 = itDeletions.next();
			if (!canDownloadDeletions(s2, this.includeHidden) || !this.localTables.contains(s2)) {
				continue;
			}
			final long n = System.currentTimeMillis();
			final FileLogger log = DbSlaveSync.LOG;
			log.debug("Descargando borrados: " + s2);
			// The pending flag is shared across tables, so a table with a full batch ends the
			// round only after every table has had its turn.
			final boolean b = this.downloadDeletions(s2, array);
			doneFlag[0] |= b;
			if (this.needsUpload(s2)) {
				skippedFlag[0] |= b;
			}
			log.debugFormat("Completado en %dms", System.currentTimeMillis() - n);
			// Each table's deletions are committed on their own.
			this.pingAndCommit();
			this.checkInterrupted();
		}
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
			// The _OLDROWS cursor, when set, drives a second pass over the table with its own
			// progress key. Once it reaches the table's current end, or the table has no clean
			// rows, its progress is reset with a fresh cursor; the table and the tables referring
			// to it are queued for relinking.
			if (this.processOldRows) {
				cursor = this.getProgress(table + "_OLDROWS");
				if (cursor.downloadCursor != -1L && cursor.uploadCursor != -1L) {
					final boolean syncTable = this.syncTable(table, table + "_OLDROWS", !this.tableRegistry.getTable(table).isIncremental());
					doneFlag[0] |= syncTable;
					cursor2 = this.getProgress(table + "_OLDROWS");
					cursor = this.fetchLastPosition(table, new SyncCursor());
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
			if (canDownloadSequence(table, this.includeHidden) && this.localTables.contains(table)) {
				final long n2 = System.currentTimeMillis();
				final FileLogger log3 = DbSlaveSync.LOG;
				log3.debug("Descargando filas cambiadas: " + table);
				// Moves one batch per call; a non-incremental table is merged as partial, which
				// overwrites local values regardless of version.
				final boolean syncTable2 = this.syncTable(table, table, !this.tableRegistry.getTable(table).isIncremental());
				doneFlag[0] |= syncTable2;
				if (this.needsUpload(table)) {
					skippedFlag[0] |= syncTable2;
				}
				// Tables that refer to a table that received rows are queued for relinking.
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
			// Passes true instead of `this.includeHidden`. Relations are relinked for tables downloaded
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

	/**
	 * Applies one batch of master deletions for a table locally and marks it processed on both
	 * sides; returns false when none are pending.
	 */
	public boolean downloadDeletions(final String tableName, final boolean[] moreDeletionsPending) throws SQLException {
		this.checkAutoCommit(false);
		this.setStatus(tableName, "", "Descargando borrados", "Sincronizando...", true);
		if (this.listener != null && this.reportProgress) {
			final int remaining = this.countPendingDownloadDeletions(tableName);
			this.setStatus(tableName, remaining + " filas restantes", "Descargando borrados", "Sincronizando...", true);
			if (this.listener != null) {
				this.listener.checkRowLimit(true, false, true, tableName, remaining);
			}
		}
		// The fetch limit is twenty base batches; with batchSize2 500, up to 10000 records.
		final int downloadLimit = this.batchSize2 * 20;
		ResultSet rsDeletions = null;
		Statement downloadStatement = null;
		try {
			final String downloadQuery = "select `dbsync_deletions`.* from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = " + this.slave.getId() + ") where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = " + SqlUtils.quote(tableName) + " limit " + downloadLimit;
			// The batch goes into a master temp table, whose contents come back as the result and
			// are copied into a local temp table of the same name.
			downloadStatement = MySqlDbUtils.copyTable(this.remoteConnection, downloadQuery, this.remoteConnection, "dbsync_temp_deletions", "", TableEngine.MEMORY, "SELECT * FROM dbsync_temp_deletions", true);
			rsDeletions = downloadStatement.getResultSet();
			if (!rsDeletions.isBeforeFirst()) {
				return false;
			}
			MySqlDbUtils.createTableFromResultSet(rsDeletions, this.localConnection, "dbsync_temp_deletions", TableEngine.MEMORY);
			final ResultSet rsDeletionCount = this.localConnection.createStatement().executeQuery("select count(*) from dbsync_temp_deletions");
			if (!rsDeletionCount.next()) {
				throw new RuntimeException("ERROR rsDeletionCount");
			}
			// More deletions are assumed pending once at least batchSize2 records came back, one
			// twentieth of the fetch limit: 500 or more out of a possible 10000 sets the flag.
			if (rsDeletionCount.getInt(1) >= this.batchSize2) {
				moreDeletionsPending[0] = true;
			}
			// Master keys are translated to local keys through __dbsync_master_pk; records with no
			// local copy end up with a NULL key and are dropped next.
			executeStatement(this.localConnection, "update `dbsync_temp_deletions` left join `" + tableName + "` on `" + tableName
					+ "`.`__dbsync_master_pk` = `dbsync_temp_deletions`.`table_pk` set `dbsync_temp_deletions`.`table_pk` = `"
					+ tableName + "`.`" + this.getPrimaryKeyName(tableName) + "` , `dbsync_temp_deletions`.`table_master_pk` = `" + tableName
					+ "`.`__dbsync_master_pk` ");
			executeStatement(this.localConnection, "delete from `dbsync_temp_deletions` where `table_pk` is null");
			// Existing local deletion records for the same rows are replaced: fresh ones stamped
			// now are written, and then the rows are deleted.
			executeStatement(this.localConnection, "delete `dbsync_deletions`, `dbsync_deletion_processed` from `dbsync_temp_deletions` inner join `dbsync_deletions` on ( `dbsync_temp_deletions`.`table` = `dbsync_deletions`.`table` and `dbsync_temp_deletions`.`table_pk` = `dbsync_deletions`.`table_pk`) left join `dbsync_deletion_processed` on ( `dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` ) ");
			executeStatement(this.localConnection, "insert into `dbsync_deletions` (`table`, `table_pk`, `table_master_pk`, `deletion_time`)select `table`, `table_pk`, `table_master_pk`, CURRENT_TIMESTAMP() from `dbsync_temp_deletions`");
			executeStatement(this.localConnection, "delete `" + tableName + "` from `" + tableName
					+ "` left join `dbsync_temp_deletions` on `dbsync_temp_deletions`.`table_pk` = `" + tableName + "`.`" + this.getPrimaryKeyName(tableName)
					+ "` where `dbsync_temp_deletions`.`table_pk` is not null ");
			// Local markers with slave_id 0 keep these deletions from being uploaded back.
			executeStatement(this.localConnection, "insert ignore into `dbsync_deletion_processed` (`deletion_id`, `slave_id`) select `dbsync_deletions`.`id` as `deletion_id`, 0 as `slave_id` from `dbsync_deletions` inner join `dbsync_temp_deletions` on (    `dbsync_temp_deletions`.`table` = `dbsync_deletions`.`table`     and `dbsync_temp_deletions`.`table_pk` = `dbsync_deletions`.`table_pk`)");
			// The master temp table still holds every fetched record, so records without a local
			// copy are also marked processed for this slave.
			executeStatement(this.remoteConnection,
					"insert into `dbsync_deletion_processed` (`deletion_id`, `slave_id`) select `id` as `deletion_id`, "
					+ this.slave.getId() + " as `slave_id` from `dbsync_temp_deletions`");
			if (this.filter != null) {
				this.filter.afterTableSync(tableName);
			}
		}
		finally {
			DbUtils.close(rsDeletions);
			DbUtils.close(downloadStatement);
		}
		return true;
	}

	/**
	 * Reads the stored cursor for a progress key; without a row, the fields keep whatever a new
	 * SyncCursor holds.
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

	/**
	 * cu011997 always has partial rows because of id_cabecera; any other table has them when any
	 * of its foreign keys is mapped.
	 */
	public boolean hasPartials(final String tableName) {
		if (tableName.equals("cu011997")) {
			return true;
		}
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

	/**
	 * True when this slave has any _OLDROWS progress row on the master; in LIKE, the underscore
	 * matches any single character.
	 */
	public boolean hasOldRows() throws SQLException {
		final Statement statement = this.remoteConnection.createStatement();
		final ResultSet resultSet = statement.executeQuery("SELECT 1 FROM `dbsync_slave_download_progress` WHERE `slave_id` = " + this.slave.getId() + " AND `table` LIKE '%_OLDROWS'");
		final boolean result = resultSet.first();
		DbUtils.closeQuietly(resultSet);
		DbUtils.closeQuietly(statement);
		return result;
	}

	/**
	 * Rebuilds the four table sets from scratch with fresh queries on both sides; autocommit must
	 * be on.
	 */
	public void collectTables() throws SQLException, ConfigException {
		this.checkAutoCommit(true);
		this.localTables.clear();
		this.masterTables.clear();
		this.dirtyTables.clear();
		this.skippedTables.clear();
		if (this.includeHidden) {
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
	 * Estimates the rows left, for the progress display: clean rows after the cursor plus every
	 * dirty row, without the transfer filters or the upper limit, so the estimate can exceed what
	 * is downloaded. The filter column lookups have no effect on the count.
	 */
	public int countRemainingRows(final String tableName, final String keyColumn, final SyncCursor progress) throws SQLException {
		this.tableRegistry.getTable(tableName);
		if (this.puntoventaFilterEnabled) {
			this.getPrimaryPuntoventaColumn(tableName);
			this.getSecondaryPuntoventaColumn(tableName);
			this.getMultiPuntoventaColumn(tableName);
		}
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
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
		return 0;
	}

    /**
     * Returns the largest (seq, key) among clean sequenced rows after the cursor, or -1/-1 when
     * there is none. Example: cursor (10, 7) with rows (10, 9) and (11, 2) returns (11, 2).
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
     * Pushes one batch of local deletions to the master and marks it processed locally. Returns
     * true only when some record had a master key and the master script ran; records of rows never
     * uploaded are just marked processed.
     */
    public boolean uploadDeletions(String table, boolean[] hasMore)
        throws SQLException {
        boolean deleted = false;
        checkAutoCommit(false);
        setStatus(table, "", "Enviando borrados", "Sincronizando...", true);
        if (this.listener != null && this.reportProgress) {
            int remaining = countPendingUploadDeletions(table);
            setStatus(table, remaining + " filas restantes",
                "Enviando borrados", "Sincronizando...", true);
            SyncListener listener = this.listener;
            if (listener != null) {
                listener.checkRowLimit(false, true,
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
            statement = MySqlDbUtils.copyTable(this.localConnection,
                sql, this.localConnection, "dbsync_temp_deletions",
                "INDEX `table_master_pk` (`table_master_pk`)",
                TableEngine.MEMORY,
                "SELECT * FROM dbsync_temp_deletions", true);
            resultSet = statement.getResultSet();
            if (!resultSet.first()) {
                return false;
            }

            int rowCount = 0;
            int hasMasterKey = 0;
            do {
                ++rowCount;
                if (resultSet.getString("table_master_pk") != null) {
                    hasMasterKey = 1;
                }
            } while (resultSet.next());

            // Here the flag is set only when the batch was full, that is, at the fetch limit.
            if (rowCount >= limit) {
                hasMore[0] = true;
            }

            if (hasMasterKey != 0) {
                MySqlDbUtils.createTableFromResultSet(resultSet,
                    this.remoteConnection,
                    "dbsync_temp_deletions",
                    "INDEX `table_master_pk` (`table_master_pk`)",
                    TableEngine.MEMORY, "", false);
                // The master script drops deletion records naming the key, either directly or
                // through the master row's own master key, together with their markers. It then
                // writes a new record stamped now for each existing master row and deletes those
                // rows.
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

            // Every record in the batch is marked processed locally with slave_id 0, whether it
            // was sent or not.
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
     * Generates uuids for every table that syncs in an enabled direction. A second pass, once all
     * row uuids exist, fills the foreign-key uuid columns locally for uploading tables and on the
     * master for downloading ones. configureConnections(true) sets autocommit and a longer network
     * timeout for the run, and the closing call restores them.
     */
    public void assignForeignUuids() throws SQLException,
        InterruptedException {
        checkAutoCommit(true);
        configureConnections(true);

        Iterator<String> tableIterator = tableNames().iterator();
        while (tableIterator.hasNext()) {
            String table = tableIterator.next();
            boolean needsUpload = !this.skipUploads;
            needsUpload = needsUpload && this.tableRegistry.getTable(table).isUploadEnabled();
            boolean needsDownload = !this.skipDownloads;
            needsDownload = needsDownload && this.tableRegistry.getTable(table).isDownloadEnabled();
            if (needsUpload || needsDownload) {
                createUuids(table);
                checkInterrupted();
            }
        }

        Iterator<String> tableIterator2 = tableNames().iterator();
        while (tableIterator2.hasNext()) {
            String table = tableIterator2.next();
            boolean needsUpload = !this.skipUploads;
            needsUpload = needsUpload && this.tableRegistry.getTable(table).isUploadEnabled();
            boolean needsDownload = !this.skipDownloads;
            needsDownload = needsDownload && this.tableRegistry.getTable(table).isDownloadEnabled();
            SyncListener listener = this.listener;
            if (listener != null) {
                listener.notify(table,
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
     * Runs the upload half: it preprocesses local tables with uploads, uploads deletions, repairs
     * a failed earlier master commit, uploads one batch per table with relinking on the master,
     * and relinks the remaining partial tables there. Returns false when more deletions wait
     * locally, leaving rows for the next round. anyUploaded and anyTracked are set like the two
     * flags of downloadChanges.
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
            if (!canUpload(table, this.includeHidden)
                && !canUploadDeletions(table, this.includeHidden)) {
                continue;
            }
            if (this.masterTables.contains(table)) {
                toPreprocess.add(table.toLowerCase());
            }
        }

        // Local preprocessing needs autocommit on, so it is switched on just for that call.
        this.localConnection.setAutoCommit(true);
        preprocessRows(this.localConnection, toPreprocess);
        this.localConnection.setAutoCommit(false);

        Iterator<String> tableIterator2 = tableNames().iterator();
        while (tableIterator2.hasNext()) {
            String table = tableIterator2.next();
            if (canUploadDeletions(table, this.includeHidden)
                && this.masterTables.contains(table)) {
                long startTime = System.currentTimeMillis();
                LOG.debug("Subiendo borrados pendientes: " + table);
                boolean uploadedDeletes = uploadDeletions(table,
                    moreDeletesArr);
                anyUploaded[0] = anyUploaded[0] || uploadedDeletes;
                if (needsUpload(table)) {
                    anyTracked[0] = uploadedDeletes || anyTracked[0];
                }

                // Only a table whose deletions reached the master commits both sides; otherwise
                // just the local markers are committed.
                if (uploadedDeletes) {
                    pingAndCommit();
                } else {
                    this.localConnection.commit();
                }

                LOG.debugFormat("Completado en %dms",
                    System.currentTimeMillis() - startTime);
            }
        }

        if (moreDeletesArr[0]) {
            LOG.debug("Saliendo de ciclo, hay mas borrados que subir");
            return false;
        }

        Iterator<String> tableIterator3 = tableNames().iterator();
        while (tableIterator3.hasNext()) {
            String table = tableIterator3.next();
            // A buffer still holding ids means a master commit failed after an upload; rows with
            // those keys from this uploader are deleted on the master and committed before
            // uploading continues.
            if (changeBuffer.getTable().equals(table)
                && changeBuffer.getIds().length() > 0) {
                LOG.debug(
                    "Recuperando fallo por desconexion durante commit: "
                        + table);
                String ids = changeBuffer.getIds();
                // The id list can start with a separator, which is dropped. Example: ',100,101'
                // becomes '100,101'.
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
            if (canUpload(table, this.includeHidden)
                && this.masterTables.contains(table)) {
                long startTime = System.currentTimeMillis();
                LOG.debug("Subiendo filas pendientes: " + table);
                // Tables that do not download pass true, so the master takes their values
                // outright.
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
                // Relinking on the master only runs when no rows were uploaded; a table that
                // uploaded counts as linked without running it.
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
                // A table handled here leaves the related set, so it is not relinked again below.
                relatedTables.remove(table);
                // Both sides are committed when something changed; otherwise only the local side
                // is.
                if (linked) {
                    commitBoth();
                } else {
                    changeBuffer.clear();
                    this.localConnection.commit();
                }

                checkInterrupted();
            }
        }

        Iterator<String> tableIterator5 = tableNames().iterator();
        while (tableIterator5.hasNext()) {
            String table = tableIterator5.next();
            // Remaining tables with partial rows on the master, or referring to uploaded tables,
            // are relinked there and committed.
            if (canUpload(table, this.includeHidden)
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

    /**
     * Fills __dbsync_uuid_for_* on rows waiting for parent uuids, and clears their waiting flag
     * once no mapped parent lacks a uuid; returns true when any row changed.
     */
    public boolean updateForeignKeyUuids(Connection connection, String table)
        throws SQLException {
        String sql = "UPDATE `" + table + "` t \n";
        Map<String, String> foreignKeys = getForeignKeys(table);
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
            // Collects the blocking test: a joined parent that has no uuid yet.
            condition = condition + " OR (" + alias + ".`" + pkColumn + "` IS NOT NULL AND "
                + alias + ".__dbsync_uuid IS NULL)";
        }

        // id_cabecera points to one of three header tables, chosen by the tipo column
        if (table.equals("cu011997")) {
            // After the loop, index is the last key entry, so the header aliases continue at the
            // next numbers, matching the SET part below.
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
            // A negative key keeps its stored uuid, NULL or 0 clears it, and any other value
            // copies the parent's uuid.
            sql = sql + ",t.`__dbsync_uuid_for_" + columnName + "` = IF(t.`" + columnName
                + "` < 0, t.`__dbsync_uuid_for_" + columnName + "`, IF(t.`" + columnName
                + "` IS NULL OR t.`" + columnName + "` = 0, NULL, `" + alias
                + "`.__dbsync_uuid)) \n";
        }

        if (table.equals("cu011997")) {
            int idIndex = assignIndex + 1;
            String idFk = "fk" + idIndex;
            int partIndex = idIndex + 1;
            String partFk = "fk" + partIndex;
            int sectionIndex = partIndex + 1;
            String sectionFk = "fk" + sectionIndex;
            // COALESCE takes the uuid of whichever header matched the row's tipo.
            sql = sql
                + ",t.`__dbsync_uuid_for_id_cabecera` = IF(t.`id_cabecera` < 0, t.`__dbsync_uuid_for_id_cabecera`, IF(t.`id_cabecera` IS NULL OR t.`id_cabecera` = 0, NULL, COALESCE(`"
                + idFk + "`.__dbsync_uuid, `" + partFk
                + "`.__dbsync_uuid, `" + sectionFk
                + "`.__dbsync_uuid))) \n";
        }

        sql = sql + "WHERE \n";
        sql = sql + "t.__dbsync_pending_fk_to_uuid = 1 \n";
        return connection.createStatement().executeUpdate(sql) > 0;
    }

    /**
     * Keys of the definition map. All table loops iterate it, and compareColumns relies on
     * repeated loops seeing the same order.
     */
    private Collection<String> tableNames() {
        return this.dataSource.getTables().keySet();
    }

    /**
     * Returns whether the table is tracked; callers use it to decide whether a change counts
     * toward the second result flag.
     */
    private boolean needsUpload(String table) {
        return tableRegistry.getTable(table).isTracked();
    }

    /**
     * Hands the master host and catalog to changeBuffer when the connections are configured.
     */
    private void acquireConnectionInfo() throws SQLException {
        changeBuffer.acquire(
            this.remoteConnection.unwrap(ConnectionImpl.class).getHost(),
            this.remoteConnection.unwrap(ConnectionImpl.class).getCatalog());
    }

    /**
     * Calls the listener's onEnd if a listener is set.
     */
    private void finishListener() {
        SyncListener listener = this.listener;
        if (listener != null) {
            listener.onEnd();
        }
    }

    /**
     * Hands the master host and catalog to changeBuffer after a failed master commit.
     */
    private void releaseConnectionInfo() throws SQLException {
        changeBuffer.release(
            this.remoteConnection.unwrap(ConnectionImpl.class).getHost(),
            this.remoteConnection.unwrap(ConnectionImpl.class).getCatalog());
    }

    /**
     * Column that uploadTable fills with puntoventaId.
     */
    private String getExtraPuntoventaColumn(String table) {
        return tableRegistry.getTable(table).getExtraPuntoventaColumn();
    }

    public SyncSchema getSyncSchema() {
        return dataSource;
    }

    public TableRegistry getTableRegistry() {
        return tableRegistry;
    }

    /**
     * Column-to-target map of the table's foreign keys, taken from the definitions.
     */
    public Map<String, String> getForeignKeys(String table) {
        return dataSource.getTable(table).getForeignKeys();
    }

    /**
     * Returns the excluded-table list itself, not a copy.
     */
    public List<String> getWarnings() {
        return excludedTables;
    }

    /**
     * Same effect as setLegacyMode(true).
     */
    @Deprecated
    public void enableLegacyMode() {
        this.includeHidden = true;
    }

    /**
     * Forces a full iteration with table recollection; it downloads as well as uploads.
     */
    public boolean uploadAll() throws SQLException, InterruptedException,
        RecordNotReadyException, StorageException, ConfigException {
        return runSync(true);
    }

    public void setReportProgress(boolean reportProgress) {
        this.reportProgress = reportProgress;
    }

    /** With true, only the tables given to setExcludedTables are synchronized. */
    public void setFilterTables(boolean whitelistOnly) {
        this.whitelistOnly = whitelistOnly;
    }

    /**
     * The set is stored as given. The prepared queries read it only when they are first prepared,
     * so a later change reaches them only after configureConnections clears the prepared flags.
     */
    public void setAllowedTables(Set<String> tables) {
        this.allowedTables = tables;
    }

    public DbSlaveSync setFilter(SyncOperations filter) {
        this.filter = filter;
        return this;
    }

    /** With true, downloads and download deletions are skipped. */
    public DbSlaveSync setDownloadsDisabled(boolean downloadsDisabled) {
        // Also sets skipDownloads, so assignForeignUuids leaves out the master pass.
        this.skipDownloads = this.downloadsDisabled = downloadsDisabled;
        return this;
    }

    /** With true, uploads and upload deletions are skipped. */
    public DbSlaveSync setUploadsDisabled(boolean uploadsDisabled) {
        // Also sets skipUploads, so assignForeignUuids leaves out the local pass.
        this.skipUploads = this.uploadsDisabled = uploadsDisabled;
        return this;
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    /**
     * Sets whether hidden tables are included; runSync may later switch this on and off by itself.
     */
    public void setLegacyMode(boolean legacyMode) {
        this.includeHidden = legacyMode;
    }

    public void setDeferDeletes(boolean deferDeletes) {
        this.deferDeletes = deferDeletes;
    }

    public String getSecondaryPuntoventaColumn(String table) {
        return this.tableRegistry.getTable(table).getSecondaryPuntoventaColumn();
    }

    /**
     * Column matched against puntoventaId on download; syncTable falls back to the secondary
     * column when this one is null.
     */
    public String getPrimaryPuntoventaColumn(String table) {
        return this.tableRegistry.getTable(table).getPrimaryPuntoventaColumn();
    }

    public String getMultiPuntoventaColumn(String table) {
        return this.tableRegistry.getTable(table).getMultiPuntoventaColumn();
    }

    /**
     * Columns are compared in lower case against the table's excluded list.
     */
    public boolean isColumnSynced(String table, String column) {
        return !this.tableRegistry.getTable(
            table).getExcludedColumns().contains(column.toLowerCase());
    }

    /**
     * Hidden tables keep their own keys on each side and are tied together through
     * __dbsync_master_pk and uuids.
     */
    public boolean isTableHidden(String table) {
        return this.tableRegistry.getTable(table).isHidden();
    }

    /**
     * Resolves the table's own partial rows on the given side; returns true when any row changed.
     */
    public boolean linkRelations(Connection connection, String table)
        throws SQLException {
        return updatePartialRows(connection, table, table);
    }

    /**
     * The unchecked cast to T lets a checked exception be thrown without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T {
        throw (T) thrown;
    }
}
