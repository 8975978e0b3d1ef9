/*
 * Runs a resumable, multi-phase background installation that prepares the local MySQL database for
 * synchronization and copies it to a remote server. runInstallation moves state.step1 through
 * phases 0 to 5: local preparation, wiping the remote database, per-table preparation and sliced
 * copying of schema tables, whole copying of the remaining local tables, and remote sync
 * bookkeeping. Within a phase, state.step2 holds the table index and state.step3 the primary-key
 * slice start. Each counter change is followed by config.save(), so a rerun skips finished work.
 * doInBackground reruns runInstallation after connection-type failures, the dump listeners and row
 * callbacks feed progressDialog, and onPostExecute reports the outcome to the InstallCallback.
 */
package app.galrolor;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.ui.SqlUtils;

import com.bratatix.tpvand2.pendientes;

import app.mysqlutil.ExecutorProvider;
import app.mysqlutil.MySqlDbUtils;

import app.schema.alter.NamedRef;
import app.schema.alter.SchemaManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.progress.LoadingDialog;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.tuple.Pair;

import db.ConnectionUtils;
import db.ResultSetUtils;
import dbutil.TableSyncer;

import dbsync.DbMigrator;
import dbsync.SlaveSyncManager;
import sync.SyncInstrumenter;
import dbsync.UuidSql;

import app.install.InstallSettings;
import app.install.PuntoventaMigration;

import app.log.ErrorLog;

import app.rpc.exception.RpcWrappedException;

import settings.AppSettings;
import dbsync.model.SyncSchema;
import dbsync.model.SyncTable;
import dbsync.model.TableRegistry;

/**
 * Owns both JDBC connections for the whole run; the open helpers reopen them on demand, and
 * runInstallation's finally block closes them.
 */
public class InstallUploadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Passed to the dump executor and used to build the dialog; it is set to null in onPostExecute
     * once the result has been delivered.
     */
    FragmentActivity activity;
    /**
     * Supplies the data sources, schema, install key and sale point id; config.save() is what
     * persists the step counters kept in state.
     */
    AppSettings config;
    InstallSettings state;

    /**
     * Both connections start null so the first open helper call creates them; doInBackground nulls
     * them again before a retry.
     */
    Connection localConnection = null;
    Connection remoteConnection = null;

    InstallCallback callback;

    /**
     * Set to an empty string on success, or to "ERROR: " plus the exception text; both exits from
     * the retry loop assign it before onPostExecute reads it.
     */
    String errorMessage;
    /**
     * Created in onPreExecute on the UI thread, then updated from the background thread and from
     * both dump listeners.
     */
    LoadingDialog progressDialog;

    public InstallUploadTask(FragmentActivity activity, AppSettings config, InstallSettings state, InstallCallback callback) {
        this.activity = activity;
        this.config = config;
        this.state = state;
        this.callback = callback;
    }

    /**
     * Reuses the open connection while isValid still confirms it; otherwise it closes the stale
     * one and opens a new one from the local data source with autocommit and repeatable-read
     * isolation. runInstallation calls this before each phase and table, so a dropped link is
     * replaced without restarting the phase.
     */
    private void openLocalConnection() throws SQLException {
        if(localConnection == null || !localConnection.isValid(5000)) {
            ConnectionUtils.close(localConnection);
            localConnection = config.getLocalDataSource().getConnection();
            localConnection.setAutoCommit(true);
            localConnection.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
        }
    }

    /**
     * Remote counterpart of openLocalConnection with the same reuse-or-reopen rule, drawing from
     * the remote data source.
     */
    private void openRemoteConnection() throws SQLException {
        if(remoteConnection == null || !remoteConnection.isValid(5000)) {
            ConnectionUtils.close(remoteConnection);
            remoteConnection = config.getRemoteDataSource().getConnection();
            remoteConnection.setAutoCommit(true);
            remoteConnection.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
        }
    }

    /**
     * Row-level progress callback for TableSyncer.updateColumns, shown against this table's
     * position in the schema; pos and max come straight from the callback.
     */
    private void reportRowProgress(SyncTable t, int idx, SyncSchema db, long pos, long max) {
        progressDialog.setProgress("Realizando cambios previos... (3) - Quedan " + (pos - max) + " filas"
                , t.getName(), max, pos, idx, db.getTables().size());
    }
    
    /**
     * Each phase runs only when state.step1 equals its number. It ends by setting the next number,
     * zeroing step2 and step3 and saving, so an interrupted run restarts at the first unfinished
     * phase, table or slice.
     */
    private void runInstallation() throws Exception {
        /* Tables sent as pending uploads when installing without sale data */
        Set<String> exportTablesForNoSaleData = new HashSet<>(Arrays.asList(new String[] {
                "b4011997",
                "cajonaut",
                "cobros_p1",
                "cierres",
                "cu011997",
                "logos",
                "logos2",
                "logos_debug",
                "movimientos_stock",
                "stock",
                "p1011997",
                "p2011997",
                "r1011997",
                "res_dataf",
                "reservas",
                "series",
                "v1011997",
                "x1011997",
                "x2011997",
                "y1011997",
                "y2011997",
        }));
        SyncSchema database = config.getSchema();
        // Used only to build the central sale point column updates added to each table's
        // initialization list.
        TableRegistry tableRegistry = TableRegistry.forDatabase("puntoventa_de_varios");

        // state must be the very object config holds, because the step counters are written to
        // state and made durable only through config.save().
        if(config.installSettings != state)
            throw new IllegalStateException();

        try {
            openLocalConnection();

            // A fresh install discards any saved configuration state before anything else is
            // written.
            if(state.step1 == 0) {
                config.clearState();
                config.save();
            }

            new SlaveSyncManager(database, localConnection, config.installKey);
            DbMigrator dbMigrator = new DbMigrator(database, config.getLocalDataSource(), null);
            SyncInstrumenter dbAdapter = new SyncInstrumenter(config.getLocalDataSource(), database, null);

            // Phase 0, local preparation: sync tables are dropped before being recreated and
            // triggers are dropped, so repeating this phase after a failure starts from the same
            // local layout.
            if(state.step1 == 0) {
                progressDialog.setProgress("Realizando comprobaciones previas...", "", 0, 1, 0, 1);
                // With a central server, the configured sale point id must be at least 1.
                if(state.hayCentral && config.salePointId <= 0)
                    throw new IllegalStateException("ID de puntoventa configurado debe ser mayor o igual a 1");

                progressDialog.setProgress("Eliminando tablas de sincronizador anterior (local)...", "", 0, 1, 0, 1);
                dbMigrator.dropSyncTables();

                progressDialog.setProgress("Creando tablas de sincronizador (local)...", "", 0, 1, 0, 1);
                dbMigrator.createSyncTables();

                progressDialog.setProgress("Creando columnas de sincronizador (local)...", "", 0, 1, 0, 1);
                dbAdapter.createColumns(null, true);

                progressDialog.setProgress("Eliminando triggers (local)...", "", 0, 0, 0, 0);
                dbAdapter.dropTriggers(null);

                progressDialog.setProgress("Realizando cambios previos... (1)", "", 0, 1, 0, 1);
                // Steps (1) and (2) run only with a central server.
                if(state.hayCentral) {
                    ResultSet pvRs = this.localConnection.createStatement().executeQuery("SELECT id FROM puntoventa");
                    // When puntoventa has several rows but puestos refers to exactly one of them,
                    // every other puntoventa row is deleted; with zero or several referenced ids,
                    // nothing is removed. Example: rows 1, 2 and 3 with puestos pointing only at 2
                    // leave just row 2.
                    if(ResultSetUtils.countRows(pvRs) > 1) {
                        pvRs.close();
                        ResultSet rs = this.localConnection.createStatement().executeQuery("SELECT DISTINCT pv.id id FROM puntoventa pv JOIN puestos pu ON (pu.puntoventa = pv.id)");
                        if(ResultSetUtils.countRows(rs) == 1) {
                            rs.first();
                            this.localConnection.createStatement().execute("DELETE FROM puntoventa WHERE id <> " + rs.getInt("id"));
                        }
                    }

                    this.localConnection.createStatement().executeUpdate("UPDATE parametros SET activo = 0 WHERE clave = 'NID100000'");

                    progressDialog.setProgress("Realizando cambios previos... (2)", "", 0, 1, 0, 1);
                    PuntoventaMigration.configurePuntoventa(database, this.localConnection, state.puntoventaId);
                }

                // Marks phase 0 done and resets the inner counters so that phase 1 starts clean.
                state.step1 = 1;
                state.step2 = 0;
                state.step3 = 0;
                config.save();
            }

            // The dialog's item list follows the schema's table order, the same order phase 2
            // walks with tableIndex.
            progressDialog.setItems(new ArrayList<>(database.getTables().keySet()));

            // Names are lower-cased on both sides so schema tables and actual MySQL tables match
            // regardless of case; any real table missing from the schema goes into otherTables for
            // phase 3.
            List<String> databaseTableNames = new ArrayList<>();
            for(SyncTable tab : database.getTables().values())
                databaseTableNames.add(tab.getName().toLowerCase());

            List<String> realDbTableNames = new ArrayList<>();
            for(String tab : MySqlDbUtils.listTableNames(localConnection))
                realDbTableNames.add(tab.toLowerCase());

            List<String> otherTables = new ArrayList<>();
            for(String t : realDbTableNames)
                if(!databaseTableNames.contains(t))
                    otherTables.add(t);

            // CREATE TABLE statements are read from the local database on every run, before phase
            // 2 needs them, and phase 2 looks them up by lower-case table name.
            Map<String, String> realDbSchemas = MySqlDbUtils.getCreateTableStatements(localConnection, realDbTableNames);
            // Phase 1 empties the remote database completely; it is saved as done right away, so a
            // retry never wipes tables already copied in phase 2.
            if(state.step1 == 1) {
                openRemoteConnection();
                MySqlDbUtils.dropAllObjects(remoteConnection);

                state.step1 = 2;
                state.step2 = 0;
                state.step3 = 0;
                config.save();
            }

            // Phase 2 prepares and copies each schema table in turn, with step2 holding the index
            // of the table in progress and step3 the primary-key slice within it.
            if(state.step1 == 2) {
                openLocalConnection();

                SchemaManager localDb = new SchemaManager(localConnection);
                int tableIndex = 0;
                for (SyncTable t : database.getTables().values()) {
                    // Skip tables already handled by a previous run
                    if(tableIndex < state.step2) {
                        tableIndex++;
                        continue;
                    }
                    else if(state.step2 != tableIndex) {
                        state.step2 = tableIndex;
                        state.step3 = 0;
                        config.save();
                    }

                    progressDialog.setProgress("Realizando cambios previos... (3)", t.getName(), 0, 1, tableIndex, database.getTables().size());

                    openLocalConnection();

                    // Pairs of column name and SQL expression that TableSyncer.updateColumns
                    // writes into every local row of the table to set its sync bookkeeping.
                    List<Pair<String, String>> initEnviar = new ArrayList<>();
                    // With noSaleData, tables in exportTablesForNoSaleData are marked dirty and
                    // pending upload with no sequence or master key, and their rows are not copied
                    // to the remote server below.
                    if(state.noSaleData && exportTablesForNoSaleData.contains(t.getName().toLowerCase())) {
                        initEnviar.add(Pair.of("__dbsync_seq", "NULL"));
                        initEnviar.add(Pair.of("__dbsync_master_pk", "NULL"));
                        initEnviar.add(Pair.of("__dbsync_dirty", "1"));
                        initEnviar.add(Pair.of("__dbsync_pending_upload", "1"));
                        initEnviar.add(Pair.of("__dbsync_partial", "0"));
                        initEnviar.add(Pair.of("__dbsync_master_partial", "0"));
                        initEnviar.add(Pair.of("__dbsync_uploader_id", "NULL"));
                        initEnviar.add(Pair.of("__dbsync_inserted_flag", "0"));
                        initEnviar.add(Pair.of("__dbsync_pending_fk_to_uuid", "1"));
                    }
                    else {
                        // Indexes whose names start with __dbsync_ are registered with keepIndex
                        // before clearTable is called for the table.
                        for (Map.Entry<String, List<NamedRef>> dbUq : localDb.getIndexes(t.getName()).entrySet()) {
                            if (dbUq.getKey().toLowerCase().startsWith("__dbsync_")) {
                                localDb.keepIndex(t.getName(), dbUq.getKey());
                            }
                        }
                        localDb.clearTable(t.getName());

                        // Every other table starts as already synchronized: sequence 1, not dirty,
                        // not pending, with the master key taken from the row's own primary key
                        // and a UUID built from the table name and primary key.
                        initEnviar.add(Pair.of("__dbsync_seq", "1"));
                        initEnviar.add(Pair.of("__dbsync_master_pk", SqlUtils.quoteIdentifier(t.getPrimaryKey())));
                        initEnviar.add(Pair.of("__dbsync_dirty", "0"));
                        initEnviar.add(Pair.of("__dbsync_pending_upload", "0"));
                        initEnviar.add(Pair.of("__dbsync_partial", "0"));
                        initEnviar.add(Pair.of("__dbsync_master_partial", "0"));
                        initEnviar.add(Pair.of("__dbsync_uploader_id", "NULL"));
                        initEnviar.add(Pair.of("__dbsync_inserted_flag", "0"));
                        initEnviar.add(Pair.of("__dbsync_uuid", UuidSql.uuidExpression(t.getName(), t.getPrimaryKey())));

                        // Each foreign key column gets a companion __dbsync_uuid_for_ column
                        // computed from the referenced table and that column.
                        for (Map.Entry<String, String> fk : database.getTable(t.getName()).getForeignKeys().entrySet()) {
                            initEnviar.add(Pair.of("__dbsync_uuid_for_" + fk.getKey(), UuidSql.uuidExpression(fk.getValue(), fk.getKey())));
                        }

                        // Only cu011997 keeps its foreign-key-to-UUID conversion pending; every
                        // other table marks it done.
                        if(t.getName().equals("cu011997")) {
                            initEnviar.add(Pair.of("__dbsync_pending_fk_to_uuid", "1"));
                        }
                        else {
                            initEnviar.add(Pair.of("__dbsync_pending_fk_to_uuid", "0"));
                        }

                        // With a central server, PuntoventaMigration adds its column updates for
                        // this table and the installed sale point id.
                        if(state.hayCentral) {
                            initEnviar.addAll(PuntoventaMigration.buildColumnUpdates(tableRegistry, t.getName(), state.puntoventaId));
                        }
                    }

                    // Copy of the loop counter, because the lambda can capture only effectively
                    // final locals.
                    final int currentIndex = tableIndex;
                    TableSyncer.updateColumns(this.localConnection, ConnectionUtils.quoteName(t.getName()), ConnectionUtils.quoteName(t.getPrimaryKey()),
                            null, initEnviar, 500, 100, (pos, max) -> {
                                reportRowProgress(t, currentIndex, database, pos, max);
                            });

                    progressDialog.setProgress("Enviando tabla al servidor (1)...", t.getName(), 0, 1, tableIndex, database.getTables().size());

                    openRemoteConnection();

                    // A schema table with no local CREATE TABLE statement stops the run with an
                    // IllegalStateException.
                    String st = realDbSchemas.get(t.getName().toLowerCase());

                    if(st == null) {
                        throw new IllegalStateException();
                    }

                    // Turning the statement into CREATE TABLE IF NOT EXISTS lets a resumed run
                    // replay it on a remote table that already exists; replaceFirst touches only
                    // the first occurrence.
                    if(!st.startsWith("CREATE TABLE IF NOT EXISTS"))
                        st = st.replaceFirst("CREATE TABLE", "CREATE TABLE IF NOT EXISTS");
                    ConnectionUtils.execute(this.remoteConnection, st);
                    // Rows are copied unless the table is one marked for upload in the noSaleData
                    // case; such tables get only their structure on the remote side.
                    if(!(state.noSaleData && exportTablesForNoSaleData.contains(t.getName().toLowerCase()))) {
                        // localMaxId bounds the slice loop; on an empty table MAX yields SQL NULL,
                        // getInt reads 0, and the loop still runs once for slice 0.
                        ResultSet rsT1 = this.localConnection.createStatement()
                                .executeQuery("SELECT MAX(" + ConnectionUtils.quoteName(t.getPrimaryKey()) + ") FROM " + ConnectionUtils.quoteName(t.getName()));
                        rsT1.first();
                        int localMaxId = rsT1.getInt(1);

                        // Removes remote rows from the resume point upward, so a slice cut off by
                        // a failure is copied again without duplicates; with step3 at 0, keys
                        // below 0 are left alone.
                        ConnectionUtils.execute(this.remoteConnection, "DELETE FROM " + ConnectionUtils.quoteName(t.getName()) + " WHERE " + ConnectionUtils.quoteName(t.getPrimaryKey()) + " >= " + state.step3);

                        // Copy rows in slices of 10000 primary key values
                        for (int slices = state.step3; slices <= localMaxId; slices += 10000) {
                            // Each slice covers 10000 key values, from step3 up to localMaxId, and
                            // its start is persisted before copying. Example: step3 0 and
                            // localMaxId 25000 give slices 0, 10000 and 20000, the last covering
                            // keys 20000 to 29999.
                            if(state.step3 != slices) {
                                state.step3 = slices;
                                config.save();
                            }

                            String limitSql = "(" + ConnectionUtils.quoteName(t.getPrimaryKey()) + " < " + (slices + 10000) + ")";
                            // The first slice has no lower bound, so keys below 0 travel with it;
                            // later slices are bounded on both sides, for example key < 20000 AND
                            // key >= 10000.
                            if (slices != 0)
                                limitSql = "(" + limitSql + " AND (" + ConnectionUtils.quoteName(t.getPrimaryKey()) + " >= " + slices + "))";

                            progressDialog.setProgress("Enviando tabla al servidor (2)...", t.getName(), slices, localMaxId, tableIndex, database.getTables().size());

                            // Dumps one table slice from the local server into the remote one,
                            // passing the host, port, catalog, user and password read from each
                            // unwrapped MySQL connection. The mysqldump-style options leave out
                            // database and table creation and triggers and routines, write blobs
                            // in hex, and restrict rows with the slice filter.
                            ExecutorProvider.copyTables(activity,
                                    localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getHost(),
                                    com.mysql.jdbc.ConnectionImplHack.getPort(localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class)),
                                    localConnection.getCatalog(),
                                    localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getUser(),
                                    (String) this.localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getProperties().get("password"),
                                    Arrays.asList(new String[]{ t.getName() }),
                                    Arrays.asList(new String[] {
                                            "--no-create-db",
                                            "--no-create-info",
                                            "--skip-triggers",
                                            "--skip-routines",
                                            "--hex-blob",
                                            "--complete-insert",
                                            "--skip-lock-tables",
                                            "--where=" + limitSql,
                                    }),
                                    new TableDumpListener(this, t, slices, localMaxId, tableIndex, database),
                                    remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getHost(),
                                    com.mysql.jdbc.ConnectionImplHack.getPort(remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class)),
                                    remoteConnection.getCatalog(),
                                    remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getUser(),
                                    (String) this.remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getProperties().get("password"),
                                    null,
                                    "SET wait_timeout = 30;"
                            );

                            // Advances the bar to the slice end, which can exceed localMaxId on
                            // the last slice.
                            progressDialog.setProgress("Enviando tabla al servidor (3)...", t.getName(), slices + 10000, localMaxId, tableIndex, database.getTables().size());

                            // After each slice lands, its remote rows are set to sequence 1,
                            // pending upload, uploader id 1 and no master key.
                            String st2 = "UPDATE " + SqlUtils.quoteIdentifier(t.getName()) + " SET ";
                            st2 += "__dbsync_seq = 1";
                            st2 += ", __dbsync_master_pk = NULL";
                            st2 += ", __dbsync_dirty = 0";
                            st2 += ", __dbsync_pending_upload = 1";
                            st2 += ", __dbsync_partial = 0";
                            st2 += ", __dbsync_master_partial = 0";
                            st2 += ", __dbsync_uploader_id = 1";
                            st2 += ", __dbsync_inserted_flag = 0 ";

                            // The NOT clause skips rows that already hold exactly these values, so
                            // repeating the statement for a resumed slice leaves them untouched.
                            st2 += "WHERE " + limitSql + " ";
                            st2 += "AND NOT (";
                            st2 += "__dbsync_seq = 1 ";
                            st2 += "AND __dbsync_master_pk IS NULL ";
                            st2 += "AND __dbsync_dirty = 0 ";
                            st2 += "AND __dbsync_pending_upload = 1 ";
                            st2 += "AND __dbsync_partial = 0 ";
                            st2 += "AND __dbsync_master_partial = 0 ";
                            st2 += "AND __dbsync_uploader_id = 1 ";
                            st2 += "AND __dbsync_inserted_flag = 0 ";
                            st2 += ")";

                            // The remote connection is revalidated after the dump and before the
                            // update.
                            openRemoteConnection();
                            try (Statement sliceStatement = this.remoteConnection.createStatement()) {
                                sliceStatement.execute(st2);
                            }
                        }
                    }

                    // tableIndex also counts skipped tables, so it stays aligned with state.step2.
                    tableIndex++;
                }

                state.step1 = 3;
                state.step2 = 0;
                state.step3 = 0;
                config.save();
            }

            // Phase 3 copies the tables found locally but absent from the schema, whole and with
            // their definitions, resuming at the otherTables index stored in step2.
            if(state.step1 == 3) {
                openLocalConnection();
                openRemoteConnection();

                for(int i = state.step2; i < otherTables.size(); i++) {
                    if(state.step2 != i) {
                        state.step1 = 3;
                        state.step2 = i;
                        state.step3 = 0;
                        config.save();
                    }

                    String table = otherTables.get(i);

                    progressDialog.setProgress("Enviando otras tablas al servidor (" + table + ")...", table, 0, 1, i, otherTables.size());
                    // The row count becomes the progress maximum that OtherTablesDumpListener
                    // reports against.
                    long tableRowCount = MySqlDbUtils.countRows(localConnection, table);
                    // Unlike the sliced copy, this dump keeps table creation and has no row
                    // filter.
                    ExecutorProvider.copyTables(activity,
                            localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getHost(),
                            com.mysql.jdbc.ConnectionImplHack.getPort(localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class)),
                            localConnection.getCatalog(),
                            localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getUser(),
                            (String) this.localConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getProperties().get("password"),
                            Arrays.asList(new String[]{ table }),
                            Arrays.asList(new String[] {
                                    "--no-create-db",
                                    "--skip-triggers",
                                    "--skip-routines",
                                    "--hex-blob",
                                    "--complete-insert",
                                    "--skip-lock-tables"
                            }),
                            new OtherTablesDumpListener(this, tableRowCount, i, otherTables),
                            remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getHost(),
                            com.mysql.jdbc.ConnectionImplHack.getPort(remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class)),
                            remoteConnection.getCatalog(),
                            remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getUser(),
                            (String) this.remoteConnection.unwrap(com.mysql.jdbc.ConnectionImpl.class).getProperties().get("password"),
                            null,
                            "SET wait_timeout = 30;"
                    );
                }

                state.step1 = 4;
                state.step2 = 0;
                state.step3 = 0;
                config.save();
            }

            // Phase 4 resets the remote sync bookkeeping: slave 1 is registered with this
            // install's key, and every schema table gets one download progress row and one
            // transaction sequence row.
            if(state.step1 == 4) {
                openLocalConnection();
                openRemoteConnection();

                // NO_AUTO_VALUE_ON_ZERO makes MySQL store an explicit 0 in an auto-increment
                // column instead of generating a new value, which the id = 0 inserts below depend
                // on.
                ConnectionUtils.execute(remoteConnection, "SET sql_mode = 'NO_AUTO_VALUE_ON_ZERO'");
                ConnectionUtils.execute(remoteConnection, "DELETE FROM dbsync_slaves");
                ConnectionUtils.execute(remoteConnection, "INSERT INTO dbsync_slaves SET id = 1, install_key = " + SqlUtils.quoteString(config.installKey));
                ConnectionUtils.execute(remoteConnection, "DELETE FROM dbsync_slave_download_progress");
                ConnectionUtils.execute(remoteConnection, "DELETE FROM dbsync_transaction_sequence");
                for (SyncTable t : database.getTables().values()) {
                    ConnectionUtils.execute(remoteConnection, "INSERT INTO dbsync_slave_download_progress SET slave_id = 1, `table` = " + SqlUtils.quoteString(t.getName()) + ", last_seq = 2, last_pk = 0, rewind_seq = NULL");
                    ConnectionUtils.execute(remoteConnection, "INSERT INTO dbsync_transaction_sequence SET `table` = " + SqlUtils.quoteString(t.getName()) + ", seq = 10");
                }
                ConnectionUtils.execute(remoteConnection, "UPDATE dbsync_config SET `value` = 0 WHERE `key` = 'instrumentation_version';");

                // Rows with id 0 are removed first, so the central rows inserted next do not clash
                // with copied ones; without a central server, no id 0 rows remain.
                ConnectionUtils.execute(remoteConnection, "DELETE FROM almacenes WHERE id_puntoventa = 0");
                ConnectionUtils.execute(remoteConnection, "DELETE FROM puntoventa WHERE id = 0");
                ConnectionUtils.execute(remoteConnection, "DELETE FROM puestos WHERE id = 0");

                if(state.hayCentral) {
                    ConnectionUtils.execute(remoteConnection, "INSERT INTO puntoventa SET id = 0, numero = 0, nombre = " + SqlUtils.quoteString("CENTRAL"));
                    ConnectionUtils.execute(remoteConnection, "INSERT INTO puestos SET id = 0, puntoventa = 0, id_puntoventa_central = 0, nombre = " + SqlUtils.quoteString("CENTRAL"));
                    ConnectionUtils.execute(remoteConnection, "INSERT INTO almacenes SET id_puntoventa = 0, nombre = " + SqlUtils.quoteString("Almacen por defecto"));
                }

                // Step 5 marks the whole installation complete; later runs skip every phase block.
                state.step1 = 5;
                state.step2 = 0;
                state.step3 = 0;
                config.save();
            }
        } finally {
            // Closing here does not clear the fields; the open helpers replace the closed
            // connections because isValid returns false on a closed connection.
            DbUtils.closeQuietly(remoteConnection);
            DbUtils.closeQuietly(localConnection);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Reruns runInstallation until it succeeds or fails with an error that is neither a
        // connection error nor an RpcWrappedException; the saved step counters make each rerun
        // continue where the last one stopped.
        while(true) {
            try {
                runInstallation();
                errorMessage = "";
                break;
            }
            catch(Exception ex) {
                // Every failure is logged, including the ones that lead to a retry.
                ErrorLog.write("Error en instalacion de sincronizador (InstallUploadTask)", Log.getStackTraceString(ex));

                if(!ConnectionUtils.isConnectionError(ex) && !(ex instanceof RpcWrappedException)) {
                    errorMessage = "ERROR: " + ex.toString();
                    break;
                }
                else {
                    // Connections are dropped so the next attempt opens fresh ones.
                    ConnectionUtils.close(localConnection);
                    ConnectionUtils.close(remoteConnection);

                    localConnection = null;
                    remoteConnection = null;
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground has returned.
        progressDialog.dismiss();

        // The first argument is true exactly when errorMessage is non-empty, that is, when the run
        // stopped on an error that was not retried.
        if(callback != null)
            callback.onInstallFinished(!errorMessage.isEmpty(), errorMessage, state);

        // Releases the activity reference once the callback has run.
        activity = null;

        // Clears the indicator colour that onPreExecute set to blue.
        pendientes.setIndicatorColor(0);
    }

    @Override
    protected void onPreExecute() {
        // The dialog must exist before doInBackground starts, because runInstallation and the
        // listeners write progress to it from the background thread.
        progressDialog = LoadingDialog.createWithTitle(activity, "Instalación de central");
        progressDialog.setCancelEnabled(true);
        progressDialog.show();

        pendientes.setIndicatorColor(Color.BLUE);
    }
}
