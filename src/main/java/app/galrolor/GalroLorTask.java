/*
 * Installs a point-of-sale client as a resumable background job. It can create the point-of-sale
 * record on the remote MySQL server, either by copying another one's parameters or by inserting
 * defaults. It then prepares remote sync objects, copies schema and data into the local database,
 * applies per-point-of-sale prices, resets sync bookkeeping columns, optionally refills quick
 * tables and finalizes. Progress is kept in installInfo.step1/step2/step3 and followed by
 * settings.save() after each unit of work, so a rerun of runInstallSteps skips finished stages and
 * tables. run() retries after connection errors or RpcWrappedException with freshly reopened
 * connections, and reports the final outcome on the UI thread through resultHandler. The
 * prepare*Row methods are per-row transformers handed to MySqlDbUtils.copyQuery when cloning
 * another point of sale's rows.
 */
package app.galrolor;

import android.app.Activity;
import android.util.Log;

import com.bratatix.tpvand2.AppFlags;

import app.install.InstallSettings;
import app.log.ErrorLog;
import app.migration.ConfigUpgrader;
import app.model.ConnectionSettings;
import app.mysqlutil.ExecutorProvider;
import app.mysqlutil.MySqlDbUtils;
import app.rpc.exception.RpcWrappedException;
import app.ui.DialogUtils;
import app.ui.SqlUtils;
import app.ui.progress.LoadingDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;

import db.ConnectionUtils;
import db.ResultSetUtils;
import dbutil.TableSyncer;

import app.core.UiThread;

import dbsync.DbMigrator;
import dbsync.SlaveSyncManager;

import settings.AppSettings;
import dbsync.model.SyncLink;
import dbsync.model.SyncSchema;
import dbsync.model.SyncTable;
import dbsync.model.TableRegistry;

/**
 * Meant to run off the UI thread: dialog display and the final callbacks are posted through
 * UiThread, while the database work happens on the calling thread.
 */
public class GalroLorTask implements Runnable {
    Activity activity;
    AppSettings settings;
    /**
     * Holds the install options and the stage checkpoints step1 (stage), step2 (table index within
     * a stage) and step3 (resume position inside one table copy).
     */
    InstallSettings installInfo;
    InstallCallback resultHandler;
    /**
     * Built in the constructor from the activity and dismissed by onError or onSuccess.
     */
    private LoadingDialog progressDialog;

    /**
     * Remote connection plus the sync manager and migrator built for it; openConnections recreates
     * all three together whenever the connection is found closed.
     */
    private Connection remoteConnection;
    private SlaveSyncManager remoteSync;
    private DbMigrator remoteStore;

    /**
     * Local counterpart of the remote trio; localStore is built from settings.getLocalDataSource()
     * rather than from localConnection.
     */
    private Connection localConnection;
    private SlaveSyncManager localSync;
    private DbMigrator localStore;

    public GalroLorTask(Activity activity, AppSettings settings, InstallSettings installInfo, InstallCallback resultHandler)
    {
        this.activity = activity;
        // Always uses the shared settings instance, not the one passed in
        this.settings = AppSettings.getInstance();
        this.installInfo = installInfo;
        this.resultHandler = resultHandler;

        this.progressDialog = LoadingDialog.createWithTitle(activity, "Instalación de punto de venta");
    }

    /**
     * Row transformer for copying codescape rows: strips every __dbsync bookkeeping column, drops
     * id and points the row at the new point of sale. The call site passes codescapeIds with
     * "id","id", and prepareImpresoraRow reads that map as old id to new id.
     */
    private SortedMap prepareCodescapeRow(SortedMap row)
    {
        // Keys are snapshotted into a list first because removing entries while iterating the
        // map's live key set could throw ConcurrentModificationException; every prepare*Row method
        // below repeats this pattern.
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Like prepareCodescapeRow, but also rewrites id_esc through codescapeIds. For example, with
     * {7→42}, id_esc 7 becomes 42, while id_esc 9, or a null id_esc, is left as it was. If the
     * optional codescape copy failed, the map is empty and every id_esc keeps its source value.
     */
    private SortedMap prepareImpresoraRow(Map<Integer, Integer> codescapeIds, SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("puntoventa", installInfo.puntoventaId);

        // Precondition: id_esc must come back as an Integer or null for this cast to hold.
        Integer oldEscaperId = (Integer) row.get("id_esc");
        if (oldEscaperId != null && codescapeIds.containsKey(oldEscaperId)) {
            row.put("id_esc", codescapeIds.get(oldEscaperId));
        }

        return row;
    }

    /**
     * Same cleanup as the codescape rows, for impaux rows; no ids are remapped.
     */
    private SortedMap prepareImpauxRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * This table names its point-of-sale column id_puntoventa rather than puntoventa.
     */
    private SortedMap prepareArtPuntoventaRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("id_puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Same as prepareArtPuntoventaRow, for fracc_puntosventa rows, which also use the
     * id_puntoventa column.
     */
    private SortedMap prepareFraccPuntoventaRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("id_puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Checkpoint callback for TableSyncer.copyTable. The second reported number plus one is stored
     * in step3 and saved at once, and step3 is the resume argument passed to copyTable on the next
     * attempt. A report of (…, 5000), for example, stores 5001.
     */
    private void onCopyProgress(long processed, long total)
    {
        installInfo.step3 = (int) total + 1;
        settings.save();
    }

    /**
     * Run synchronously on the UI thread at the start of runInstallSteps, so the dialog is visible
     * before any database work begins.
     */
    private void showPreparing()
    {
        progressDialog.setProgress("Preparando, espere por favor...", "", 0, 0, 0, 0);
        progressDialog.show();
    }

    /**
     * Unlike the other transformers, this removes id_inc and keeps id, so copied puestos rows keep
     * their source id values under the new puntoventa.
     */
    private SortedMap preparePuestoRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id_inc");
        row.put("puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Standard cleanup for fam_puestos rows: bookkeeping columns and id removed, puntoventa set to
     * the new point of sale.
     */
    private SortedMap prepareFamPuestoRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Cleans almacenes rows and sets id_puntoventa. The call site fills almacenIds (old id to new
     * id), which the articulo_almacen and zonas copies then read, so almacenes must be copied
     * before both.
     */
    private SortedMap prepareAlmacenRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("id_puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * The only transformer that can reject a row. If id_almacen is null or absent from almacenIds,
     * it returns null, which the call site treats as dropping the row. With {3→15}, a row with
     * id_almacen 3 is kept as 15, and a row with id_almacen 8 is dropped.
     */
    private SortedMap prepareArticuloAlmacenRow(Map<Integer, Integer> almacenIds, SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("id_puntoventa", installInfo.puntoventaId);

        Integer oldWarehouseId = (Integer)row.get("id_almacen");
        if (oldWarehouseId != null && almacenIds.containsKey(oldWarehouseId)) {
            row.put("id_almacen", almacenIds.get(oldWarehouseId));
        } else {
            return null; // Drop this row
        }

        return row;
    }

    /**
     * Remaps id_almacen through almacenIds but, unlike articulo_almacen, keeps an unmapped row
     * with its old warehouse id. The call site fills zonaIds from these rows for the later mesas
     * copy.
     */
    private SortedMap prepareZonaRow(Map<Integer, Integer> almacenIds, SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        Integer oldWarehouseId = (Integer)row.get("id_almacen");
        if (oldWarehouseId != null && almacenIds.containsKey(oldWarehouseId)) {
            row.put("id_almacen", almacenIds.get(oldWarehouseId));
        }
        row.put("puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * The sala column holds a zone id, so it is remapped through zonaIds filled by the zonas copy;
     * unmapped values are kept unchanged.
     */
    private SortedMap prepareMesaRow(Map<Integer, Integer> zonaIds, SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        Integer oldZoneId = (Integer)row.get("sala");
        if (oldZoneId != null && zonaIds.containsKey(oldZoneId)) {
            row.put("sala", zonaIds.get(oldZoneId));
        }
        row.put("puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Overwrites the ptosventa list with only the new point of sale. An empresa selected because
     * its list contained the source point of sale is therefore copied as a row belonging to the
     * new one alone.
     */
    private SortedMap prepareEmpresaRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("ptosventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Posted to the UI thread by run() when a failure is not retried. The message is "class:
     * message". For example, the message-less IllegalStateException from runInstallSteps shows as
     * "java.lang.IllegalStateException: null".
     */
    private void onError(Exception e)
    {
        DialogUtils.dismissSafely(progressDialog);

        String errorMessage = e.getClass().getName() + ": " + e.getMessage();
        // Exact class match: the user-facing RuntimeException thrown by openConnections shows only
        // its text, while any RuntimeException subclass still shows its class name.
        if (e.getClass().equals(RuntimeException.class)) {
            // Hide exception name in this case
            errorMessage = e.getMessage();
        }

        // The first argument true marks the install as failed; installInfo is passed back with its
        // checkpoints as they stood.
        resultHandler.onInstallFinished(true, errorMessage, installInfo);
    }

    private void onSuccess()
    {
        DialogUtils.dismissSafely(progressDialog);

        // false with an empty message marks success.
        resultHandler.onInstallFinished(false, "", installInfo);
    }

    /**
     * Each side is rebuilt only when ConnectionUtils.isClosed reports its connection closed, and
     * its sync manager and migrator are recreated at the same time. It is called at the start,
     * before each table download and at stage 3, so a connection closed by run() between attempts
     * is replaced.
     */
    private void openConnections() throws SQLException {
        SyncSchema schema = settings.getSchema();

        if (ConnectionUtils.isClosed(localConnection)) {
            try {
                localConnection = MySqlDbUtils.openConnection(
                        ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort,
                        ConnectionSettings.mysqlDbName,
                        ConnectionSettings.getUser(),
                        ConnectionSettings.getPassword()
                );
                // Both sync managers are constructed with settings.installKey.
                localSync = new SlaveSyncManager(schema, localConnection, settings.installKey);
                localStore = new DbMigrator(schema, settings.getLocalDataSource(), null);
            } catch (SQLException e) {
                // A local connection failure is turned into a plain RuntimeException carrying a
                // user-facing message, which onError shows without the class name. Any other
                // SQLException is rethrown unchanged.
                if (ConnectionUtils.isConnectionError(e)) {
                    throw new RuntimeException("Error conectando a base de datos local, por favor comprueba que el motor de base de datos esta instalado y funcionando.", e);
                } else {
                    throw e;
                }
            }
        }

        // The remote side has no such wrapping, so its SQLExceptions reach run() as they are,
        // where connection errors lead to a retry.
        if (ConnectionUtils.isClosed(remoteConnection)) {
            remoteConnection = MySqlDbUtils.openConnection(
                    settings.remoteHost,
                    settings.remoteDatabase,
                    settings.remoteUser,
                    settings.remotePassword
            );
            remoteSync = new SlaveSyncManager(schema, remoteConnection, settings.installKey);
            remoteStore = new DbMigrator(schema, settings.getRemoteDataSource(), null);
        }
    }

    /**
     * Standard cleanup for parametros rows: bookkeeping columns and id removed, puntoventa set to
     * the new point of sale.
     */
    private SortedMap prepareParametroRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("puntoventa", installInfo.puntoventaId);

        return row;
    }

    /**
     * Also rewrites clave_paso with a prefix: for point of sale 12 and key "ABC" the stored key
     * becomes "COPIA_12_ABC". A null clave_paso throws NullPointerException, which the caller's
     * SQLException catch for this optional table does not absorb.
     */
    private SortedMap prepareParametros2Row(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("puntoventa", installInfo.puntoventaId);

        String originalKey = row.get("clave_paso").toString();
        row.put("clave_paso", "COPIA_" + installInfo.puntoventaId + "_" + originalKey);

        return row;
    }

    /**
     * Same clave_paso rewrite as prepareParametros2Row, applied to botones rows.
     */
    private SortedMap prepareBotonRow(SortedMap row)
    {
        List<String> columns = new ArrayList<>(row.keySet());
        for (String c : columns) {
            if (c.startsWith("__dbsync")) {
                row.remove(c);
            }
        }
        row.remove("id");
        row.put("puntoventa", installInfo.puntoventaId);

        String originalKey = row.get("clave_paso").toString();
        row.put("clave_paso", "COPIA_" + installInfo.puntoventaId + "_" + originalKey);

        return row;
    }

    /**
     * Repeats runInstallSteps until it completes or fails with an error that is not retried.
     * Because every stage checkpoints its progress, each retry resumes rather than starting over.
     */
    @Override
    public void run() {
        while (true) {
            try {
                runInstallSteps();
                break;
            } catch (Exception e) {
                // Every failure is logged, including those that will be retried.
                ErrorLog.write("Error en instalacion de sincronizador (InstallDownloadTask)", Log.getStackTraceString(e));

                // Cleanup and try again if possible
                ConnectionUtils.closeQuietly(localConnection);
                // Both connections are closed and nulled so that the next attempt's
                // openConnections builds new ones, along with new sync managers.
                ConnectionUtils.closeQuietly(remoteConnection);
                localConnection = null;
                remoteConnection = null;

                // Retries only for connection errors or RpcWrappedException; anything else is
                // reported once through onError and the task ends.
                boolean needToRepeat = ConnectionUtils.isConnectionError(e);
                if (e instanceof RpcWrappedException) needToRepeat = true;

                if (!needToRepeat) {
                    UiThread.runOnUi(()-> onError(e));
                    return;
                }
            }
        }

        // On completion the connections are released before success is posted to the UI thread.
        ConnectionUtils.closeQuietly(localConnection);
        ConnectionUtils.closeQuietly(remoteConnection);
        localConnection = null;
        remoteConnection = null;

        UiThread.runOnUi(()-> onSuccess());
    }

    /**
     * Stages are gated on step1 from 0 to 6, and each finished stage advances it and calls
     * settings.save(). An exception mid-stage leaves step1 unchanged, so the retry reruns that
     * stage, and stages 2 and 4 resume per table through step2. When step1 is already 7, only the
     * preparation, the connections and the table listing run.
     */
    public void runInstallSteps() throws Exception
    {
        // Blocks until the dialog is shown on the UI thread.
        UiThread.runOnUiSync(()-> showPreparing());

        // The checkpoints are written into installInfo and followed by settings.save(); this
        // identity check ensures installInfo is the very object that settings holds.
        if (settings.installSettings != installInfo) {
            throw new IllegalStateException();
        }

        // A fresh install (step1 0) clears the stored state before anything else runs.
        if (installInfo.step1 == 0) {
            settings.clearState();
            settings.save();
        }

        TableRegistry reg = TableRegistry.forProfile("puntoventa_de_varios");
        SyncSchema schema = settings.getSchema();

        openConnections();

        // Stage 0: create the point-of-sale record on the remote server if needed.
        if (installInfo.step1 == 0) {
            Statement st = remoteConnection.createStatement();

            ResultSet res = st.executeQuery("SELECT 1 FROM puntoventa WHERE id = " + installInfo.puntoventaId);
            // Creation happens only if it was requested and no puntoventa row with this id exists
            // yet. Otherwise the whole block is skipped and the stage still advances to 1.
            boolean needCreate = installInfo.createPuntoventa && ResultSetUtils.isEmpty(res);

            if (needCreate) {
                // The inserts and copies below form one remote transaction. The
                // setAutoCommit(true) at the end of the block commits them, as JDBC specifies for
                // a change of auto-commit mode during a transaction.
                remoteConnection.setAutoCommit(false);

                // The new point of sale's id is also used as its numero.
                st.execute("INSERT INTO puntoventa SET id = " + installInfo.puntoventaId + ", numero = " + installInfo.puntoventaId
                    + ", nombre = " + SqlUtils.quote(installInfo.puntoventaNombre));

                // Cloning branch. The copy order matters because id maps are filled before they
                // are read: almacenes before articulo_almacen and zonas, zonas before mesas, and
                // codescape before impresoras.
                if (installInfo.copyParametrosFromPuntoventa) {
                    // Puestos
                    MySqlDbUtils.copyQuery(remoteConnection, "puestos",
                            "SELECT * FROM puestos WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId, row -> preparePuestoRow(row));
                    // Familias de puestos
                    MySqlDbUtils.copyQuery(remoteConnection, "fam_puestos",
                            "SELECT * FROM fam_puestos WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId, row -> prepareFamPuestoRow(row));
                    // Almacenes
                    Map<Integer, Integer> almacenIds = new HashMap<>();
                    MySqlDbUtils.copyQuery(remoteConnection, "almacenes",
                            "SELECT * FROM almacenes WHERE id_puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                            row -> prepareAlmacenRow(row), almacenIds, "id", "id");
                    // Articulos por almacen
                    MySqlDbUtils.copyQuery(remoteConnection, "articulo_almacen",
                            "SELECT * FROM articulo_almacen WHERE id_puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                            row -> prepareArticuloAlmacenRow(almacenIds, row));
                    // Zonas
                    Map<Integer, Integer> zonaIds = new HashMap<>();
                    MySqlDbUtils.copyQuery(remoteConnection, "zonas",
                            "SELECT * FROM zonas WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                            row -> prepareZonaRow(almacenIds, row), zonaIds, "id", "id");
                    // Mesas
                    MySqlDbUtils.copyQuery(remoteConnection, "mesas",
                            "SELECT * FROM mesas WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                            row -> prepareMesaRow(zonaIds, row));
                    // Empresa
                    if (installInfo.createEmpresa) {
                        remoteSync.removeSlaveFromList("empresas", "ptosventa", installInfo.puntoventaId, null);
                        // The source id is matched inside the comma list after spaces are removed:
                        // copying from 5, a ptosventa of "3, 5" becomes "3,5" and FIND_IN_SET
                        // returns 2, so the row is copied.
                        MySqlDbUtils.copyQuery(remoteConnection, "empresas",
                            "SELECT * FROM empresas WHERE FIND_IN_SET(" + installInfo.copyParametrosFromPuntoventaId + ", REPLACE(ptosventa, ' ', '')) > 0", row -> prepareEmpresaRow(row));
                    }
                    // Parametros
                    MySqlDbUtils.copyQuery(remoteConnection, "parametros",
                            "SELECT * FROM parametros WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId, row -> prepareParametroRow(row));
                    // parametros2, botones, codescape, impresoras and impaux are optional: an
                    // SQLException from any of them is swallowed and the copy continues with the
                    // next table.
                    try {
                        MySqlDbUtils.copyQuery(remoteConnection, "parametros2",
                                "SELECT * FROM parametros2 WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId, row -> prepareParametros2Row(row));
                    } catch (SQLException ex) {
                        // Optional table
                    }
                    try {
                        MySqlDbUtils.copyQuery(remoteConnection, "botones",
                                "SELECT * FROM botones WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId, row -> prepareBotonRow(row));
                    } catch (SQLException ex) {
                        // Optional table
                    }
                    // Impresoras y escapes
                    Map<Integer, Integer> codescapeIds = new HashMap<>();
                    try {
                        MySqlDbUtils.copyQuery(remoteConnection, "codescape",
                                "SELECT * FROM codescape WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                                row -> prepareCodescapeRow(row), codescapeIds, "id", "id");
                    } catch (SQLException ex) {
                        // OPTIONAL TABLE
                    }
                    try {
                        MySqlDbUtils.copyQuery(remoteConnection, "impresoras",
                                "SELECT * FROM impresoras WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                                row -> prepareImpresoraRow(codescapeIds, row));
                    } catch (SQLException ex) {
                        // OPTIONAL TABLE
                    }
                    try {
                        MySqlDbUtils.copyQuery(remoteConnection, "impaux",
                                "SELECT * FROM impaux WHERE puntoventa = " + installInfo.copyParametrosFromPuntoventaId, row -> prepareImpauxRow(row));
                    } catch (SQLException ex) {
                        // OPTIONAL TABLE
                    }

                    // Articulos por punto de venta
                    MySqlDbUtils.copyQuery(remoteConnection, "art_puntosventa",
                            "SELECT * FROM art_puntosventa WHERE id_puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                            row -> prepareArtPuntoventaRow(row));
                    // Fracciones por punto de venta
                    MySqlDbUtils.copyQuery(remoteConnection, "fracc_puntosventa",
                            "SELECT * FROM fracc_puntosventa WHERE id_puntoventa = " + installInfo.copyParametrosFromPuntoventaId,
                            row -> prepareFraccPuntoventaRow(row));

                    // Update sync links for other tables
                    for (Map.Entry<String, SyncTable> e : schema.getTables().entrySet()) {
                        // For each schema table whose registry link has a non-empty
                        // multi-point-of-sale column, the new id is removed from and then added to
                        // that column on the rows whose list contains the source point of sale.
                        // The add uses the same space-stripped FIND_IN_SET test as the empresas
                        // query.
                        SyncLink link = reg.getLink(e.getValue().getName());
                        if (link == null || link.getMultiPuntoventaColumn() == null || link.getMultiPuntoventaColumn().length() <= 0) continue;
                        // empresas is skipped here because the createEmpresa and empresaId logic
                        // handles its list.
                        if (e.getValue().getName().equals("empresas")) continue;

                        remoteSync.removeSlaveFromList(e.getValue().getName(), link.getMultiPuntoventaColumn(), installInfo.puntoventaId, null);
                        remoteSync.addSlaveToList(e.getValue().getName(), link.getMultiPuntoventaColumn(), installInfo.puntoventaId,
                            "FIND_IN_SET(" + installInfo.copyParametrosFromPuntoventaId + ", REPLACE(" + SqlUtils.quoteIdentifier(link.getMultiPuntoventaColumn()) + ", ' ', '')) > 0");
                    }
                } else {
                    // New point of sale with simple defaults
                    ResultSet res2 = st.executeQuery("SELECT COUNT(*) cnt FROM puestos WHERE id = 1 AND puntoventa = " + installInfo.puntoventaId);
                    res2.first();
                    if (res2.getInt("cnt") == 0) {
                        // Puesto 1 is inserted only when missing, so a rerun does not duplicate
                        // it.
                        st.execute("INSERT INTO puestos SET puntoventa = " + installInfo.puntoventaId + ",id = '1',numero = '1',nombre = 'Puesto 1',ivaincluidoventas = '1',pventaivaincluido = '1',serietkt = 'B',rutaimagenes = '/mnt/sdcard/tpv/imagenestpv',modeloqt = '',rutacf = '',seriefactpv = 'A'");
                    }
                    // The generated key of the new default warehouse is read back and used as
                    // id_almacen of the default zone.
                    st.execute("INSERT INTO almacenes SET id_puntoventa = " + installInfo.puntoventaId + ",nombre = 'Almacen 1'", Statement.RETURN_GENERATED_KEYS);
                    ResultSet keys = st.getGeneratedKeys();
                    keys.first();
                    int defaultWarehouse = keys.getInt(1);
                    keys.close();
                    // id2 gets a random 10-character hex string taken from MD5(RAND()).
                    st.execute("INSERT INTO zonas SET puntoventa = " + installInfo.puntoventaId + ",ptosventa = " + installInfo.puntoventaId + ",id2 = SUBSTRING(MD5(RAND()) FROM 1 FOR 10),id_almacen = " + defaultWarehouse + ",nombre = 'Zona 1',tarifa = '1'");
                    if (installInfo.createEmpresa) {
                        remoteSync.removeSlaveFromList("empresas", "ptosventa", installInfo.puntoventaId, null);
                        st.execute("INSERT INTO empresas SET nombre = 'Empresa por defecto', ptosventa = " + installInfo.puntoventaId + ",imagen1='',imagen2='',slogan='',slogan2='',cuentas=''");
                    }
                    // Employee id derived from the point of sale: point of sale 12 gives 12 *
                    // 100000 + 1 = 1200001.
                    int empId = installInfo.puntoventaId * 100000 + 1;
                    // INSERT IGNORE leaves an existing row with that id untouched instead of
                    // failing.
                    st.execute("INSERT IGNORE INTO cl011997 SET id = " + empId + ",tipo = 'EMPLEADO',nombre = 'Empleado 1',ptosventa = '" + installInfo.puntoventaId + "',puestos = '1,2,3,4,5,6,7,8,9,10',cajon = '1',siempre = '',obser = '',oculta = '0'");
                    // Delete-then-insert leaves exactly one ADMINISTRA access row for the default
                    // employee.
                    st.execute("DELETE FROM accesos WHERE funcion = 'ADMINISTRA' AND usuario = " + empId);
                    st.execute("INSERT INTO accesos SET funcion = 'ADMINISTRA', usuario = " + empId);
                }

                // Without a new empresa, the point of sale is attached to the chosen existing one
                // (empresaId).
                if (!installInfo.createEmpresa) {
                    remoteSync.removeSlaveFromList("empresas", "ptosventa", installInfo.puntoventaId, null);
                    remoteSync.addSlaveToList("empresas", "ptosventa", installInfo.puntoventaId, "id = " + installInfo.empresaId);
                }
                if (installInfo.hayCentral) {
                    // With hayCentral set, the new id is added to the ptosventa list of the
                    // cl011997 row with id 1, and the NID100000 parameter rows are switched to
                    // activo = 0.
                    remoteSync.addSlaveToList("cl011997", "ptosventa", installInfo.puntoventaId, "id = 1");
                    st.execute("UPDATE parametros SET activo = 0 WHERE clave = 'NID100000'");
                }

                if (installInfo.createPuntoventa) {
                    ResultSet equepunt = st.executeQuery("SELECT * FROM parametros WHERE clave = 'NID100000' AND puesto = 0 AND puntoventa = " + installInfo.puntoventaId);
                    // The NID100000 row for puesto 0 is inserted only when none exists for this
                    // point of sale.
                    if (!equepunt.first()) {
                        // No existe todavia
                        st.execute("INSERT INTO parametros SET clave = 'NID100000', activo = 0, puesto = 0, puntoventa = " + installInfo.puntoventaId);
                    }
                }

                remoteConnection.setAutoCommit(true);
            }

            // Reached whether or not anything was created, so stage 0 never repeats once saved.
            installInfo.step1 = 1;
            installInfo.step2 = 0;
            installInfo.step3 = 0;

            settings.save();
        }

        // Stage 1 prepares remote tables and triggers, registers this client on the remote side,
        // empties the local database (copyAllTables issues plain CREATE TABLEs, dbsync tables
        // included) and copies the schema, then queues the downloads.
        if (installInfo.step1 == 1) {
            remoteStore.createTables();
            remoteStore.createTriggers();
            remoteSync.registerSlave();
            localSync.dropAllObjects();

            // The last argument depends on whether ConnectionSettings.schemaOptions is nonzero.
            MySqlDbUtils.copyAllTables(localConnection, remoteConnection, false, ConnectionSettings.schemaOptions != 0);

            // The local connection settings are marked configured, outside demo mode, whenever an
            // existing point of sale's setup is reused, either by cloning or by not creating one.
            if (!AppFlags.demoMode && (installInfo.copyParametrosFromPuntoventa || !installInfo.createPuntoventa)) {
                ConnectionSettings.load();
                ConnectionSettings.configured = true;
                ConnectionSettings.save();
            }

            // Upload sequences
            remoteSync.queueUploadSequences();
            // Downloads are queued on the remote side before stage 2 copies data.
            remoteSync.prepareAllDownloads();

            installInfo.step1 = 2;
            installInfo.step2 = 0;
            installInfo.step3 = 0;

            settings.save();
        }


        // Listed on every run after stage 1 has had its chance to create the tables; stages 2 and
        // 4 skip schema tables that are absent locally but still advance step2 past them.
        List<String> existingTables = MySqlDbUtils.listTableNames(localConnection);
        // During a quick install these tables are not copied in full in stage 2, and stage 5
        // rebuilds seven of them from filtered remote data.
        String quickTables[] = new String[]{ "p1011997", "p2011997", "q1011997", "q2011997", "cobros_p1", "logos", "logos2", "cu011997", "b4011997", "stock", "x1011997", "x2011997", "y1011997", "y2011997", "linea_tiempo", "logos_debug" };

        // Stage 2: download the data, one schema table at a time.
        if (installInfo.step1 == 2) {
            // Download data
            ArrayList<String> tables = new ArrayList<>(schema.getTables().keySet());
            progressDialog.setItems(tables);

            for (int i = 0; i < tables.size(); i++) {
                openConnections();
                SyncTable table = schema.getTable(tables.get(i));
                SyncLink link = reg.getLink(tables.get(i));
                String pk = table.getPrimaryKey();

                // Tables before step2 are skipped. With step2 = 3, indexes 0–2 do nothing, index 3
                // runs and sets step2 to 4, which makes index 4 run next, and so on.
                if (installInfo.step2 == i) {
                    if (existingTables.contains(table.getName())) {
                        // Quick tables are only queued for old-row download instead of being
                        // copied.
                        if (installInfo.quickInstall && ArrayUtils.contains(quickTables, table.getName())) {
                            // Queue download
                            remoteSync.queueOldRowsDownload(table.getName());
                        } else {
                            // Download full table
                            String extraWhere = "1=1";
                            if (installInfo.hayCentral) {
                                if (link.getPrimaryPuntoventaColumn() != null) {
                                    // With primary column A, secondary column B and point of sale
                                    // 12, this builds "1=1 AND ((A = 12) OR (B = 12))", with A and
                                    // B quoted. A multi column M then adds "AND FIND_IN_SET(12,
                                    // M)", which matches the column as stored, without stripping
                                    // spaces.
                                    extraWhere += " AND ((" + SqlUtils.quoteIdentifier(link.getPrimaryPuntoventaColumn()) + " = " + installInfo.puntoventaId + ")";
                                    if (link.getSecondaryPuntoventaColumn() != null) {
                                        extraWhere += " OR (" + SqlUtils.quoteIdentifier(link.getSecondaryPuntoventaColumn()) + " = " + installInfo.puntoventaId + ")";
                                    }
                                    extraWhere += ")";
                                }
                                if (link.getMultiPuntoventaColumn() != null) {
                                    extraWhere += " AND FIND_IN_SET(" + installInfo.puntoventaId + ", " + SqlUtils.quoteIdentifier(link.getMultiPuntoventaColumn()) + ")";
                                }
                            }

                            // Effectively-final copy of the loop index for use in the lambda.
                            int tableIndex = i;
                            // Resumes from step3 inside the table. The first callback drives the
                            // dialog, and the second checkpoints step3 through onCopyProgress.
                            TableSyncer.copyTable(ExecutorProvider.get(), localConnection, remoteConnection, table.getName(), pk, installInfo.step3, 5000, 0, extraWhere,
                                    (proc, total)-> reportImportProgress(table, tableIndex, tables, proc, total),
                                    (proc, total)-> onCopyProgress(proc, total));
                        }
                    }

                    // The table is finished, so the in-table resume position resets for the next
                    // one.
                    installInfo.step2 = i + 1;
                    installInfo.step3 = 0;
                    settings.save();
                }
            }

            installInfo.step1 = 3;
            installInfo.step2 = 0;
            installInfo.step3 = 0;

            settings.save();
        }

        // Stage 3: with hayCentral set, per-point-of-sale prices overwrite the local article and
        // fraction prices.
        if (installInfo.step1 == 3) {
            openConnections();

            if (installInfo.hayCentral) {
                Statement st = remoteConnection.createStatement();
                ResultSet res = st.executeQuery("SELECT * FROM puntoventa WHERE id = " + installInfo.puntoventaId);
                // Prices are applied unless a puntoventa row exists with a nonzero
                // no_separar_precios. A missing row, or a value of 0, applies them.
                boolean separar_precios = !(res.first() && res.getInt("no_separar_precios") != 0);

                if (separar_precios) {
                    // Only articles that have an art_puntosventa row for this point of sale are
                    // updated; the others keep their downloaded prices.
                    MySqlDbUtils.executeSql(localConnection,  "UPDATE at011997 art JOIN art_puntosventa ap ON (ap.id_art = art.id AND ap.id_puntoventa = " + installInfo.puntoventaId + ") "
                            + "SET art.pre_vent = ap.pre_vent "
                            + ",art.pre_vent2 = ap.pre_vent2 "
                            + ",art.pre_vent3 = ap.pre_vent3 "
                            + ",art.pre_vent4 = ap.pre_vent4 "
                            + ",art.pre_vent5 = ap.pre_vent5 "
                            + ",art.pre_comb = ap.pre_comb "
                            + ",art.pre_comb2 = ap.pre_comb2 "
                            + ",art.pre_comb3 = ap.pre_comb3 "
                            + ",art.pre_comb4 = ap.pre_comb4 "
                            + ",art.pre_comb5 = ap.pre_comb5 "
                            + ",art.agotado = ap.agotado "
                    );
                    // Fractions are matched on both id_art and id_fracc for this point of sale
                    // before their five prices and pre_comb values are copied.
                    MySqlDbUtils.executeSql(localConnection, "UPDATE fracciones fr JOIN fracc_puntosventa fp ON (fp.id_art = fr.id_art AND fp.id_fracc = fr.id_fracc AND fp.id_puntoventa = " + installInfo.puntoventaId + ") "
                            + "SET fr.precio = fp.pre_vent "
                            + ",fr.precio2 = fp.pre_vent2 "
                            + ",fr.precio3 = fp.pre_vent3 "
                            + ",fr.precio4 = fp.pre_vent4 "
                            + ",fr.precio5 = fp.pre_vent5 "
                            + ",fr.pre_comb = fp.pre_comb "
                            + ",fr.pre_comb2 = fp.pre_comb2 "
                            + ",fr.pre_comb3 = fp.pre_comb3 "
                            + ",fr.pre_comb4 = fp.pre_comb4 "
                            + ",fr.pre_comb5 = fp.pre_comb5 "
                    );
                }

            }

            installInfo.step1 = 4;
            installInfo.step2 = 0;
            installInfo.step3 = 0;

            settings.save();
        }

        // Stage 4: reset the __dbsync bookkeeping columns on every row of each local table,
        // resuming by table through step2 in the same way as stage 2.
        if (installInfo.step1 == 4) {
            // Update columns
            ArrayList<String> tables = new ArrayList<>(schema.getTables().keySet());

            for (int i = 0; i < tables.size(); i++) {
                if (installInfo.step2 == i) {
                    SyncTable table = schema.getTable(tables.get(i));
                    if (existingTables.contains(table.getName())) {
                        progressDialog.setProgress("Actualizando columnas", table.getName(), 0, 0, 0, 0);
                        List<Pair<String, String>> setsql = new ArrayList<>();
                        setsql.add(Pair.of("__dbsync_seq", "NULL"));
                        // The value is a quoted column name rather than a string literal, so each
                        // row's __dbsync_master_pk receives that row's own primary key value.
                        setsql.add(Pair.of("__dbsync_master_pk", SqlUtils.quoteIdentifier(table.getPrimaryKey())));
                        setsql.add(Pair.of("__dbsync_dirty", "1"));
                        setsql.add(Pair.of("__dbsync_pending_upload", "0"));
                        setsql.add(Pair.of("__dbsync_partial", "0"));
                        setsql.add(Pair.of("__dbsync_master_partial", "0"));
                        setsql.add(Pair.of("__dbsync_uploader_id", "NULL"));
                        setsql.add(Pair.of("__dbsync_inserted_flag", "0"));
                        int tableIndex = i;
                        // Table and key names are escaped with ConnectionUtils.escapeName;
                        // progress goes to reportUpdateProgress.
                        TableSyncer.updateColumns(
                                localConnection,
                                ConnectionUtils.escapeName(table.getName()),
                                ConnectionUtils.escapeName(table.getPrimaryKey()),
                                null, setsql, 3000, 0, (proc, total) -> reportUpdateProgress(table, tableIndex, schema, proc, total));
                    }

                    installInfo.step2 = i + 1;
                    installInfo.step3 = 0;
                    settings.save();
                }
            }

            installInfo.step1 = 5;
            installInfo.step2 = 0;
            installInfo.step3 = 0;

            settings.save();
        }


        // Stage 5 does work only for a quick install; otherwise it simply advances to stage 6.
        if (installInfo.step1 == 5) {
            if (installInfo.quickInstall) {
                // Vaciar tablas
                MySqlDbUtils.executeSql(localConnection, "truncate table p1011997");
                MySqlDbUtils.executeSql(localConnection, "truncate table p2011997");
                MySqlDbUtils.executeSql(localConnection, "truncate table cobros_p1");
                MySqlDbUtils.executeSql(localConnection, "truncate table logos");
                MySqlDbUtils.executeSql(localConnection, "truncate table logos2");
                MySqlDbUtils.executeSql(localConnection, "truncate table cu011997");
                MySqlDbUtils.executeSql(localConnection, "truncate table stock");

                // Copiar información de las tablas
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_p1011997");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_p2011997");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_cobros_p1");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_logos");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_logos2");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_cu011997");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_stock");

                // Only headers for this point of sale with enlazado other than 'S' are taken. The
                // p2011997, cobros_p1 and logos temporary tables join on n_parte to this set, so
                // only lines, payments and logos of kept headers are copied.
                MySqlDbUtils.executeSql(remoteConnection, "create temporary table tmp_p1011997 engine=myisam as SELECT p1.* FROM p1011997 p1 WHERE puntoventa = " + installInfo.puntoventaId + " AND enlazado != 'S'");

                MySqlDbUtils.executeSql(remoteConnection, "create temporary table tmp_p2011997 engine=myisam as SELECT p2.* FROM p2011997 p2 JOIN tmp_p1011997 p1 ON (p1.n_parte = p2.n_parte) WHERE p2.puntoventa = " + installInfo.puntoventaId);
                MySqlDbUtils.executeSql(remoteConnection, "create temporary table tmp_cobros_p1 engine=myisam as SELECT cp1.* FROM cobros_p1 cp1 JOIN tmp_p1011997 p1 ON (p1.n_parte = cp1.n_parte) WHERE cp1.puntoventa = " + installInfo.puntoventaId);
                MySqlDbUtils.executeSql(remoteConnection, "create temporary table tmp_logos engine=myisam as SELECT lg.* FROM logos lg JOIN tmp_p1011997 p1 ON (p1.n_parte = lg.id_doc) WHERE lg.puntoventa = " + installInfo.puntoventaId);
                // logos2 rows are kept only when their cab points at a logos row already selected
                // into tmp_logos.
                MySqlDbUtils.executeSql(remoteConnection, "create temporary table tmp_logos2 engine=myisam as SELECT lg2.* FROM logos2 lg2 JOIN tmp_logos lg ON (lg.id = lg2.cab) WHERE lg2.puntoventa = " + installInfo.puntoventaId);
                // Keeps cu011997 rows for this point of sale except those with cliente 1 or estado
                // 'L'.
                MySqlDbUtils.executeSql(remoteConnection, "create temporary table tmp_cu011997 engine=myisam as SELECT cu.* FROM cu011997 cu WHERE cliente != 1 AND estado <> 'L' AND cu.puntoventa = " + installInfo.puntoventaId);
                // Keeps only the latest stock row per warehouse, article and two characteristics.
                // The <=> comparisons make NULL characteristics match each other, so such groups
                // are not lost in the join.
                MySqlDbUtils.executeSql(remoteConnection, "create temporary table tmp_stock engine=myisam as "
                        + "SELECT st.* FROM stock st JOIN ("
                        + " SELECT st2.id_almacen, st2.id_articulo, st2.caracteristica1, st2.caracteristica2, MAX(st2.fecha) AS fecha"
                        + " FROM stock st2"
                        + " WHERE st2.id_puntoventa = " + installInfo.puntoventaId
                        + " GROUP BY st2.id_articulo, st2.id_almacen, st2.caracteristica1, st2.caracteristica2"
                        + " ) st2 ON (st.id_almacen = st2.id_almacen AND st.id_articulo = st2.id_articulo AND st.caracteristica1 <=> st2.caracteristica1 AND st.caracteristica2 <=> st2.caracteristica2 AND st.fecha = st2.fecha)"
                        + " WHERE st.id_puntoventa = " + installInfo.puntoventaId
                );

                // The seven copies form one remote transaction, committed by the
                // setAutoCommit(true) after them.
                remoteConnection.setAutoCommit(false);

                progressDialog.setProgress("Importando datos", "p1011997", 0, 0, 0, 0);
                // Copies from the remote temporary table into the local table of the same base
                // name. Temporary tables are only visible on the connection that created them, so
                // remoteConnection must be the same one used above.
                MySqlDbUtils.copyTableData(localConnection, "p1011997", remoteConnection, "tmp_p1011997");

                progressDialog.setProgress("Importando datos", "p2011997", 0, 0, 0, 0);
                MySqlDbUtils.copyTableData(localConnection, "p2011997", remoteConnection, "tmp_p2011997");

                progressDialog.setProgress("Importando datos", "cobros_p1", 0, 0, 0, 0);
                MySqlDbUtils.copyTableData(localConnection, "cobros_p1", remoteConnection, "tmp_cobros_p1");

                progressDialog.setProgress("Importando datos", "logos", 0, 0, 0, 0);
                MySqlDbUtils.copyTableData(localConnection, "logos", remoteConnection, "tmp_logos");

                progressDialog.setProgress("Importando datos", "logos2", 0, 0, 0, 0);
                MySqlDbUtils.copyTableData(localConnection, "logos2", remoteConnection, "tmp_logos2");

                progressDialog.setProgress("Importando datos", "cu011997", 0, 0, 0, 0);
                MySqlDbUtils.copyTableData(localConnection, "cu011997", remoteConnection, "tmp_cu011997");

                progressDialog.setProgress("Importando datos", "stock", 0, 0, 0, 0);
                MySqlDbUtils.copyTableData(localConnection, "stock", remoteConnection, "tmp_stock");

                remoteConnection.setAutoCommit(true);

                // The temporary tables are dropped once their data has been copied.
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_p1011997");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_p2011997");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_cobros_p1");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_logos");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_logos2");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_cu011997");
                MySqlDbUtils.executeSql(remoteConnection, "drop temporary table if exists tmp_stock");
            }

            installInfo.step1 = 6;
            installInfo.step2 = 0;
            installInfo.step3 = 0;

            settings.save();
        }

        // Stage 6: finalize the local configuration and sync state.
        if (installInfo.step1 == 6){
            progressDialog.setProgress("Finalizando", "", 0, 0, 0, 0);

            // Reset schema version
            MySqlDbUtils.executeSql(localConnection,"UPDATE schema_config SET `value` = 0 WHERE `key` = 'schema_version'");
            new ConfigUpgrader().clearLog();
            // APP_FECHA_ANULADO_AVISO_VERSION is set to the local database's current time.
            MySqlDbUtils.executeSql(localConnection, "UPDATE parametros2 SET valor = NOW() WHERE clave = 'APP_FECHA_ANULADO_AVISO_VERSION'");

            localStore.setLastChangeFields();

            // setLastChangeFields runs before forceDownload on the local migrator.
            localStore.forceDownload();

            // Step 7 is terminal: no stage block matches it, so later runs do no stage work.
            installInfo.step1 = 7;
            installInfo.step2 = 0;
            installInfo.step3 = 0;

            settings.save();
        }
    }

    /**
     * Shows the current table with its position among all schema tables, along with the two
     * numbers reported by copyTable.
     */
    private void reportImportProgress(SyncTable table, int tableIndex, ArrayList<String> tables, long processed, long total)
    {
        progressDialog.setProgress("Importando datos", table.getName(), total, processed, tableIndex, tables.size());
    }

    /**
     * The label's row count is processed minus total, both as reported by updateColumns; the table
     * position uses the schema's table count.
     */
    private void reportUpdateProgress(SyncTable table, int tableIndex, SyncSchema schema,long processed, long total)
    {
        progressDialog.setProgress("Actualizando columnas - Quedan " + (processed - total) + " filas", table.getName(), total, processed, tableIndex, schema.getTables().size());
    }
}
