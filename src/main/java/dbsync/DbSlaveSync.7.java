package dbsync;

import ui.ColorSetting;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.db.retry.DbConnection;

import app.exception.ConfigException;
import app.exception.RecordNotReadyException;
import app.exception.StorageException;

import app.log.FileLogger;

import app.mysqlutil.MySqlDbUtils;
import app.mysqlutil.TableEngine;

import app.util.ObjectUtils2;
import app.util.ThreadDump;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.tuple.Pair;

import schema.ConnectionSchema;
import schema.SettingsStore;
import schema.SyncSchema;
import schema.TableRegistry;

public class DbSlaveSync {
	
	private static final FileLogger LOG = FileLogger.getInstanceWithLevel("dbsync", -2);
	
	private ConnectionSchema slave;
	
	/** MySQL */
	private DbConnection localConnection;
	/** MySQL */
	private DbConnection remoteConnection;
	
	private SyncSession session;
	private SyncListener filter;
	
	private boolean[] flags = new boolean[2];
	private boolean[] previousFlags = new boolean[2];
	
	public Set<String> localTables = new HashSet<String>();
	public Set<String> masterTables = new HashSet<String>();
	public Set<String> skippedTables = new HashSet<String>();

	private SyncSchema syncSchema;
	private TableRegistry tableRegistry;
	
	private int batchSize2;
	private boolean dirty;
	
	public void preprocessRows(DbConnection connection, Collection<String> tables) throws SQLException, InterruptedException {
		// Callers must pass a connection in autocommit mode.
		if (!connection.getAutoCommit()) throw new IllegalStateException();
		LinkedHashSet<String> localDeps = new LinkedHashSet<String>();
		LinkedHashSet<String> masterDeps = new LinkedHashSet<String>();
		Set<String> pending = new HashSet<String>(tables);
		for (String table : pending) {
			collectDependencies(localDeps, masterDeps, pending, table);
		}
		List<String> tablesList = new ArrayList<String>();
		// Tables gathered as local dependencies are processed before those gathered as master
		// dependencies, and each table appears only once.
		tablesList.addAll(localDeps);
		tablesList.addAll(masterDeps);
		for (String table : tablesList) {
			long time = System.currentTimeMillis();
			LOG.debug("Preprocesando filas: " + table);
			preprocessTable(connection, table);
			LOG.debugFormat("Completado en %dms", System.currentTimeMillis() - time);
			// Interruption is checked between tables, so a table already being processed always
			// finishes.
			checkInterrupted();
		}
	}
	
	public void reconnect() throws SQLException, StorageException, RecordNotReadyException {
		slave.setRefreshAcknowledged(false);
		slave.setResetAcknowledged(false);
		// A reset request is acknowledged and cleared remotely before the exception is thrown, so
		// it is acted on only once.
		if (slave.isResetRequested()) {
			slave.setResetAcknowledged(true);
			slave.setResetRequested(false);
			slave.save(remoteConnection);
			throw new StorageException();
		}
		if (slave.isRefreshRequested()) {
			slave.setRefreshAcknowledged(true);
			slave.save(remoteConnection);
			// While the refresh request stays set, the record is reloaded every second and checked
			// again; each round adds a recursive call.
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
	
	private int retryCount;
	private int hours;
	private Date lastDailyCheck;

	private boolean enabled2;
	private boolean fullSync;
	
	public boolean runSync(boolean force) throws SQLException, InterruptedException, RecordNotReadyException, StorageException, ConfigException {
		checkAutoCommit(true);
		checkIsolation(Connection.TRANSACTION_READ_COMMITTED);
		
		if (slave == null) throw new IllegalStateException("Not logged in");
		
		if (ready) {
			// checkPeriod must be nonzero whenever ready is set, or this modulo throws
			// ArithmeticException.
			if ((slave.getIterations() % checkPeriod) == 0) {
				dirty = true;
			}
		}
		if (retryEnabled && isScheduledTimeReached()) {
			dirty = true;
		}
		
		if (filter != null) filter.onIterationStart();
		
		if (force) {
			collectTables();
			reconnect();
		}
		
		// UUID assignment runs on the first iteration until the local setting reads "1", and again
		// whenever fullSync is set.
		if (fullSync || (retryCount == 0 && SettingsStore.get(localConnection, "fixed_uuids_for_old_version", "0").equals("0"))) {
			assignForeignUuids();
			SettingsStore.set(localConnection, "fixed_uuids_for_old_version", "1");
			fullSync = false;
		}
		
		// After the first iteration, the old-row check is only repeated while it still finds rows;
		// once false it stays false.
		if (retryCount == 0 || enabled2) {
			enabled2 = hasOldRows();
		}
		
		// Single-element arrays act as out-parameters filled by downloadChanges and uploadPending.
		boolean[] pendingFlags = {false};
		boolean[] doneFlags = {false};
		if (!localTables.isEmpty() || !masterTables.isEmpty() || enabled2) {
			finishListener();
			// Download and upload run with autocommit off; uploading happens only when
			// downloadChanges returns true.
			setAutoCommitAll(false);
			if (!downloadChanges(pendingFlags, doneFlags)) {
				// Nada
			} else {
				uploadPending(pendingFlags, doneFlags);
			}
			setAutoCommitAll(true);
		}
		
		if (!doneFlags[0]) dirty = false;
		forceFull = pendingFlags[0];
		// 86400000 ms is 24 hours. The cleanup also runs on the first iteration, when
		// lastDailyCheck is null.
		if (lastDailyCheck == null || (new Date()).after(new Date(lastDailyCheck.getTime() + 86400000L))) {
			cleanupDeletions();
			lastDailyCheck = new Date();
		}
		retryCount++;
		hours++;
		// Iteration state is written to the master only when tables are pending, no previous time
		// exists, or more than 15000 ms (15 s) have passed, which limits remote writes on idle
		// cycles.
		if (!this.localTables.isEmpty() || !this.masterTables.isEmpty() || slave.getLastIterationTime() == null || (new Date()).after(new Date(slave.getLastIterationTime().getTime() + 15000L))) {
			slave.setIterations(retryCount);
			slave.setSessionIterations(hours);
			slave.setLastIterationTime(new Date());
			slave.save(remoteConnection);
			SettingsStore.set(localConnection, "local_last_iteration_time", ColorSetting.DATE_TIME_FORMAT.format(new Date()));
		}
		
		if (filter != null) filter.onIterationEnd(pendingFlags[0], doneFlags[0]);
		
		return pendingFlags[0];
	}
	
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
				// This upsert relies on a unique key on the table so that it replaces the existing
				// row for this slave and table; last_seq takes downloadCursor and last_pk takes
				// uploadCursor.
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
	
	private boolean ready;
	private int checkPeriod;
	private boolean retryEnabled;
	
	public DbSlaveSync setPeriodicCheck(boolean ready, int checkPeriod) {
		this.ready = ready; this.checkPeriod = checkPeriod;
		return this;
	}
	
	private int attempts;
	private int attempts2;

	public DbSlaveSync setRetryPolicy(boolean enabled, int checkHour, int retryHour) {
		this.retryEnabled = enabled; this.attempts = checkHour; this.attempts2 = retryHour;
		return this;
	}
	
	private boolean forceFull;
	
	private boolean cacheEnabled;
	private int masterId;
	
	public DbSlaveSync setPeriodicLimit(boolean enabled, int clientId) {
		this.cacheEnabled = enabled; this.masterId = clientId;
		return this;
	}
	
	private int maxRetries;
	private int batchSize;
	private boolean localReady;
	private boolean remoteReady;
	
	/**
	 * With true, saves each connection's socket timeout and autocommit mode, then sets autocommit
	 * on and a 180000 ms (3 minute) network timeout. With false, puts the saved values back, so a
	 * true call must come first. Here maxRetries and batchSize hold the saved local and remote
	 * timeouts.
	 */
	public void configureConnections(boolean params) throws SQLException {
		if (params) {
			this.maxRetries = localConnection.unwrap(com.mysql.jdbc.Connection.class).getSocketTimeout();
			this.batchSize = remoteConnection.unwrap(com.mysql.jdbc.Connection.class).getSocketTimeout();
			this.localReady = localConnection.getAutoCommit();
			this.remoteReady = remoteConnection.getAutoCommit();
			localConnection.setAutoCommit(true);
			remoteConnection.setAutoCommit(true);
			localConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new DirectExecutor1(this), 180000);
			remoteConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new DirectExecutor2(this), 180000);
		} else {
			localConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new DirectExecutor3(this), maxRetries);
			remoteConnection.unwrap(com.mysql.jdbc.Connection.class).setNetworkTimeout(new DirectExecutor4(this), batchSize);
			localConnection.setAutoCommit(localReady);
			remoteConnection.setAutoCommit(remoteReady);
		}
	}
	
	public Pair<Boolean, String> compareColumns() throws SQLException, InterruptedException {
		ResultSet rs = null;
		PreparedStatement ps = null;
		Statement st = null;
		try {
			configureConnections(true);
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
			MySqlDbUtils.copyTableWithIndex(remoteConnection, "select CAST(tc.table_name AS CHAR(190)) as table_name, CAST(tc.column_name AS CHAR(190)) as column_name, tc.column_type as column_type from information_schema.columns tc inner join dbsync_temp_tablecheck j1 on j1.name = tc.table_name where table_schema = DATABASE() order by tc.table_name asc, tc.column_name asc", localConnection, "dbsync_temp_tablecheck_cols_remote", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			MySqlDbUtils.copyTableWithIndex(localConnection, "select CAST(tc.table_name AS CHAR(190)) as table_name, CAST(tc.column_name AS CHAR(190)) as column_name, tc.column_type as column_type from information_schema.columns tc inner join dbsync_temp_tablecheck j1 on j1.name = tc.table_name where table_schema = DATABASE() order by tc.table_name asc, tc.column_name asc", localConnection, "dbsync_temp_tablecheck_cols_local", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			// The second half of the union reads these _2 copies instead of the originals, so no
			// table is named twice in one statement.
			MySqlDbUtils.copyTableWithIndex(localConnection, "select * from dbsync_temp_tablecheck_cols_local", localConnection, "dbsync_temp_tablecheck_cols_local_2", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			MySqlDbUtils.copyTableWithIndex(localConnection, "select * from dbsync_temp_tablecheck_cols_remote", localConnection, "dbsync_temp_tablecheck_cols_remote_2", "index (`table_name`(100), `column_name`(100))", TableEngine.MEMORY, "", false);
			
			StringBuilder query = new StringBuilder();
			for (String table : tableNames()) {
				if (!tableRegistry.get(table).isDownloadEnabled() && !tableRegistry.get(table).isUploadEnabled()) continue;
				// Every "?" in the template becomes the same quoted table name, so both halves of
				// the union are restricted to one table. The first half finds local columns
				// missing or differently typed on the master, and the second finds master columns
				// missing locally.
				query.append("select t1.column_name AS name, t1.column_type AS type_local, t2.column_type AS type_remote from dbsync_temp_tablecheck_cols_local t1 left join dbsync_temp_tablecheck_cols_remote t2 on (   (t1.table_name = t2.table_name)   and (t1.column_name = t2.column_name) ) where t1.table_name = ?  and (t2.table_name = ? or t2.table_name is null) and (t2.table_name is null or t1.column_type != t2.column_type) union select t3.column_name AS name, t4.column_type AS type_local, t3.column_type AS type_remote from dbsync_temp_tablecheck_cols_remote_2 t3 left join dbsync_temp_tablecheck_cols_local_2 t4 on (   (t3.table_name = t4.table_name)   and (t3.column_name = t4.column_name) ) where t3.table_name = ?  and (t4.table_name = ? or t4.table_name is null) and (t4.table_name is null or t3.column_type != t4.column_type);".replaceAll("\\?", ColorSetting.quote(table)));
			}
			
			st = localConnection.createStatement();
			st.execute(query.toString());
			
			String critical = "";
			String minor = "";
			// This loop must skip exactly the same tables as the loop that built the query,
			// because each enabled table owns one result set, consumed in order and advanced by
			// getMoreResults; a different filter would pair results with the wrong table name.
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
						// A column missing on one side has a null type there, skips the int and
						// tinyint checks, and is critical unless its name makes it minor below.
						if (localType != null && remoteType != null) {
							// Types that differ only between int(10) and int(11), or only after a
							// tinyint prefix, are reported as minor rather than critical.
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
			
			// The left value is true only when no critical difference was found; the message lists
			// critical lines before minor ones.
			return Pair.of(critical.isEmpty(), critical + minor);
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
			DbUtils.closeQuietly(st);
			// Restores the socket timeouts and autocommit modes saved by
			// configureConnections(true) at the start of this method.
			try { configureConnections(false); } catch (Exception ex) { }
		}
	}

}
