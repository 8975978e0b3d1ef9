/*
 * Adds table-specific rules to a sync engine through the SyncOperations callbacks, using the local
 * connection. Before a job runs for either print table, it checks whether any p1011997 row, or any
 * p2011997 row with a matching local parent, is still flagged for upload. If one is, the job is
 * refused. After p1011997 or p2011997 finishes syncing, it deletes child and service rows whose
 * keys appear in dbsync_temp_deletions. The other callbacks do nothing or return fixed answers.
 */
package dorvitec;

import app.db.retry.DbConnection;
import app.mysqlutil.MySqlDbUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import dbsync.DbSlaveSync;
import dbsync.SyncOperations;

public class DatabaseSyncHook implements SyncOperations {
    private DorviTecService service;
    private DbSlaveSync stateListener;
    private DbConnection connection;
    private DbConnection remoteConnection;
    public DatabaseSyncHook( DorviTecService service, DbSlaveSync stateListener, DbConnection localConnection, DbConnection remoteConnection) {
        this.service = service;
        this.stateListener = stateListener;
        connection = localConnection;
        this.remoteConnection = remoteConnection;
    }

    @Override
    public void beforeSyncStarted() throws SQLException{

    }

    @Override
    public Boolean beforeJobExecute(String tabla) throws SQLException {
        // Only these two table names are gated, and every other table returns true. A null tabla
        // throws NullPointerException here.
        if( tabla.equals("impresion") || tabla.equals("impresion_pcocina")) {
            // Printing must wait until every pending account row has been uploaded
            Statement subQueryStatement = connection.createStatement();

            // Each branch and the union are all capped at one row, so the query only answers
            // whether anything is pending. The p2 branch ignores detail rows that have no local
            // p1011997 parent.
            ResultSet probablePendingUploadSET = subQueryStatement.executeQuery("(SELECT 1 FROM p1011997 WHERE __dbsync_pending_upload = 1 LIMIT 1) UNION ALL (SELECT 1 FROM p2011997 p2 JOIN p1011997 p1 ON (p1.n_parte = p2.n_parte) WHERE p2.__dbsync_pending_upload = 1 LIMIT 1) LIMIT 1");
            // isBeforeFirst is true only when the result set holds at least one row, which means
            // something is still waiting to upload.
            boolean mComprobar = probablePendingUploadSET.isBeforeFirst();
            probablePendingUploadSET.close();
            subQueryStatement.close();
            if( mComprobar) {
                DorviTecService.LOG.info("Interrumpiendo subida de impresion, quedan cuentas por subir");
                // Returning false stops this print job, so prints never go out ahead of the
                // accounts they refer to.
                return false;
            }

        }
        return true;
    }

    @Override
    public void afterTableSync( String tabla ) throws SQLException {
        if( tabla.equals("p1011997")) {
            // The left join combined with "is not null" works as an inner join. Only rows whose
            // n_parte equals a recorded table_pk are deleted.
            MySqlDbUtils.executeSql( connection,"delete p2011997 from p2011997 left join dbsync_temp_deletions on (`dbsync_temp_deletions`.`table_pk` = p2011997.n_parte) where `dbsync_temp_deletions`.`table_pk` is not null ");
            // These two service-table deletes match n_parte against table_master_pk, but still
            // filter on table_pk being non-null.
            MySqlDbUtils.executeSql( connection,"delete p1011997_serv from p1011997_serv left join dbsync_temp_deletions on (`dbsync_temp_deletions`.`table_master_pk` = p1011997_serv.`n_parte`) where `dbsync_temp_deletions`.`table_pk` is not null ");
            MySqlDbUtils.executeSql( connection,"delete p2011997_serv from p2011997_serv left join dbsync_temp_deletions on (`dbsync_temp_deletions`.`table_master_pk` = p2011997_serv.`n_parte`) where `dbsync_temp_deletions`.`table_pk` is not null ");
        } else if( tabla.equals("p2011997")) {
            // For detail-table syncs, service rows are matched by num instead of n_parte.
            MySqlDbUtils.executeSql( connection,"delete p2011997_serv from p2011997_serv left join dbsync_temp_deletions on (`dbsync_temp_deletions`.`table_master_pk` = p2011997_serv.`num`) where `dbsync_temp_deletions`.`table_pk` is not null ");
        }
    }

    @Override
    public void afterSyncCompleted(boolean all, boolean a) throws SQLException {
    }

    @Override
    public String modifyDownloadSelectStatement(String a, String b) throws SQLException {
        return null;
    }

    @Override
    public void afterJobExecute(String a) {
    }

    @Override
    public Boolean isColumnEnabled(String table, String columna) {
        // Every column of every table is reported as enabled.
        return true;
    }
}
