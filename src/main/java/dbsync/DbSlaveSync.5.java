package dbsync;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.db.retry.DbConnection;

import app.exception.StorageException;
import app.exception.RecordNotReadyException;
import app.exception.ConfigException;
import app.exception.DatabaseException;

import model.SyncSchema;
import model.ConnectionSchema;
import model.ChangeBuffer;
import model.SettingsStore;

public class DbSlaveSync
{
    private int retryCount;
    private int hours;

    private ConnectionSchema slave;
    private DbConnection localConnection, remoteConnection;

    private boolean[] pendingFlags = new boolean[2];
    private boolean[] doneFlags = new boolean[2];
    private boolean enabled = true;
    private ChangeBuffer changeBuffer = new ChangeBuffer();

    public Set<String> localTables = new HashSet<>();
    public Set<String> dirtyTables = new HashSet<>();

    private SyncSchema dataSource;

    // Resuelve las claves ajenas negativas de las filas parciales a partir de los uuid de las tablas referenciadas
    public boolean updatePartialRows(Connection mysqliLocal, String tableName, String tableName2) throws SQLException
    {
        String stringQuery;
        // The keys are read from tableName2 but applied to rows of tableName.
        Map<String, String> relationships = getForeignKeys(tableName2);      // columna -> tabla referenciada
        // The table must have an index named __dbsync_partial, or MySQL rejects the statement.
        stringQuery = "UPDATE `" + tableName + "` t FORCE INDEX (__dbsync_partial) \n";
        int i = -1;
        // Seed values keep the chains valid SQL when nothing is added. With no relationships the
        // flag becomes 0, and the WHERE (0 OR 1) picks up every partial row.
        String stringWhere = "0";
        String stringWhereClear = "0";
        String stringWhereNoDelete = "1";
        for (Map.Entry<String, String> entry : relationships.entrySet())
        {
            // Every relationship uses up an alias number, even when it gets no join, so the SET
            // loop can rebuild the same names.
            i++;
            String columnID = entry.getKey();
            String refTable = entry.getValue();
            if (matchesExemption(tableName, columnID, refTable))
            {
                String tablePk = getPrimaryKeyName(refTable);

                String localFkAlias = "fk" + i;
                // Only hidden referenced tables are joined. Other columns are left as they are.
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
        // A row stays partial while any negative key still has no matching local row. Otherwise
        // the flag drops to 0.
        stringQuery += "t.__dbsync_partial = IF((" + stringWhere + "), t.__dbsync_partial, 0) \n";

        i = -1;
        // Sustituye las claves negativas por las de la fila local referenciada
        for (Map.Entry<String, String> entry : relationships.entrySet())
        {
            // Counted before the filter, as in the join loop, so each column gets back the alias
            // its join was given. Skipped entries still use up a number.
            i++;
            String columnID = entry.getKey();
            String refTable = entry.getValue();
            if (!matchesExemption(tableName, columnID, refTable))
                continue;
            String tablePk = getPrimaryKeyName(refTable);
            String localFkAlias = "fk" + i;
            if (isTableHidden(refTable))
                stringQuery += ",t.`" + columnID + "` = IF(t.`" + columnID + "` < 0 AND " + localFkAlias + ".`" + tablePk + "` IS NOT NULL, " + localFkAlias + ".`" + tablePk + "`, t.`" + columnID + "`) \n";
            else
                continue;
        }
        if (tableName.equals("cu011997"))
        {
            // Assumes the three header joins for cu011997 were added right after the relationship
            // loop, in this order: v1011997, p1011997, r1011997. The COALESCE reads id, n_parte
            // and id from those joins in that same order.
            i++;

            String localFkCuAlias = "fk" + i;
            String localFkVAlias = "fk" + (i + 1);
            String localFkrAlias = "fk" + (i + 2);
            stringQuery += ",t.`id_cabecera` = IF(t.`id_cabecera` < 0 AND COALESCE(" + localFkCuAlias + ".id, " + localFkVAlias + ".n_parte, " + localFkrAlias + ".id) IS NOT NULL, COALESCE(" + localFkCuAlias + ".id, " + localFkVAlias + ".n_parte, " + localFkrAlias + ".id), t.`id_cabecera`) \n";
        }

        stringQuery += "WHERE \n";
        stringQuery += "t.__dbsync_partial = 1 \n";
        // Touches only partial rows that have a key it can resolve now, or no key left to resolve.
        stringQuery += "AND (" +
            "(" + stringWhereClear + ") " +
            "OR " +
            "(" + stringWhereNoDelete + ")" +
            ") \n";
        int rows = mysqliLocal.createStatement().executeUpdate(stringQuery);
        // False when no row changed, including when nothing was resolvable.
        boolean isOk = rows > 0;

        return isOk;
    }

    public String getPrimaryKeyName(String tableName)
    {
        try
        {
            // A table or key missing from the schema shows up here as a NullPointerException.
            return dataSource.getTable(tableName).getPrimaryKey();
        }
        catch (NullPointerException e)
        {
            throw new RuntimeException("Error leyendo campo 'pk' de domain_data.json para " + tableName);
        }
    }

    public ConnectionSchema openSyncRecord(String module, String mac) throws SQLException, ConfigException, StorageException, RecordNotReadyException
    {
        try
        {
            slave = ConnectionSchema.load(remoteConnection, mac);
            // A stop request is handled before the lock checks. The stop is saved before throwing,
            // so the request is consumed only once.
            if (slave.isStopRequested())
            {
                slave.setStopped(true);
                slave.setStopRequested(false);
                slave.save(remoteConnection);
                throw new StorageException();
            }
            // Locked or locally desynced records fail without writing anything to the record.
            if (slave.isLocked())
                throw new RecordNotReadyException();
            if (SettingsStore.get(localConnection, "local_desynced", "0").equals("1"))
                throw new RecordNotReadyException();
            // Fields are set only once every check has passed. Then the claimed record is saved.
            retryCount = 0;
            hours = slave.getHours();
            slave.setModule(module);
            slave.setStatus(400);
            slave.setStopped(false);
            slave.setStartDate(new Date());
            slave.save(remoteConnection);
        }
        catch (DatabaseException ex)
        {
            throw new ConfigException();
        }
        return slave;
    }

    public void configureConnections(DbConnection localConnection, DbConnection remoteConnection) throws SQLException
    {
        this.localConnection = localConnection;
        this.remoteConnection = remoteConnection;
        // These are session settings, so each connection needs its own copy. UTC keeps time values
        // the same on both servers.
        executeStatement(localConnection, "SET @disable_triggers := 1");
        executeStatement(remoteConnection, "SET @disable_triggers := 1");
        executeStatement(localConnection, "SET time_zone = '+00:00'");
        executeStatement(remoteConnection, "SET time_zone = '+00:00'");
        // Clears the state left by any earlier sync before the new connection info is stored.
        slave = null;
        pendingFlags[0] = pendingFlags[1] = false;
        doneFlags[0] = doneFlags[1] = false;
        storeConnectionInfo();
    }

}
