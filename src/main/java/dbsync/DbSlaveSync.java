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

import model.ChangeBuffer;
import model.ConnectionSchema;
import model.SettingsStore;
import model.SyncSchema;
import model.TableRegistry;

public class DbSlaveSync {
	private static final FileLogger LOG = FileLogger.getInstanceWithLevel("dbsync", -2);
	
	private boolean ready;
	
	private int retryCount;
	
	private boolean enabled = true;
	private boolean enabled2;
	
	private int maxRetries;
	private int retryWaitMillis;
	
	private int attempts;
	private int attempts2;
	
	private int checkPeriod;
	private Date lastCheck;
	
	private int hours;
	private Date lastDailyCheck;
	
	private boolean fullSync;
	
	private ChangeBuffer changeBuffer = new ChangeBuffer();
	
	private int batchSize;
	private SyncOperations filter;
	private SyncListener listener;
	
	private boolean trackProgress;
	
	private boolean localReady;
	private boolean retryEnabled;
	
	private boolean dirty;
	private boolean detailed;
	private ConnectionSchema slave;
	private boolean cacheEnabled;
	private DbConnection localConnection;
	private DbConnection remoteConnection;
	public String catalog = "";
	public String schema = "";
	public String label = "";
	public String detailText = "";
	private boolean[] pendingFlags = new boolean[2];
	private boolean checked;
	private String[] downloadQuery = new String[2];
	private boolean forceFull;
	private int masterId;
	private boolean[] doneFlags = new boolean[2];
	private String[] doneTables = new String[2];
	private List<String> excludedTables = new ArrayList<String>();
	private boolean deferDeletes = false;
	
	public Set<String> localTables = new HashSet<String>();
	public Set<String> masterTables = new HashSet<String>();
	public Set<String> dirtyTables = new HashSet<String>();
	public Set<String> skippedTables = new HashSet<String>();
	private Set<String> allowedTables = new HashSet<String>();
	
	private SyncSchema dataSource;
	private TableRegistry tableRegistry;

	public DbSlaveSync(SyncSchema data, TableRegistry tables, int parseBatchSize) {
		this.batchSize = parseBatchSize;
		this.dirty = true;
		// Starting lastCheck at now keeps a scheduled time already passed today from firing at
		// startup.
		this.lastCheck = new Date();
		this.dataSource = data;
		this.tableRegistry = tables;
	}
	
	private void setAutoCommitAll(boolean autoCommit) throws SQLException {
		this.remoteConnection.setAutoCommit(autoCommit);
		this.localConnection.setAutoCommit(autoCommit);
	}
	
	/**
	 * Returns every table with a foreign key to the given table, compared case-insensitively, plus
	 * the fixed cases below.
	 */
	private Set<String> findRelatedTables(String table) {
		Set<String> related = new HashSet<>();
		for(String rtTable: tableNames()) {
			for(Map.Entry<String, String> ref: getForeignKeys(rtTable).entrySet()) {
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
	 * Error 1062 is MySQL's duplicate-entry code. Any 1062 returns true, even when the message
	 * doesn't parse or the index is not found and nothing is deleted.
	 */
	private boolean handleDuplicateKey(String table, SQLException e, Connection from, Connection to) throws SQLException {
		if(e.getErrorCode() == 1062) {
			Matcher m = Pattern.compile("^Duplicate entry '(.*)' for key '(.*)'$").matcher(e.getMessage());
			if(m.matches()) {
				// The duplicate value is split on "-" and matched, in seq_in_index order, to the
				// index columns. The number of pieces must equal the number of columns, or an
				// exception is thrown.
				String[] parts = m.group(1).split("-");
				String key = m.group(2);
				ResultSet rsDef = from.createStatement().executeQuery(
						"SELECT * FROM information_schema.STATISTICS WHERE table_schema = DATABASE() AND " +
						"`table_name` = " + SqlUtils.quoteValue(table) + " AND `index_name` = " + SqlUtils.quoteValue(key) + " " +
						"ORDER BY seq_in_index ASC");
				if(rsDef.isBeforeFirst()) {
					String whereClause = "";
					int curPart = 0;
					while(rsDef.next()) {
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
					
					// The conflicting row is removed where the write failed. On the other side,
					// the same row gets a NULL sequence and is flagged dirty.
					executeStatement(from, "DELETE FROM " + SqlUtils.quoteIdentifier(table) + " WHERE 1" + whereClause);
					if(to != null) {
						executeStatement(to, "UPDATE " + SqlUtils.quoteIdentifier(table) + " SET `__dbsync_seq` = NULL, `__dbsync_dirty` = 1 WHERE 1" + whereClause);
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fires once per crossing of today's attempts:attempts2. With 03:30, a last check at 03:29 and
	 * now 03:31 give true, and the next call gives false. Every call moves lastCheck forward.
	 */
	private boolean isScheduledTimeReached() {
		Date now = new Date();
		
		Date lastSyncDate = (Date)now.clone();
		lastSyncDate.setHours(attempts);
		lastSyncDate.setMinutes(attempts2);
		lastSyncDate.setSeconds(0);
		
		boolean mustDoSync = lastCheck.compareTo(lastSyncDate) < 0 && now.compareTo(lastSyncDate) > 0;
		lastCheck = now;
		return mustDoSync;
	}
	
	/**
	 * The table is added before its references are walked, so a self-reference does not recurse.
	 * Only tables in notDeferred are expanded further; others are added as leaves. A table that
	 * references itself is put in deferred.
	 */
	private void collectDependencies(LinkedHashSet<String> dependencies, Set<String> deferred, Set<String> notDeferred, String table) {
		dependencies.add(table);
		boolean isDeferred = false;
		for(Map.Entry<String, String> ref: getForeignKeys(table).entrySet()) {
			if(matchesExemption(table, ref.getKey(), ref.getValue())) {
				String t = ref.getValue().toLowerCase();
				if(!dependencies.contains(t)) {
					if(notDeferred.contains(t)) {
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
	}

	private void setStatus(String scope, String schema, String table, String operation, boolean isDdl) {
		this.catalog = scope;
		this.schema = schema;
		this.label = table;
		this.detailText = operation;
		if(listener != null) {
			listener.onStatusChanged(scope, schema, table, operation);
		}
	}
	
	/**
	 * Throws IllegalStateException if either connection's autocommit differs from the expected
	 * value.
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
	 * Thread.interrupted() clears the flag, so it is reported once, as the exception.
	 */
	private void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}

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
		String queryRemote = "" +
				"UPDATE dbsync_slaves SET \n" + 
				"desynced = 1\n" + 
				"WHERE\n" + 
				"last_iteration < " + SqlUtils.formatDate(limit) + "\n" + 
				";\n\n";

		// If the stored time is missing or can't be parsed, lastSync stays at now, so
		// local_desynced is not set.
		Date lastSync = new Date();
		try {
			FastDateFormat fdf = SqlUtils.DATE_FORMAT;
			lastSync = fdf.parse(SettingsStore.getValue(remoteConnection, "local_last_iteration_time", fdf.format(new Date())));
		} catch (Exception e) { }
		if(lastSync.before(limit)) {
			SettingsStore.setValue(remoteConnection, "local_desynced", "1");
		}

		queryRemote += "" +
				"DELETE d, dp\n" + 
				"FROM `dbsync_deletions` d\n" + 
				"LEFT JOIN `dbsync_deletion_processed` dp ON (dp.deletion_id = d.id)\n" + 
				"WHERE\n" + 
				"d.deletion_time IS NULL\n" + 
				"OR d.deletion_time < " + SqlUtils.formatDate(new Date(limit.getTime() - 86400000L)) + "\n" + 
				";\n\n";
		queryRemote += "" +
				"SET @min_deletion_id := (SELECT MIN(d.id) FROM `dbsync_deletions` d);" +
				"DELETE dp\n" + 
				"FROM `dbsync_deletion_processed` dp\n" + 
				"WHERE\n" + 
				"dp.deletion_id < @min_deletion_id\n" + 
				";\n";
		// The same script runs on both connections, one after the other, with no shared
		// transaction.
		executeStatement(localConnection, queryRemote);
		executeStatement(remoteConnection, queryRemote);
	}
	private void pingAndCommit() throws SQLException {
		executeStatement(localConnection, "/* ping */ SELECT 1");
		remoteConnection.commit();
		localConnection.commit();
	}
	/**
	 * The local ping comes before the remote commit, so a dead local connection fails before
	 * anything is committed remotely.
	 */
	private void commitBoth() throws SQLException {
		try {
			executeStatement(localConnection, "/* ping */ SELECT 1");
		} catch(Exception e) {
			changeBuffer.clear();
			throw e;
		}
		// The remote side commits first and the local side last. If the remote commit fails,
		// changeBuffer is kept and releaseConnectionInfo is called. Every other path clears it.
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
}
