package dbsync;

import app.db.retry.DbConnection;
import app.log.FileLogger;
import app.mysqlutil.MySqlDbUtils;
import app.mysqlutil.TableEngine;
import app.ui.SqlUtils;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Map;

import db.ConnectionUtils;
import db.ResultSetUtils;

import org.apache.commons.dbutils.DbUtils;

import syncschema.ChangeBuffer;
import syncschema.ConnectionSchema;
import syncschema.SyncSchema;

/**
 * Syncs a local database with a remote one; uploadTable pushes locally pending rows upward in
 * batches.
 */
public class DbSlaveSync
{
    private static final FileLogger LOG = FileLogger.getInstanceWithLevel("dbsync", -2);

    private int retryCount;
    private Date lastDailyCheck;

    private boolean cacheEnabled;

    private int masterId;

    private ConnectionSchema slave;

    private boolean ready;

    private DbConnection localConnection;
    private DbConnection remoteConnection;

    private SyncListener listener;

    private SyncOperations filter;

    private boolean enabled = true;

    private ChangeBuffer changeBuffer = new ChangeBuffer();

    private int batchSize2;

    private SyncSchema dataSource;
    
    /**
     * Sends one batch of a table's pending rows to the remote database as a single INSERT ... ON
     * DUPLICATE KEY UPDATE, then marks or removes them locally. Returns true when a batch was
     * processed, including duplicate-key recovery. Returns false when nothing is pending or the
     * filter rejects the table.
     */
    private boolean uploadTable(String tableName, boolean executeInsertAfter) throws SQLException
    {
        checkAutoCommit(false);
        
        setStatus(tableName, "", "Enviando", "Sincronizando...", true);
        boolean isSpecial = (tableName.equalsIgnoreCase("stock") || tableName.equalsIgnoreCase("movimientos_stock"));
        // stock and movimientos_stock take ten times the batch; batchSize2 of 50 gives 500 rows.
        int batchSize = batchSize2 * (isSpecial ? 10 : 1);

        Statement remoteS = null;

        Statement localS = null;
        ResultSet localRS = null;

        ResultSet remoteRS = null;

        try
        {
            // The listener field is copied before use so the null check and the call see the same
            // object.
            SyncListener l = listener;
            if( l != null && enabled )
            {
                try
                {
                    localS = localConnection.createStatement();
                    // Counts every pending row for progress, not just this batch, and ignores the
                    // dirty and do_not_transfer conditions.
                    localRS = localS.executeQuery("SELECT COUNT(*) FROM `"+tableName+"` WHERE `__dbsync_pending_upload` = 1");

                    if(localRS.next())
                    {
                        int count = localRS.getInt(1);
                        setStatus(tableName, count + " filas restantes", "Enviando", "Sincronizando...", true);
                        l = listener;
                        if (l != null)
                            l.onProgress(false, true, false, tableName, count);
                    }
                }
                finally
                {
                    DbUtils.close(localRS);
                    DbUtils.close(localS);
                }
            }
            
            String pkName = getPrimaryKeyName(tableName);

            String uniqueTableColumn = cacheEnabled ? getUniqueColumn(tableName) : null;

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
                // A null answer means the filter has no opinion, and the upload proceeds. False
                // skips the table and returns false after the staging table was already built.
                Boolean ok = filter != null ? filter.upload(tableName) : null;

                if( ok == null || ok )
                {
                    // Get items to insert
                    localS = localConnection.createStatement();
                    // Reads the staged batch: up to batchSize rows with dirty 0, pending_upload 1
                    // and do_not_transfer 0, lowest pk first.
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

            // An empty batch sends nothing and returns false.
            if (localRS.isBeforeFirst()) 
            {
                StringBuilder insertQuery = new StringBuilder();
                {
                    insertQuery.append("INSERT INTO ");
                    SqlUtils.appendIdentifier( insertQuery, tableName );
                    insertQuery.append(" (");

                    SqlUtils.appendIdentifier(insertQuery, pkName);
                    // The value tuples below write these ten columns first and in this order.
                    insertQuery.append(", `__dbsync_master_pk`, `__dbsync_master_partial`, `__dbsync_partial`, `__dbsync_dirty`, `__dbsync_seq`, `__dbsync_pending_upload`, `__dbsync_uploader_id`, `__dbsync_inserted_flag`, `version`");
                }

                StringBuilder insertQueryItems = new StringBuilder();
                
                Map<String, String> foreignKeys = getForeignKeys( tableName );
                
                ResultSetMetaData rsMeta = localRS.getMetaData();
                int cols = rsMeta.getColumnCount(); 
                // Indexed 1..cols to match JDBC column numbers; slot 0 stays unused.
                String[] names = new String[cols+1];
                boolean[] exempt = new boolean[cols+1];
                boolean[] canSync = new boolean[cols + 1];
                for(int i = 1; i <= cols; ++i)
                {
                    names[i] = rsMeta.getColumnLabel(i);
                    
                    // Skipped because they are already in the fixed list or are local bookkeeping.
                    // __dbsync_uuid and __dbsync_uuid_for_* columns are sent like data.
                    if( names[i].equalsIgnoreCase(pkName) || names[i].equalsIgnoreCase("version")  || (names[i].startsWith("__dbsync_") && !names[i].equalsIgnoreCase("__dbsync_uuid") && !names[i].startsWith("__dbsync_uuid_for_")) )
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

                localRS.beforeFirst();

                 while ( localRS.next() ) 
                {
                    if (insertQueryItems.length() > 0)
                        insertQueryItems.append(",");

                    insertQueryItems.append("(");

                    // Hidden tables send their master pk as the remote key, others their local pk.
                    // The tuple follows the fixed list built above: pk, master_pk, master_partial,
                    // partial, dirty, seq, pending_upload, uploader_id, inserted_flag, version,
                    // then the synced columns.
                    if (isTableHidden(tableName)) 
                        SqlUtils.appendValue(insertQueryItems, localRS.getString("__dbsync_master_pk"));
                    else
                        SqlUtils.appendValue(insertQueryItems, localRS.getString(pkName));
                    
                    insertQueryItems.append(",NULL"); // masterPk = null

                    insertQueryItems.append(",0"); // master_partial = false

                    // Tables with partials arrive remotely with partial 1 and pending_upload 0;
                    // others with partial 0 and pending_upload 1.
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
                    insertQueryItems.append(slave.getUploaderId()); // uploader_id
                    // Always 0 here, so every inserted_flag branch in the update clause below is
                    // false for the rows this method sends.
                    insertQueryItems.append(",0"); // inserted_flag

                    insertQueryItems.append(",");
                    SqlUtils.appendValue(insertQueryItems, localRS.getString("version"));

                    for( int i = 1; i <= cols; ++i ) 
                    {
                        if( ! canSync[i] ) continue; // only if marked as can sync

                        insertQueryItems.append(",");
                        
                        // Only set when cacheEnabled; the column gets this side's masterId instead
                        // of the local value.
                        if (uniqueTableColumn != null && uniqueTableColumn.equalsIgnoreCase(names[i])) 
                        {
                            insertQueryItems.append(masterId); 
                        } 
                        else if( exempt[i] ) // columnas de excepcion: se sube el valor local en negativo
                        {   
                            Long value = ResultSetUtils.getLong(localRS, i);
                            // Exempt values go up negated: 42 and -42 both become -42, and NULL
                            // stays NULL.
                            if( value != null ) value = (- Math.abs(value)); // para que sea negativo
                            ConnectionUtils.appendLong(insertQueryItems, value);
                        }
                        else
                        {
                            int tipo = rsMeta.getColumnType(i);
                            
                            // Binary column types are written as bytes; all others through their
                            // string form.
                            if (tipo == Types.VARBINARY || tipo == Types.LONGVARBINARY || tipo == Types.BINARY || tipo == Types.BLOB) 
                                SqlUtils.appendBytes(insertQueryItems, localRS.getBytes(i));
                            else
                                SqlUtils.appendValue(insertQueryItems, localRS.getString(i));
                        }
                    }
                    
                    insertQueryItems.append(")");
                }

                StringBuilder onDuplicateKeyUpdate = new StringBuilder();

                final String expectedIndexIdVar = "@badIndexId";
        
                final String subquery = SqlUtils.quoteIdentifier(tableName);
                final String pkColumn = SqlUtils.quoteIdentifier(pkName);
                // With executeInsertAfter every IF below takes the incoming value unconditionally.
                final String flag = executeInsertAfter ? "1" : "0";
                // Incoming data wins only with a strictly higher version; ties keep the stored
                // row.
                final String checkVersion = "(VALUES(`version`) > "+subquery+".`version`)";
        
                // True when the conflicting remote row has a different primary key, meaning the
                // collision came from another unique index rather than from the key itself.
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
                        // When the insert collides on another unique index, the key assignment
                        // takes the error branch. The := stores the remote row's key in
                        // @badIndexId, AND 0 makes the test false, and CAST(-1 AS UNSIGNED) + 1
                        // overflows BIGINT UNSIGNED, aborting the whole statement with error 1690.
                        // When the keys match, the stored key is kept.
                        onDuplicateKeyUpdate.append("IF(" + indexTestCondition + ", ");
                        // A hack to force errors if duplicated index ID value is detected
                        onDuplicateKeyUpdate.append("IF((" + expectedIndexIdVar + " := " + subquery + "." + key2 + ") AND 0, 0, (CAST(-1 AS UNSIGNED) + 1))");
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key2);
                        onDuplicateKeyUpdate.append(")\n");
                    }
                }

                {
                    final String[] cols1 = { "__dbsync_master_partial" };
                    for (String key : cols1) 
                    {
                        key = SqlUtils.quoteIdentifier(key);
                        if (i++ > 0) 
                            onDuplicateKeyUpdate.append(", ");
                        
                        final String condTrue = "VALUES(" + key + ")";
                        // These bookkeeping columns take the incoming value with
                        // executeInsertAfter, for a row inserted by another uploader, or for a
                        // newer version. Otherwise the stored value stays.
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
                    // Partial and pending flags take the incoming value only under acumCondition,
                    // which starts as the strict version test. Unlike master_partial, a row
                    // inserted by another uploader keeps its stored flags.
                    final String[] partialCols = { "__dbsync_partial", "__dbsync_pending_upload" };
                    for (String key : partialCols) 
                    {
                        StringBuilder acumCondition = new StringBuilder(checkVersion);

                        for(int j = 1; j <= cols; ++j)
                        {
                            if( ! canSync[j] ) continue; // only if marked as sync

                            String name = names[j];

                            Boolean result = filter != null ? filter.shouldSyncColumn(tableName, name) : null;

                            if( result == null || result ) // not filtered or should sync
                            {
                                if(tableName.equalsIgnoreCase("p1011997") && key.equalsIgnoreCase("id_cierre")) // id_cierre
                                {
                                    acumCondition.append(" OR ((VALUES(`id_cierre`) IS NOT NULL) AND (VALUES(`id_cierre`) <> 0) AND ((`" + tableName +"`.`id_cierre` = 0) OR (`" + tableName +"`.`id_cierre` IS NULL) OR (`" + tableName +"`.`version` <= VALUES(`version`))))");
                                }
                                
                                if(tableName.equalsIgnoreCase("p1011997") && key.equalsIgnoreCase("id_factura")) // id_factura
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
                    // A row inserted by another uploader keeps its stored uploader; otherwise a
                    // newer version replaces it.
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

                for( int j = 1; j <= cols; ++j )
                {
                    if( canSync[j] ) // only if marked as sync
                    {
                        String acumCondition = checkVersion;

                        String name = names[j];

                        Boolean result = filter != null ? filter.shouldSyncColumn(tableName, name) : null;

                        if( result == null || result ) // not filtered or should sync
                        {
                            String condName = name;
                            String condTrue = "VALUES(" + SqlUtils.quoteIdentifier(condName) + ")";
                            
                            // For p1011997, id_cierre and its uuid column replace the plain
                            // version test. A non-null, non-zero incoming id_cierre overwrites a
                            // stored 0 or NULL even from an older version: stored 0 at version 7
                            // and incoming 12 at version 5 gives 12. Equal versions also pass.
                            // Both columns test id_cierre, so they change together.
                            if(tableName.equalsIgnoreCase("p1011997") && (condName.equalsIgnoreCase("id_cierre") || condName.equalsIgnoreCase("__dbsync_uuid_for_id_cierre"))) // id_cierre
                            {
                                acumCondition = "(VALUES(`id_cierre`) IS NOT NULL) AND (VALUES(`id_cierre`) <> 0) AND ((`" + tableName +"`.`id_cierre` = 0) OR (`" + tableName +"`.`id_cierre` IS NULL) OR (`" + tableName +"`.`version` <= VALUES(`version`)))";
                            }

                            // Same rule for id_factura and its uuid column.
                            if(tableName.equalsIgnoreCase("p1011997") && (condName.equalsIgnoreCase("id_factura") || condName.equalsIgnoreCase("__dbsync_uuid_for_id_factura"))) // id_factura
                            {
                                acumCondition = "(VALUES(`id_factura`) IS NOT NULL) AND (VALUES(`id_factura`) <> 0) AND ((`" + tableName +"`.`id_factura` = 0) OR (`" + tableName +"`.`id_factura` IS NULL) OR (`" + tableName +"`.`version` <= VALUES(`version`)))";
                            }

                            condName = SqlUtils.quoteIdentifier(condName);
                            
                            if (i++ > 0) 
                                onDuplicateKeyUpdate.append(", ");

                            // Each synced column follows three steps. With executeInsertAfter it
                            // takes the incoming value. For a row flagged as inserted by a
                            // different uploader it keeps the stored value. Otherwise the incoming
                            // value wins only when acumCondition holds, by default a strictly
                            // newer version, so equal versions keep the stored value.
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
                    // Version must stay the last assignment. MySQL applies ON DUPLICATE KEY UPDATE
                    // assignments left to right, and every earlier column compares VALUES(version)
                    // with the stored version, which must still hold the old value at that point.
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
                        // In the inserted-by-another-uploader branch the version moves past both
                        // sides. Stored 7 with incoming 5 gives 8; incoming 9 gives 10.
                        onDuplicateKeyUpdate.append("IF(VALUES(`version`) > "+subquery+".`version`, VALUES(`version`) + 1, "+subquery+".`version` + 1)");
                        onDuplicateKeyUpdate.append(", ");
                        
                        onDuplicateKeyUpdate.append("IF(VALUES(`version`) > "+subquery+".`version`, ");
                        onDuplicateKeyUpdate.append(condTrue);
                        onDuplicateKeyUpdate.append(", ");
                        onDuplicateKeyUpdate.append(subquery + "." + key);
                        onDuplicateKeyUpdate.append(")))\n"); // Don't append comma because maybe that's the last column
                    }
                }

                // Stays -1 unless a hidden table's insert reports a generated key.
                int masterPk = -1;

                try 
                {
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
                    // A true result counts as a processed batch. Local pending flags are not
                    // cleared, so the same rows come up again.
                    if (handleDuplicateKey(tableName, ex, localConnection, remoteConnection)) 
                    {
                        DbUtils.close(localRS);
                        DbUtils.close(remoteRS);
                        DbUtils.close(localS);
                        DbUtils.close(remoteS);
        
                        return true;
                    }

                    // out of range error raised by the duplicated index hack
                    if( ex.getErrorCode() == 1690 )
                    {
                        // Reads the key saved by the overflow branch and clears the variable so a
                        // later failure can't reuse it. It then deletes the remote row that
                        // blocked the insert. The local rows keep pending_upload 1, so the next
                        // call sends the same batch again. A NULL or absent value ends in
                        // IllegalStateException instead.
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

                    throw ex;
                }

                {
                    // Partial tracking support
                    insertQuery.setLength(0);
                    insertQueryItems.setLength(0);
                    onDuplicateKeyUpdate.setLength(0);

                    {
                        insertQuery.append("INSERT IGNORE INTO ");
                        SqlUtils.appendIdentifier(insertQuery, tableName);
                        insertQuery.append(" (");

                        SqlUtils.appendIdentifier(insertQuery, pkName);

                        insertQuery.append(", `version`, __dbsync_master_pk, __dbsync_pending_upload, __dbsync_master_partial) VALUES ");

                        // The batch rows exist locally, so this normally takes the update path. It
                        // records the master key and clears pending_upload only when the local
                        // version still equals the one sent. A row edited during the upload keeps
                        // its pending flag and goes out in a later batch.
                        onDuplicateKeyUpdate
                        .append(" ON DUPLICATE KEY UPDATE ")
                        .append("__dbsync_master_pk=VALUES(__dbsync_master_pk)")
                        .append(",__dbsync_pending_upload=IF(`version`=VALUES(`version`), 0, __dbsync_pending_upload)")
                        .append(",__dbsync_master_partial=IF(`version`=VALUES(`version`), VALUES(__dbsync_master_partial), __dbsync_master_partial)");
                    }

                    changeBuffer.start(tableName);
                    
                    // The batch is walked a second time, so the result set must allow beforeFirst.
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

                        String pk = localRS.getString("__dbsync_master_pk");
                        if (pk != null) {
                            insertQueryItems.append(pk);
                        }
                        else
                        {
                            if (isTableHidden(tableName)) {
                                // Hidden tables get master keys in row order starting from the
                                // first generated key, counting on consecutive auto-increment
                                // values. First key 500 and three rows without a master pk give
                                // 500, 501, 502. Each assigned key is recorded in changeBuffer.
                                insertQueryItems.append(masterPk);
                                changeBuffer.add(masterPk);
                                ++masterPk;
                            } else {
                                insertQueryItems.append(localRS.getString(pkName));
                            }
                        }

                        // Only a row no longer present locally is inserted rather than updated. It
                        // lands with pending_upload 2, which the cleanup step below looks for.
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
                    // Rows of this batch left with pending_upload 2 are deleted locally by pk and
                    // remotely by their master pk. The join limits this to the staged batch.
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
                        
                        // Three statements in one string, so the remote connection must accept
                        // several statements per execute. @disable_triggers is 0 during the delete
                        // and set to 1 afterwards.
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
            // Any failure closes all four resources and rethrows. The precise rethrow keeps the
            // throws clause at SQLException.
            DbUtils.close(localRS);
            DbUtils.close(remoteRS);
            DbUtils.close(localS);
            DbUtils.close(remoteS);

            throw t;
        }
    }
}
