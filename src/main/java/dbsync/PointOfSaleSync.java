/*
 * Adapts table synchronisation to one point of sale, the puntoventa row whose id is pointOfSaleId.
 * beforeSyncStarted has to run first, because it reads the separate-prices and pending-sync flags
 * that the later hooks depend on. On download, rows of at011997 and fracciones are copied into a
 * temporary table and overlaid with this point of sale's stock and price rows before they are
 * read, and afterJobExecute drops that table. On upload, those columns are kept out of the main
 * tables and are instead upserted into art_puntosventa or fracc_puntosventa from
 * dbsync_temp_upload2. A run that is not aborted clears the pending flag in puntoventa.
 */
package dbsync;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import app.db.retry.DbConnection;
import app.mysqlutil.MySqlDbUtils;

import org.apache.commons.dbutils.DbUtils;

import dbsync.model.TableRegistry;

public class PointOfSaleSync implements SyncOperations {
	private DbSlaveSync manager;
	private TableRegistry tables;
	private DbConnection uploadConnection;
	private DbConnection downloadConnection;
	private int pointOfSaleId;
	/**
	 * Set by beforeSyncStarted when puntoventa requests a sync, and cleared by afterSyncCompleted
	 * once it has reset the database flag.
	 */
	private boolean syncPending;
	/**
	 * Read once per run by beforeSyncStarted, then used by the download, upload and column hooks
	 * to decide whether prices are overlaid per point of sale.
	 */
	private boolean separatePrices;

	public PointOfSaleSync(DbSlaveSync owner, TableRegistry tables, DbConnection uploadConn, DbConnection downloadConn, int pointOfSaleId) {
		this.manager = owner;
		this.tables = tables;
		this.uploadConnection = uploadConn;
		this.downloadConnection = downloadConn;
		this.pointOfSaleId = pointOfSaleId;
	}

	/**
	 * A missing row, a zero value or any SQL error all give false, so a failed query never
	 * switches the manager into legacy mode.
	 */
	private boolean hasPendingSync() throws SQLException {
	    ResultSet rs = null;
	    Statement stmt = null;
	    try {
	        stmt = this.downloadConnection.createStatement();
	        String sql = "SELECT sincronizar_pgm FROM puntoventa WHERE id = " + this.pointOfSaleId;
	        rs = stmt.executeQuery(sql);
	        return rs.next() && rs.getInt(1) != 0;
	    } catch (SQLException e) {
	        return false;
	    } finally {
	        DbUtils.close(rs);
	        DbUtils.close(stmt);
	    }
	}

	/**
	 * Gives true when no puntoventa row matches this id, or when a row with id 0 exists and this
	 * row's no_separar_precios is 0. With no id-0 row the query yields 1, so the result is false.
	 * A database without the no_separar_precios column gives true, and any other SQL error
	 * propagates.
	 */
	private boolean readSeparatePricesFlag() throws SQLException {
	    ResultSet rs = null;
	    Statement stmt = null;
	    try {
	        stmt = this.downloadConnection.createStatement();
	        String sql = "SELECT IF(EXISTS(SELECT * FROM puntoventa WHERE id = 0), `no_separar_precios`, 1) FROM puntoventa WHERE id = " + this.pointOfSaleId;
	        rs = stmt.executeQuery(sql);
	        return !rs.next() || rs.getInt(1) == 0;
	    } catch (SQLException e) {
	        if (!e.toString().contains("Unknown column 'no_separar_precios'")) throw e;
	        return true;
	    } finally {
	        DbUtils.close(rs);
	        DbUtils.close(stmt);
	    }
	}
	
	@Override
	public String modifyDownloadSelectStatement(String tableName, String sql) 
	    throws SQLException 
	{
	    // Copy the rows into a temporary table, overlay the point-of-sale values and read from there
	    if (tableName.equals("at011997") && this.tables.get("art_puntosventa").isDownloadEnabled()) {
	        // The temp table name is shared with the fracciones branch, and afterJobExecute drops
	        // it under the same table and flag conditions, so the two sets of checks must stay in
	        // step.
	        MySqlDbUtils.executeSql(this.downloadConnection, "create temporary table dbsync_temp_download like at011997");

	        // MySQL temporary tables exist only in the session that created them, so the insert
	        // and update must reach that same session before the pin is lifted.
	        this.downloadConnection.setSessionPinned(true);

	        // Prefixing the caller's select with insert into copies its result rows into the temp
	        // table, which has the structure of at011997.
	        MySqlDbUtils.executeSql(this.downloadConnection, "insert into dbsync_temp_download " + sql);

	        // The left join keeps every copied row, and coalesce replaces a value only where an
	        // override row has a non-null one. Example: agotado 0 in the article and 1 in its
	        // override gives 1, while no override row leaves 0.
	        String updateSql = "update dbsync_temp_download at " +
	                "left join art_puntosventa apv on (apv.id_art = at.id and apv.id_puntoventa = " + this.pointOfSaleId + ") " +
	                "set at.agotado = coalesce(apv.agotado, at.agotado) ";

	        // Stock is overlaid whenever art_puntosventa downloads, but prices only when
	        // separatePrices is set.
	        if (this.separatePrices) {
	            updateSql += ",at.pre_vent  = coalesce(apv.pre_vent,   at.pre_vent) ,at.pre_vent2 = coalesce(apv.pre_vent2, at.pre_vent2) ,at.pre_vent3 = coalesce(apv.pre_vent3, at.pre_vent3) ,at.pre_vent4 = coalesce(apv.pre_vent4, at.pre_vent4) ,at.pre_vent5 = coalesce(apv.pre_vent5, at.pre_vent5) ,at.pre_comb  = coalesce(apv.pre_comb,   at.pre_comb) ,at.pre_comb2 = coalesce(apv.pre_comb2, at.pre_comb2) ,at.pre_comb3 = coalesce(apv.pre_comb3, at.pre_comb3) ,at.pre_comb4 = coalesce(apv.pre_comb4, at.pre_comb4) ,at.pre_comb5 = coalesce(apv.pre_comb5, at.pre_comb5) ";
	        }

	        // Rows with borrado set to a non-zero value keep their base values.
	        updateSql += "where (at.borrado=0 or at.borrado is null)";

	        MySqlDbUtils.executeSql(this.downloadConnection, updateSql);

	        this.downloadConnection.setSessionPinned(false);

	        // The caller now reads the overlaid copy instead of running its own query.
	        sql = "select * from dbsync_temp_download";
	    }

	    // fracciones is rewritten only when separatePrices is set, because only price columns are
	    // overlaid here.
	    if (tableName.equals("fracciones") && this.tables.get("fracc_puntosventa").isDownloadEnabled() && this.separatePrices) {
	        MySqlDbUtils.executeSql(this.downloadConnection, "create temporary table dbsync_temp_download like fracciones");

	        this.downloadConnection.setSessionPinned(true);

	        MySqlDbUtils.executeSql(this.downloadConnection, "insert into dbsync_temp_download " + sql);

	        // Override columns pre_vent to pre_vent5 land in precio to precio5. Rows match on
	        // id_art, id_fracc and this point of sale, and no borrado filter applies.
	        String updateSql = "update dbsync_temp_download fr " +
	                "left join fracc_puntosventa fp on (fp.id_art = fr.id_art and fp.id_fracc = fr.id_fracc and fp.id_puntoventa = " + this.pointOfSaleId + ") " +
	                "set fr.precio    = coalesce(fp.pre_vent,  fr.precio), " +
	                "fr.precio2   = coalesce(fp.pre_vent2, fr.precio2), " +
	                "fr.precio3   = coalesce(fp.pre_vent3, fr.precio3), " +
	                "fr.precio4   = coalesce(fp.pre_vent4, fr.precio4), " +
	                "fr.precio5   = coalesce(fp.pre_vent5, fr.precio5), " +
	                "fr.pre_comb  = coalesce(fp.pre_comb,  fr.pre_comb), " +
	                "fr.pre_comb2 = coalesce(fp.pre_comb2, fr.pre_comb2), " +
	                "fr.pre_comb3 = coalesce(fp.pre_comb3, fr.pre_comb3), " +
	                "fr.pre_comb4 = coalesce(fp.pre_comb4, fr.pre_comb4), " +
	                "fr.pre_comb5 = coalesce(fp.pre_comb5, fr.pre_comb5) ";

	        MySqlDbUtils.executeSql(this.downloadConnection, updateSql);

	        this.downloadConnection.setSessionPinned(false);

	        sql = "select * from dbsync_temp_download";
	    }

	    if (tableName.equals("impresion") && this.manager.localTables.contains("p2011997")) {
	        return "";
	    }

	    return sql;
	}


	/**
	 * Upserts this point of sale's prices, and for articles also agotado, from dbsync_temp_upload2
	 * into the override table. Rows that collide on a unique key are updated in place rather than
	 * duplicated. It always returns TRUE.
	 */
	@Override
	public Boolean beforeJobExecute(String tableName) 
			throws SQLException 
	{
		if(tableName.equals("at011997") && this.tables.get("art_puntosventa").isUploadEnabled()) {
			try {
				// @disable_triggers is 0 only during the upsert; the finally block puts it back to
				// 1 even if the insert fails.
				MySqlDbUtils.executeSql(this.uploadConnection, "set @disable_triggers := 0");

				MySqlDbUtils.executeSql(this.uploadConnection,
					"INSERT INTO art_puntosventa (id_art, id_fam, id_puntoventa, pre_vent, pre_vent2, pre_vent3, pre_vent4, pre_vent5, pre_comb, pre_comb2, pre_comb3, pre_comb4, pre_comb5, agotado) " +
					"SELECT id, familia, " + this.pointOfSaleId + ", pre_vent, pre_vent2, pre_vent3, pre_vent4, pre_vent5, pre_comb, pre_comb2, pre_comb3, pre_comb4, pre_comb5, agotado " +
					"FROM dbsync_temp_upload2 " +
					"ON DUPLICATE KEY UPDATE " +
					"pre_vent  = VALUES(pre_vent), " +
					"pre_vent2 = VALUES(pre_vent2), " +
					"pre_vent3 = VALUES(pre_vent3), " +
					"pre_vent4 = VALUES(pre_vent4), " +
					"pre_vent5 = VALUES(pre_vent5), " +
					"pre_comb  = VALUES(pre_comb), " +
					"pre_comb2 = VALUES(pre_comb2), " +
					"pre_comb3 = VALUES(pre_comb3), " +
					"pre_comb4 = VALUES(pre_comb4), " +
					"pre_comb5 = VALUES(pre_comb5), " +
					"agotado = VALUES(agotado) "
				);
			} finally {
				MySqlDbUtils.executeSql(this.uploadConnection, "set @disable_triggers := 1");
			}
		}

		if(tableName.equals("fracciones") && this.tables.get("fracc_puntosventa").isUploadEnabled()) {
			try {
				MySqlDbUtils.executeSql(this.uploadConnection, "set @disable_triggers := 0");

				MySqlDbUtils.executeSql(this.uploadConnection,
					"INSERT INTO fracc_puntosventa (id_art, id_fracc, id_puntoventa, pre_vent, pre_vent2, pre_vent3, pre_vent4, pre_vent5, pre_comb, pre_comb2, pre_comb3, pre_comb4, pre_comb5) " +
					"SELECT id_art, id_fracc, " + this.pointOfSaleId + ", precio, precio2, precio3, precio4, precio5, pre_comb, pre_comb2, pre_comb3, pre_comb4, pre_comb5 " +
					"FROM dbsync_temp_upload2 " +
					"ON DUPLICATE KEY UPDATE " +
					"pre_vent  = VALUES(pre_vent), " +
					"pre_vent2 = VALUES(pre_vent2), " +
					"pre_vent3 = VALUES(pre_vent3), " +
					"pre_vent4 = VALUES(pre_vent4), " +
					"pre_vent5 = VALUES(pre_vent5), " +
					"pre_comb  = VALUES(pre_comb), " +
					"pre_comb2 = VALUES(pre_comb2), " +
					"pre_comb3 = VALUES(pre_comb3), " +
					"pre_comb4 = VALUES(pre_comb4), " +
					"pre_comb5 = VALUES(pre_comb5) "
				);
			} finally {
				MySqlDbUtils.executeSql(this.uploadConnection, "set @disable_triggers := 1");
			}
		}
		return Boolean.TRUE;
	}


	@Override
	public void afterJobExecute(String tableName) {
	    // These conditions mirror modifyDownloadSelectStatement, so the temp table is dropped only
	    // after jobs that created it; separatePrices must not change between the two calls.
	    if (tableName.equals("at011997") && this.tables.get("art_puntosventa").isDownloadEnabled()) {
	        MySqlDbUtils.dropTempTable(this.downloadConnection, "dbsync_temp_download");
	    }

	    if (tableName.equals("fracciones") && this.tables.get("fracc_puntosventa").isDownloadEnabled() && this.separatePrices) {
	        MySqlDbUtils.dropTempTable(this.downloadConnection, "dbsync_temp_download");
	    }
	}


	@Override
	public void afterSyncCompleted(boolean completed, boolean aborted) 
			throws SQLException 
	{
		// completed is not consulted, so any non-aborted run clears the request. An aborted run
		// leaves SINCRONIZAR_PGM set for the next run to see.
		if(this.syncPending && !aborted) {
			this.syncPending = false;

			MySqlDbUtils.executeSql(
				this.downloadConnection, "update puntoventa set SINCRONIZAR_PGM = 0 WHERE id = " + this.pointOfSaleId
			);
		}
	}


	/**
	 * Disables the columns that beforeJobExecute writes to the override tables, matching names
	 * case-insensitively by prefix. Example: PRE_VENT3 on at011997 is disabled only with
	 * separatePrices, while agotado is disabled whenever art_puntosventa uploads.
	 */
	@Override
	public Boolean isColumnEnabled(String tableName, String columnName) {
		if(tableName.equals("at011997") && this.tables.get("art_puntosventa").isUploadEnabled() && this.separatePrices) {
			if(columnName.toLowerCase().startsWith("pre_vent"))
			{
				return Boolean.FALSE;
			}
			if(columnName.toLowerCase().startsWith("pre_comb"))
			{
				return Boolean.FALSE;
			}
		}

		if(tableName.equals("at011997") && this.tables.get("art_puntosventa").isUploadEnabled() && columnName.equalsIgnoreCase("agotado"))
		{
			return Boolean.FALSE;
		}

		if(tableName.equals("fracciones") && this.tables.get("fracc_puntosventa").isUploadEnabled() && this.separatePrices) {
			if(columnName.toLowerCase().startsWith("precio"))
			{
				return Boolean.FALSE;
			}
			if(columnName.toLowerCase().startsWith("pre_comb"))
			{
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}


	@Override
	public void beforeSyncStarted() 
			throws SQLException 
	{
		// If reading the flag throws, the pending check is skipped and the exception propagates.
		this.separatePrices = readSeparatePricesFlag();

		// The request is remembered so that afterSyncCompleted can clear it once the run ends
		// without aborting.
		if(hasPendingSync()) {
			this.syncPending = true;
			this.manager.enableLegacyMode();
		}
	}


	/**
	 * No per-table work is needed after a table finishes syncing.
	 */
	@Override
	public void afterTableSync(String tableName)
			throws SQLException 
	{}
}
