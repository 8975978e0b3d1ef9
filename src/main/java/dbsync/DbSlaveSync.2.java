package dbsync;

import app.db.retry.DbConnection;
import app.mysqlutil.MySqlDbUtils;
import app.mysqlutil.TableEngine;
import app.ui.SqlUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

import schema.ConnectionSchema;
import schema.SyncLink;
import schema.SyncSchema;
import schema.TableRegistry;

public class DbSlaveSync {

	private boolean enabled = true;
	
	private boolean cacheEnabled;
	
	private boolean downloadEnabled;
	private boolean ready;
	
	private DbConnection localConnection;
	private DbConnection remoteConnection;
	
	private boolean forceFull;
	private int retryCount;
	
	private Date lastDailyCheck;
	private ConnectionSchema slave;
	
	private int masterId;
	private SyncListener listener;
	private SyncOperations	filter;
	private SyncSchema	dataSource;
	private TableRegistry tableRegistry;
	
	public String label = "";
	public String detailText = "";
	private int batchSize2;
	
	
	// Downloads the next batch of rows of a table from the remote connection into a temporary
	// table on the local connection and upserts them into the local table.
	private boolean syncTable(String table, String uuidField, boolean partial) throws SQLException {
		// Autocommit is switched off so that the upsert, the deletes and the cursor read below are
		// committed together by the local commit.
		checkAutoCommit(false);
		
		ResultSet rs = null;
		Statement st = null;
		PreparedStatement ps = null;
		
		setStatus(table, "", "Descargando", "Sincronizando...", true);
		
		SyncCursor progress = getProgress(uuidField);
		String pk = getPrimaryKeyName(table);
		
		Map<String, String> exemptionMap = getForeignKeys(table);
		SyncLink mapping = tableRegistry.getLink(table);
		
		if (listener != null && enabled) {
			int rows = countRemainingRows(table, pk, progress);
			
			setStatus(table, rows + " filas restantes", "Descargando", "Sincronizando...", true);
			
			if (listener != null)
				listener.onProgress(true, false, false, table, rows);
		}
		
		String downloadFilterColumn = null;
		String pendingSql = null;
		String orderSql = null;
		
		if (cacheEnabled) {
			downloadFilterColumn = getTableDescription(table);
			pendingSql = getPendingSql(table);
			
			orderSql = getTableOrder(table);
			
			// With no description column but a pending column, the pending column becomes the only
			// filter column, so later code needs to test just one of them for null.
			if (downloadFilterColumn == null && pendingSql != null) {
				downloadFilterColumn = pendingSql;
				pendingSql = null; 
			}
		}
		
		int batchMultiplier = 1;
		// The stock tables fetch ten times the batch, e.g. a batchSize2 of 500 gives 5000 rows.
		if (table.equalsIgnoreCase("stock") || table.equalsIgnoreCase("movimientos_stock"))
			batchMultiplier = 10;
		
		int effectiveBatchSize = batchSize2 * batchMultiplier;
		
		try {
			SyncCursor limits = fetchLastPosition(table, progress);
			
			// Keyset paging on (__dbsync_seq, pk). It starts strictly after the saved pair
			// (downloadCursor = seq, uploadCursor = pk) and runs up to and including the limits
			// pair. It skips rows this slave uploaded itself; <=> also matches when the uploader
			// id is NULL.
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
			
			if (cacheEnabled) {
				// The remote query is narrowed by master only for master-filtered links; the local
				// INSERT ... SELECT below applies the same filter whenever the columns are set.
				if (mapping.isMasterFiltered()) {
					if (downloadFilterColumn != null) {
						if (pendingSql != null)
							filter2 += "AND ((`" + downloadFilterColumn + "` = " + masterId + ") or (`" + pendingSql + "` = " + masterId + ")) ";
						else
							filter2 += "AND `" + downloadFilterColumn + "` = " + masterId + " ";
					}
				}
			}
			
			filter2 += "ORDER BY `__dbsync_seq` ASC, `" + pk + "` ASC LIMIT " + effectiveBatchSize;
			
			if (filter != null) {
				String result = filter.prepareDownload(table, filter2);
				
				// An empty string from prepareDownload means skip this table; null keeps the query
				// unchanged.
				if (result != null && result.isEmpty()) {//skipped
					return false;
				}
				
				if (result != null)
					filter2 = result;
			}
			
			st = remoteConnection.createStatement();
			
			rs = st.executeQuery(filter2);
			
			if (filter != null) {
				filter.dropTempTable(table);
			}
			
			String sql = "INSERT INTO `" + table + "` (`__dbsync_master_pk`, " +
					"`__dbsync_master_partial`, " +
					"`__dbsync_partial`, " +
					"`__dbsync_dirty`, " +
					"`__dbsync_seq`, " +
					"`__dbsync_pending_upload`, " +
					"`__dbsync_uploader_id`, " +
					"`version` ";
			
			// No rows in range means progress jumps to the limits, or is stored as zero when
			// nothing was ever downloaded. False tells the caller there is nothing more to fetch.
			if (!rs.isBeforeFirst()) {
				if (limits.downloadCursor > 0) {
					saveDownloadProgress(uuidField, limits);
				} else if (progress.downloadCursor <= 0) {
					SyncCursor state = new SyncCursor();
					
					state.downloadCursor = 0;
					state.uploadCursor = 0;
					
					saveDownloadProgress(uuidField, state);
				}
				
				remoteConnection.commit();
				
				return false;
			}
			
			MySqlDbUtils.createTableFromResultSet(rs, localConnection, "dbsync_temp_download", "", TableEngine.DISK, "", false);
			
			// For hidden tables the master key is not copied into the local key; it is kept only
			// in __dbsync_master_pk.
			if (!isTableHidden(table))
				sql += ", `" + pk + "` ";
			
			ResultSetMetaData meta = rs.getMetaData();
			
			// This skip rule must stay identical to the SELECT loop below, so the insert and
			// select column lists match in count and order.
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
				
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version")
						|| (name.startsWith("__dbsync_") && !name.equalsIgnoreCase("__dbsync_uuid") && !name.startsWith("__dbsync_uuid_for_")))
					continue;
					
				sql += ", `" + name + "` ";
			}
			
			sql += ") SELECT `" + pk + "` AS `__dbsync_master_pk`, 0 AS `__dbsync_master_partial`, ";
				
			// New rows get a null seq and dirty = 1; the partial flag is set only for tables that
			// have partials.
			if (!hasPartials(table)) {
				sql += "0 AS `__dbsync_partial`, ";
				sql += "1 AS `__dbsync_dirty`, ";
			}
			else {
				sql += "1 AS `__dbsync_partial`, ";
				sql += "1 AS `__dbsync_dirty`, ";
			}
		
			sql += "null AS `__dbsync_seq`, 0 AS `__dbsync_pending_upload`, 0 as `__dbsync_uploader_id`, `version` ";
			
			if (!isTableHidden(table))
				sql += ", `" + pk + "` ";
			 
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
				
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version")
						|| (name.startsWith("__dbsync_") && !name.equalsIgnoreCase("__dbsync_uuid") && !name.startsWith("__dbsync_uuid_for_")))
					continue;
					
				// Exempted foreign keys are stored negated, e.g. 42 and -42 both become -42.
				if (matchesExemption(table, name, exemptionMap.get(name.toLowerCase())))
					sql += ", -ABS(`" + name + "`) AS `" + name + "` ";
				else
					sql += ", `" + name + "` ";
			}
			
			sql += " FROM `dbsync_temp_download` WHERE 1=1 ";
				
			if (downloadFilterColumn != null) {
				if (pendingSql != null)
					sql += "AND ((`" + downloadFilterColumn + "` = " + masterId + ") or (`" + pendingSql + "` = " + masterId + ")) ";
				else
					sql += "AND `" + downloadFilterColumn + "` = " + masterId + " ";
			}
				
			// Spaces are stripped before the match, so a value "3, 7" becomes "3,7" and matches
			// masterId 7.
			if (orderSql != null)
				sql += "AND FIND_IN_SET('" + masterId + "', REPLACE(`" + orderSql + "`, ' ', '')) > 0 ";
		
			String table2 = SqlUtils.quoteIdentifier(table);
			String pk2 = SqlUtils.quoteIdentifier(pk);
			String p2 = "0";
			
			if (partial)
				p2 = "1";
			
			// On top of the version check, a p1011997 row takes the partial flag when an incoming
			// non-zero id_cierre or id_factura would fill a local value that is zero or null.
			String versionPhrase = "(`" + table + "`.`version` <= VALUES(`version`))";
			
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
					
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version")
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
			
			// MySQL applies these assignments left to right. __dbsync_inserted_flag must stay
			// first, because every later IF reads its new value.
			sql += " ON DUPLICATE KEY UPDATE " +
				"`__dbsync_inserted_flag` = IF((" + table2 + ".`__dbsync_master_pk` IS NULL) OR (" + table2 + "." + pk2 + " != VALUES(`__dbsync_master_pk`)), 1, 0), " +
				"`__dbsync_uuid` = IF(" + table2 + ".`__dbsync_uuid` IS NULL, VALUES(`__dbsync_uuid`), " + table2 + ".`__dbsync_uuid`), ";

			sql += "`__dbsync_master_pk` = IF("
					+ "((" + table2 + ".`__dbsync_master_pk` IS NULL) AND (" + table2 + "." + pk2 + " = VALUES(`__dbsync_master_pk`))) OR "
							+ "(" + table2 + ".`__dbsync_master_pk` = VALUES(`__dbsync_master_pk`)), "
							+ "VALUES(`__dbsync_master_pk`), VALUES(`__dbsync_master_pk`)), "
							;
			
			// Each field is overwritten only on a partial run, on a freshly flagged row, or when
			// the local version is not newer than the incoming one.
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
			
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnLabel(i);
				
				if (name.equalsIgnoreCase(pk) || name.equalsIgnoreCase("version")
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
			
			// Version is assigned last because every earlier condition compares against the
			// existing local version.
			sql += ", `version` = IF(" + p2 + " OR " + table2 + ".`__dbsync_inserted_flag` or (`" +
					table + "`.`version` <= VALUES(`version`)), VALUES(`version`), `" + table + "`.`version`)";
			
			// If the duplicate key is handled, true is returned without moving the cursor, so the
			// same batch is read again on the next call.
			try {				
				prepareAndExecute(localConnection, sql);
			} catch (SQLException ex) {
				if (!handleDuplicateKey(table, ex, localConnection, null))
					throw ex;
				
				return true;
			}
				
			// Local copies of downloaded rows that no longer belong to this master are removed.
			if (downloadFilterColumn != null) {
				String sqlString = "DELETE `" + table + "` FROM `" + table + "` LEFT JOIN `dbsync_temp_download` " +
						"ON (`" + table + "`.`__dbsync_master_pk` = `dbsync_temp_download`.`" + pk + "`) " +
						"WHERE `dbsync_temp_download`.`" + pk + "` IS NOT NULL AND " + masterId + " != `dbsync_temp_download`.`" + downloadFilterColumn + "` ";
				
				if (pendingSql != null)
					sqlString += "AND " + masterId + " != `dbsync_temp_download`.`" + pendingSql + "` ";
					
				executeStatement(localConnection, sqlString);
			}
				
			if (orderSql != null) {
				executeStatement(localConnection, "DELETE `" + table + "` FROM `" + table + "` LEFT JOIN `dbsync_temp_download` " +
						"ON (`" + table + "`.`__dbsync_master_pk` = `dbsync_temp_download`.`" + pk + "`) " +
						"WHERE `dbsync_temp_download`.`" + pk + "` IS NOT NULL AND FIND_IN_SET('" + masterId + "', " +
						"REPLACE(`dbsync_temp_download`.`" + orderSql + "`, ' ', '')) = 0");
			}
			
			// Pending deletion records are cleared for downloaded rows, first matched by master
			// key, then by local key through the local row.
			executeStatement(localConnection, "DELETE `dbsync_deletions`, `dbsync_deletion_processed` FROM `dbsync_temp_download` " +
					"INNER JOIN `dbsync_deletions` ON ( `dbsync_deletions`.`table` = '" + table + "' " +
					"AND `dbsync_deletions`.`table_master_pk` = `dbsync_temp_download`.`" + pk + "`) " +
					"LEFT JOIN `dbsync_deletion_processed` on ( `dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` ) ");
			
			executeStatement(localConnection, "DELETE `dbsync_deletions`, `dbsync_deletion_processed` FROM `dbsync_temp_download` " +
					"INNER JOIN `" + table + "` on ( `dbsync_temp_download`.`" + pk + "` = `" + table + "`.`__dbsync_master_pk`) " +
					"INNER JOIN `dbsync_deletions` ON ( `dbsync_deletions`.`table` = '" + table + "' " +
					"AND `dbsync_deletions`.`table_pk` = `" + table + "`.`" + pk + "`) " +
					"LEFT JOIN `dbsync_deletion_processed` ON ( `dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` ) ");
				
			DbUtils.close(rs);
			DbUtils.close(st);
			
			// The new cursor is the largest (seq, pk) pair in the batch. It cannot be missing
			// because the result set was non-empty.
			ps = localConnection.prepareQuery("SELECT __dbsync_seq, `" + pk + "` FROM `dbsync_temp_download` " +
					"ORDER BY `__dbsync_seq` DESC, `" + pk + "` desc " +
					"LIMIT 1");
			
			rs = ps.executeQuery();
			
			if (!rs.next())
				throw new IllegalStateException();
			
			SyncCursor positions = new SyncCursor();
			
			positions.downloadCursor = rs.getLong(1);
			positions.uploadCursor = rs.getLong(2);
			
			// Local data is committed before the cursor is saved, so a failure in between only
			// repeats the download, and the version checks absorb the repeat.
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
	
}
