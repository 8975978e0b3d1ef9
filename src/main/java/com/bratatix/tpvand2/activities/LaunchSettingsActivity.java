/*
 * Runs the start-up settings screen: an options entry first, then, after a technician prompt, a
 * panel of collapsible sections for the local database, backups, handheld connection, remote
 * database, updates, license and other tools. onCreate checks permissions, loads the static
 * ConnectionSettings, builds and binds the views in setupViews, then copies the stored values into
 * the edit fields with loadDbSettings; saveDbSettings writes the fields back and persists them. A
 * scanned QR code comes back through onActivityResult into applyQrConfig, which probes candidate
 * hosts with canConnect and fills the fields without saving them. Several actions hand an intent
 * for numserie to the system and then end the process, so the next screen starts in a fresh
 * process.
 */
package com.bratatix.tpvand2.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.backup.BackupReader;
import app.log.ErrorLog;
import app.migration.ConfigUpgrader;
import app.migration.ParameterManager;
import app.migration.ThemeApplier;
import app.model.AccountLine;
import app.model.ConnectionSettings;
import app.ui.AlertDialogUtils;
import app.ui.KeyboardUtils;
import app.ui.ScreenUtils;
import app.ui.ToastUtils;
import app.util.ParseUtils2;
import app.util.ThreadDump;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AmountEntry;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.ParametrosActivity;
import com.bratatix.tpvand2.RestoreTask;
import com.bratatix.tpvand2.numserie;
import com.bratatix.tpvand2.utilidades_apk.inicial;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import progress.ProgressHelper;
import updates.UpdateManager;
import app.scanner.QrResult;
import app.scanner.QrScanner;
import picker.FileCallback;
import picker.FilePicker;
import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import dorvitec.DorviTecService;
import app.core.UiThread;
import device.DeviceCapabilities;
import storage.BackupFile;

import org.apache.commons.lang3.time.FastDateFormat;

import zutils.android.activities.CheckInstallPermissionActivity;
import zutils.android.activities.CheckPermissionsActivity;

public class LaunchSettingsActivity extends AppCompatActivity {

    /**
     * showOnlySection looks up each of these ids under settingsLayout and uses the result with no
     * null check, so every id listed here and in sectionLayoutIds must exist inside that layout.
     * Its two loops compare ids, so the order of the two arrays does not have to match.
     */
    static final int[] sectionHeaderIds = {
        R.id.mysqlConnectionSettingsHeader,
        R.id.backupsHeader,
        R.id.pdaConnectionSettingsHeader,
        R.id.dorvitecConnectionSettingsHeader,
        R.id.updateSettingsHeader,
        R.id.licenseSettingsHeader,
        R.id.othersHeader,
    };

    static final int[] sectionLayoutIds = {
        R.id.mysqlConnectionSettingsLayout,
        R.id.backupsLayout,
        R.id.pdaConnectionSettingsLayout,
        R.id.dorvitecConnectionSettingsLayout,
        R.id.updateSettingsLayout,
        R.id.licenseSettingsLayout,
        R.id.othersLayout,
    };

    /**
     * Set only by the showDbSettingsOnly extra in onCreate; when true, onSaveButtonClick restarts
     * the app instead of returning to the options view.
     */
    boolean dbSettingsOnly;
    /**
     * FastDateFormat is immutable and thread-safe, so a single static instance is shared. The
     * pattern gives a timestamp down to the second, so two manual backups made in the same second
     * get the same suggested name.
     */
    private static final FastDateFormat backupNameFormat = FastDateFormat.getInstance("yyyy-MM-dd_HHmmss");

    @BindView(R.id.root)
    View root;
    @BindView(R.id.optionsLayout)
    View optionsLayout;
    @BindView(R.id.settingsLayout)
    ViewGroup settingsLayout;
    @BindView(R.id.saveButton)
    Button saveButton;
    @BindView(R.id.closeButton)
    Button closeButton;

    @BindView(R.id.mysqlConnectionSettingsHeader)
    View mysqlConnectionSettingsHeader;
    @BindView(R.id.mysqlConnectionSettingsLayout)
    View mysqlConnectionSettingsLayout;
    @BindView(R.id.mysqlDbHostEdit)
    EditText mysqlDbHostEdit;
    @BindView(R.id.mysqlDbPortEdit)
    EditText mysqlDbPortEdit;
    @BindView(R.id.mysqlDbNameEdit)
    EditText mysqlDbNameEdit;
    @BindView(R.id.mysqlDbUsernameEdit)
    EditText mysqlDbUsernameEdit;
    @BindView(R.id.mysqlDbPasswordEdit)
    EditText mysqlDbPasswordEdit;
    @BindView(R.id.mysqlAdvancedConnectionSettingsLink)
    TextView mysqlAdvancedConnectionSettingsLink;
    @BindView(R.id.mysqlAdvancedConnectionSettingsLayout)
    View mysqlAdvancedConnectionSettingsLayout;

    @BindView(R.id.backupsHeader)
    View backupsHeader;
    @BindView(R.id.backupsLayout)
    View backupsLayout;

    @BindView(R.id.pdaConnectionSettingsHeader)
    View pdaConnectionSettingsHeader;
    @BindView(R.id.pdaConnectionSettingsLayout)
    View pdaConnectionSettingsLayout;
    @BindView(R.id.pdaSocketHostEdit)
    EditText pdaSocketHostEdit;
    @BindView(R.id.reinstallPdaLayout)
    View reinstallPdaLayout;
    @BindView(R.id.goToPdaFirstStartWizardLayout)
    View goToPdaFirstStartWizardLayout;

    @BindView(R.id.dorvitecConnectionSettingsHeader)
    View dorvitecConnectionSettingsHeader;
    @BindView(R.id.dorvitecConnectionSettingsLayout)
    View dorvitecConnectionSettingsLayout;
    @BindView(R.id.dorvitecMysqlDbHostEdit)
    EditText dorvitecMysqlDbHostEdit;
    @BindView(R.id.dorvitecMysqlDbPortEdit)
    EditText dorvitecMysqlDbPortEdit;
    @BindView(R.id.dorvitecMysqlDbNameEdit)
    EditText dorvitecMysqlDbNameEdit;
    @BindView(R.id.dorvitecMysqlDbUsernameEdit)
    EditText dorvitecMysqlDbUsernameEdit;
    @BindView(R.id.dorvitecMysqlDbPasswordEdit)
    EditText dorvitecMysqlDbPasswordEdit;

    @BindView(R.id.updateSettingsHeader)
    View updateSettingsHeader;
    @BindView(R.id.updateSettingsLayout)
    View updateSettingsLayout;
    @BindView(R.id.updatePdaLayout)
    View updatePdaLayout;
    @BindView(R.id.updateTpvLayout)
    View updateTpvLayout;

    @BindView(R.id.licenseSettingsHeader)
    View licenseSettingsHeader;
    @BindView(R.id.licenseSettingsLayout)
    View licenseSettingsLayout;

    @BindView(R.id.othersHeader)
    View othersHeader;
    @BindView(R.id.othersLayout)
    View othersLayout;

    @BindView(R.id.forceDbMigrationLayout)
    View forceDbMigrationLayout;

    @BindView(R.id.utilidadesLayout)
    View utilidadesLayout;

    /**
     * The IP and SSID rows are made visible only in handheld mode, in setupViews.
     */
    @BindView(R.id.ip_opciones_bbdd)
    LinearLayout ip_opciones_bbdd;

    @BindView(R.id.ssid_opciones_bbdd)
    LinearLayout ssid_opciones_bbdd;

    @BindView(R.id.text_bbdd_ip)
    TextView text_bbdd_ip;

    @BindView(R.id.text_bbdd_ssid)
    TextView text_bbdd_ssid;

    private void setupViews() {
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // ids in the inflated views.
        setContentView(R.layout.activity_launch_settings);
        ButterKnife.bind(this);
        ThemeApplier.styleActivity(this);

        mysqlAdvancedConnectionSettingsLink.setPaintFlags(mysqlAdvancedConnectionSettingsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Only landscape screens at least 1024 px wide get side padding of one fifth of the width
        // on each side; for example, 1280 px gives 256 px per side, which leaves 768 px for the
        // content.
        if (ScreenUtils.isLandscape() && ScreenUtils.getScreenWidthPx() >= 1024) {
            root.setPadding(ScreenUtils.getScreenWidthPx() / 5, 0, ScreenUtils.getScreenWidthPx() / 5, 0);
        }

        // Starting state: the options entry is shown and the settings panel and save button are
        // hidden until showSettingsPanel(true) runs.
        saveButton.setVisibility(View.GONE);
        saveButton.setTextColor(Color.WHITE);
        optionsLayout.setVisibility(View.VISIBLE);
        settingsLayout.setVisibility(View.GONE);
        // Point-of-sale mode keeps the local database section and the point-of-sale update row,
        // and hides every handheld-only row and the remote database section.
        if (AppFlags.isTpvMode) {
            mysqlConnectionSettingsLayout.setVisibility(View.VISIBLE);
            pdaConnectionSettingsLayout.setVisibility(View.GONE);
            pdaConnectionSettingsHeader.setVisibility(View.GONE);
            dorvitecConnectionSettingsLayout.setVisibility(View.GONE);
            dorvitecConnectionSettingsHeader.setVisibility(View.GONE);
            reinstallPdaLayout.setVisibility(View.GONE);
            goToPdaFirstStartWizardLayout.setVisibility(View.GONE);
            updateSettingsHeader.setVisibility(View.VISIBLE);
            updateSettingsLayout.setVisibility(View.VISIBLE);
            updateTpvLayout.setVisibility(View.VISIBLE);
            updatePdaLayout.setVisibility(View.GONE);
        } else if (AppFlags.isPdaMode) {
            // With the localhost redirect active, the handheld edits the remote database section
            // in place of the local database section, which is hidden. applyQrConfig uses the same
            // check to choose which set of fields to fill.
            if (DorviTecService.isLocalhostRedirect()) {
                mysqlConnectionSettingsLayout.setVisibility(View.GONE);
                mysqlConnectionSettingsHeader.setVisibility(View.GONE);
                goToPdaFirstStartWizardLayout.setVisibility(View.VISIBLE);
                forceDbMigrationLayout.setVisibility(View.GONE);
                pdaConnectionSettingsLayout.setVisibility(View.VISIBLE);
                dorvitecConnectionSettingsLayout.setVisibility(View.VISIBLE);
            } else {
                mysqlConnectionSettingsLayout.setVisibility(View.VISIBLE);
                pdaConnectionSettingsLayout.setVisibility(View.VISIBLE);
                goToPdaFirstStartWizardLayout.setVisibility(View.VISIBLE);
                dorvitecConnectionSettingsLayout.setVisibility(View.GONE);
                dorvitecConnectionSettingsHeader.setVisibility(View.GONE);
                reinstallPdaLayout.setVisibility(View.GONE);
                forceDbMigrationLayout.setVisibility(View.GONE);
            }
            updateSettingsHeader.setVisibility(View.VISIBLE);
            updateSettingsLayout.setVisibility(View.VISIBLE);
            updateTpvLayout.setVisibility(View.GONE);
            utilidadesLayout.setVisibility(View.GONE);
            updatePdaLayout.setVisibility(View.VISIBLE);
        }


        // Only when the id text contains "clientes" is the migration row hidden and the technician
        // prompt raised at once; confirming it opens the settings panel through
        // showSettingsPanelOpen.
        String idTiendaRaw = AppUtils.nullToEmpty("loomis");
        if (idTiendaRaw.contains("clientes")) {
            forceDbMigrationLayout.setVisibility(View.GONE);
            confirmWithPrompt (this::showSettingsPanelOpen);
        }


        if(AppFlags.isPdaMode) {
            ip_opciones_bbdd.setVisibility(View.VISIBLE);
            ssid_opciones_bbdd.setVisibility(View.VISIBLE);
            // formatIpAddress turns the int address from the Wi-Fi connection into dotted-quad
            // text. On Android, getSSID usually returns the name wrapped in double quotes, and the
            // label shows it exactly as returned.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

            text_bbdd_ip.setText(ip);
            text_bbdd_ssid.setText(wifiManager.getConnectionInfo().getSSID());
        }


    }

    @OnClick(R.id.closeButton)
    void onCloseButtonClick() {
        // From the options view this closes the screen. From the settings panel it discards
        // unsaved edits by reloading the stored values, then returns to the options view.
        if (optionsLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            loadDbSettings();
            showSettingsPanel(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UiThread.attach is called before the permission checks, so it runs even when onCreate
        // returns early.
        UiThread.attach(this);

        // Returns before any view setup when install permission is not granted. The one exception
        // is a restricted device that is not allowed, which skips this check.
        if (!(DeviceCapabilities.isRestricted() && !DeviceCapabilities.isAllowed(this))
                && !CheckInstallPermissionActivity.isGranted()) {
            return;
        }
        // Also returns early when CheckPermissionsActivity.check() fails. In that case no layout
        // is set and the bound fields stay null.
        if (!CheckPermissionsActivity.check()) {
            return;
        }

        ProgressHelper.initialize();
        ProgressHelper.prepare();
        // ConnectionSettings.load must run before loadDbSettings, which reads the static values it
        // fills.
        ConnectionSettings.load();
        ScreenMetrics.apply();

        setupViews();
        loadDbSettings();

        // The showSettings extra opens the settings panel directly, without the technician prompt,
        // by switching only the two layouts.
        if (getIntent().getBooleanExtra("showSettings", false)) {
            optionsLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
        }

        // Database-only mode shows just the local database section and hides the close button, so
        // saving, which restarts the app, is the only way forward from this panel.
        if (getIntent().getBooleanExtra("showDbSettingsOnly", false)) {
            dbSettingsOnly = true;
            optionsLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            showOnlySection(mysqlConnectionSettingsHeader, mysqlConnectionSettingsLayout);
        }
    }

    /**
     * Declared static so it can be passed as LaunchSettingsActivity::deactivateLicense. It clears
     * local data and then shows a warning that needs no Context.
     */
    private static void deactivateLicense() {
        AppUtils.clearLocalData();
        AlertDialogUtils.showWarningNoContext("Se ha desactivado la licencia.");
    }

    /**
     * Clears ConfigUpgrader's log, finishes, starts numserie, then ends the process with
     * System.exit(0), so numserie begins in a new process.
     */
    private void forceDbMigration() {
        new ConfigUpgrader().clearLog();
        finish();
        startActivity(new Intent(LaunchSettingsActivity.this, numserie.class));
        System.exit(0);
    }

    /**
     * Same relaunch sequence as forceDbMigration, with the pdaFirstStart extra set to true for
     * numserie.
     */
    private void startPdaFirstStart() {
        finish();
        Intent intent = new Intent(LaunchSettingsActivity.this, numserie.class);
        intent.putExtra("pdaFirstStart", true);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Same relaunch sequence, with the pdaInstall extra set to true.
     */
    private void reinstallPda() {
        finish();
        Intent intent = new Intent(LaunchSettingsActivity.this, numserie.class);
        intent.putExtra("pdaInstall", true);
        startActivity(intent);
        System.exit(0);
    }

    private void restoreBackup(BackupFile f) {
        boolean isSQL;
        // If detecting the backup type throws for any reason, the file is treated as non-SQL and
        // goes to RestoreTask.
        try {
            isSQL = BackupReader.isSqlBackup(f.getFile());
        } catch (Exception e) {
            isSQL = false;
        }
        if (isSQL) {
            // An SQL backup is restored by BackupReader from the file's path; other files go to
            // RestoreTask. Both paths report to a RestoreDoneCallback.
            new BackupReader().restore(this, f.getPath(), true, true, new RestoreDoneCallback(this));
        } else {
            new RestoreTask(this, f.getFile(), "", new RestoreDoneCallback(this)).execute("");
            // The "serie" file in the external storage root is deleted as soon as RestoreTask has
            // been started, not when it finishes, and only on the non-SQL path.
            File archivo00 = Environment.getExternalStorageDirectory();
            File serie = new File(archivo00, "serie");
            if (serie.exists()) {
                serie.delete();
            }
        }
    }

    private void confirmRestore(BackupFile f) {
        // Blocks the calling thread for one second before the confirmation dialog appears.
        ThreadDump.sleep(1000L);
        AlertDialogUtils.showConfirmThen(this, "¿Esta seguro que desea restaurar la copia? Se perderán todos los datos.", () -> {
            restoreBackup(f);
        });
    }

    /**
     * Only the typed text is used; the other parameters exist to match the AmountEntry callback. A
     * wrong code is ignored without any message.
     */
    private void checkUpdateCode(String texto, String tipo, AccountLine cuenta, int fila) {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting 1 and mapping 0 to 7
        // gives Monday 1 through Sunday 7.
        int day = (c.get(Calendar.DAY_OF_WEEK) - 1);
        if (day == 0) day = 7;
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        // The expected code changes daily. For example, on a Wednesday the 10th, day = 3 and the
        // code is 3 × 1535 × 10 = 46050.
        int code = day * 1535 * dayOfMonth;
        if (AppUtils.nullToEmpty(texto).equals("" + code)) {
            UpdateManager.updateTpv(this);
        }
    }

    private void showUpdateTpvDialog() {
        // Opens an AmountEntry dialog; its callback passes the entered text to checkUpdateCode,
        // which starts the point-of-sale update only on a match.
        new AmountEntry(this, "9", 0.0, null, (texto, tipo, cuenta, fila) -> checkUpdateCode(texto, tipo, cuenta, fila)).show();
    }

    /**
     * Only fills the local database fields. Nothing is stored until the save button calls
     * saveDbSettings.
     */
    private void useLocalDbDefaults() {
        mysqlDbHostEdit.setText("127.0.0.1");
        mysqlDbPortEdit.setText("3306");
        mysqlDbNameEdit.setText("tpv");
        mysqlDbUsernameEdit.setText("root");
        mysqlDbPasswordEdit.setText("");
    }

    private void openUtilidades() {
        startActivity(new Intent(LaunchSettingsActivity.this, inicial.class));

    }

    private static void checkZipSelection(FileCallback callback, BackupFile file) {
        // Rejects directories and any path not ending in ".zip", checked case-insensitively. A
        // null callback is tolerated: a valid file is then simply ignored.
        if (file.isDirectory() || !file.getPath().toLowerCase().endsWith(".zip")) {
            AppUtils.reportError("ERROR", "Por favor seleccione un archivo \".zip\".");
        } else if (callback != null) {
            callback.onFile(file);
        }
    }

    /**
     * The scan result arrives later in onActivityResult. Only a failure to start the scanner is
     * reported here.
     */
    private void scanQrCode() {
        try {
            QrScanner qrScanner = new QrScanner(this);
            qrScanner.setBeepEnabled(false);
            qrScanner.setPrompt("Enfoque el código QR");
            qrScanner.startScan();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error al escanear QR", e);
        }
    }

    private void runBackup(BackupFile f) {
        // Writes the backup to the path chosen in startBackup, passing no completion callback.
        new BackupReader().create(this, f.getPath(), true, true, null);
    }

    private void confirmPdaFirstStart() {
        AlertDialogUtils.showConfirmThen(this, "Esta seguro?", () -> {
            startPdaFirstStart();
        });
    }

    private void loadDbSettings() {
        // The host watcher is attached before the fields are filled, so it also sees the host
        // loaded from ConnectionSettings.
        mysqlDbHostEdit.addTextChangedListener(new HostPortTextWatcher(this));
        mysqlDbHostEdit.setText(ConnectionSettings.mysqlHost);
        // Ports are stored as ints and shown as decimal text.
        mysqlDbPortEdit.setText(Integer.toString(ConnectionSettings.mysqlPort));
        mysqlDbNameEdit.setText(ConnectionSettings.mysqlDbName);
        mysqlDbUsernameEdit.setText(ConnectionSettings.mysqlUser);
        mysqlDbPasswordEdit.setText(ConnectionSettings.mysqlPassword);
        pdaSocketHostEdit.setText(ConnectionSettings.pdaServerHost);
        dorvitecMysqlDbHostEdit.setText(ConnectionSettings.remoteDbHost);
        dorvitecMysqlDbPortEdit.setText(Integer.toString(ConnectionSettings.remoteDbPort));
        dorvitecMysqlDbNameEdit.setText(ConnectionSettings.remoteDbName);
        dorvitecMysqlDbUsernameEdit.setText(ConnectionSettings.remoteDbUser);
        dorvitecMysqlDbPasswordEdit.setText(ConnectionSettings.remoteDbPassword);
    }

    /**
     * This and openSettingsPanel both just open the settings panel; they exist so each can be
     * passed as a Runnable.
     */
    private void showSettingsPanelOpen() {
        showSettingsPanel(true);
    }

    private void openSettingsPanel() {
        showSettingsPanel(true);
    }

    /**
     * Despite the name, this only calls AppUtils.exitApp. It runs when a required permission is
     * denied.
     */
    private void openAppSettings() {
        AppUtils.exitApp(LaunchSettingsActivity.this);
    }

    private void pickBackupFile(FileCallback callback) {
        // The picker starts in tpv/copias under external storage, and the chosen file reaches the
        // given callback through CopyPickedCallback.
        FilePicker.pickFile(this, FilePickerActivity.class, false, false, false, 2, new File(Environment.getExternalStorageDirectory(), "tpv/copias").getAbsolutePath(), new CopyPickedCallback(this, callback));
    }

    public void startBackup(boolean automatic, FileCallback callback) {
        // Suggests a new file named copia_manual_ plus a timestamp plus .zip in tpv/copias. The
        // user's choice must pass checkZipSelection before the callback runs.
        BackupFile f = new BackupFile(Environment.getExternalStorageDirectory(), "tpv/copias/copia_manual_" + backupNameFormat.format(new Date()) + ".zip");
        FilePicker.pickNewFile(this, f, true, (file -> checkZipSelection(callback, file)));
    }

    private void updatePda() {
        UpdateManager.updatePda(this);
    }

    private void saveDbSettings() {
        ConnectionSettings.mysqlHost = mysqlDbHostEdit.getText().toString();
        // The currently stored port is passed as the second argument to parseIntLenient, alongside
        // the typed text.
        ConnectionSettings.mysqlPort = ParseUtils2.parseIntLenient(mysqlDbPortEdit.getText().toString(), ConnectionSettings.mysqlPort);
        ConnectionSettings.mysqlDbName = mysqlDbNameEdit.getText().toString();
        ConnectionSettings.mysqlUser = mysqlDbUsernameEdit.getText().toString();
        ConnectionSettings.mysqlPassword = mysqlDbPasswordEdit.getText().toString();
        ConnectionSettings.pdaServerHost = pdaSocketHostEdit.getText().toString();
        ConnectionSettings.remoteDbHost = dorvitecMysqlDbHostEdit.getText().toString();
        ConnectionSettings.remoteDbPort = ParseUtils2.parseIntLenient(dorvitecMysqlDbPortEdit.getText().toString(), ConnectionSettings.remoteDbPort);
        ConnectionSettings.remoteDbName = dorvitecMysqlDbNameEdit.getText().toString();
        ConnectionSettings.remoteDbUser = dorvitecMysqlDbUsernameEdit.getText().toString();
        ConnectionSettings.remoteDbPassword = dorvitecMysqlDbPasswordEdit.getText().toString();
        // The static fields are changed one by one above and persisted together only by this save
        // call.
        ConnectionSettings.save();
    }

    private void scanQrForTpv() {
        scanQrCode();
    }

    private void showSettingsPanel(boolean show) {
        if (show) {
            optionsLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            // The keyboard is hidden when leaving the panel so it does not remain over the options
            // view.
            KeyboardUtils.hideKeyboard();
            optionsLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }
    }

    private void toggleVisibility(View view) {
        // Any state other than VISIBLE, including INVISIBLE, toggles to VISIBLE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.forceDbMigrationLayout)
    void onForceDbMigrationButtonClick() {
        AlertDialogUtils.showConfirmThen(this, "Esta seguro?", this::forceDbMigration);
    }

    @OnClick(R.id.goToPdaFirstStartWizardLayout)
    void onGoToPdaFirstStartScreenWizardClick() {
        // Two gates: the technician prompt first, then confirmPdaFirstStart's own yes/no dialog.
        confirmWithPrompt(this::confirmPdaFirstStart);
    }

    @OnClick(R.id.reinstallPdaLayout)
    void onReinstallPdaButtonClick() {
        AlertDialogUtils.showConfirmThen(this, "Esta seguro?", this::reinstallPda);
    }

    @OnClick(R.id.createBackupLayout)
    void onCreateBackupButtonClick() {
        // A parameter reload failure is only logged and shown as a toast; the backup still goes
        // ahead.
        try {
            ParameterManager.reload();
        } catch (SQLException e) {
            ToastUtils.logErrorAndShowToast("No se han podido cargar los parametros. Haciendo copia usando metodo SQL.", e);
        }
        startBackup(true, this::runBackup);
    }

    @OnClick(R.id.restoreBackupLayout)
    void onRestoreBackupButtonClick() {
        pickBackupFile(this::confirmRestore);
    }

    @OnClick(R.id.updatePdaLayout)
    void onUpdatePdaButtonClick() {
        AlertDialogUtils.showConfirmThen(this, "Esta seguro?", this::updatePda);
    }

    @OnClick(R.id.saveButton)
    void onSaveButtonClick() {
        saveDbSettings();
        // In database-only mode the new settings take effect through a full restart; otherwise the
        // panel closes and the options view returns.
        if (dbSettingsOnly) {
            UiThread.restartApp();
        } else {
            showSettingsPanel(false);
        }
    }

    @OnClick(R.id.deactivateLicenseButton)
    protected void onDeactivateLicenseButtonClick() {
        AlertDialogUtils.showConfirmThen(this, "¿Esta seguro que desea desactivar la licencia? La aplicacion dejará de funcionar.", LaunchSettingsActivity::deactivateLicense);
    }

    @OnClick(2131365149)
    void ondesdeQR_TPVClick() {
        AlertDialogUtils.showConfirmThen(this, "Esta seguro?", this::scanQrForTpv);
    }

    @OnClick(R.id.utilidadesButton)
    void onutilidadesButtonClick() {
        confirmWithPrompt (this::openUtilidades);
    }

    @OnClick(R.id.viewParametersButton)
    void onViewParametersButtonClick() {
        startActivity(new Intent(LaunchSettingsActivity.this, ParametrosActivity.class));
    }

    @OnClick(R.id.mysqlAdvancedConnectionSettingsLink)
    void onAdvancedConnectionSettingsLinkClick() {
        toggleVisibility(mysqlAdvancedConnectionSettingsLayout);
    }

    @OnClick(R.id.useLocalDbEngineButton)
    void onUseLocalDbEngineButtonClick() {
        AlertDialogUtils.showConfirmThen(this, "Esta seguro?", this::useLocalDbDefaults);
    }

    @OnClick(R.id.updateTpvLayout)
    void onUpdateTpvButtonClick() {
        AlertDialogUtils.showConfirmThen(this, "Esta seguro?", this::showUpdateTpvDialog);
    }

    @OnClick(R.id.optionsLayout)
    void onOpenSettingsButtonClick() {
        confirmWithPrompt (this::openSettingsPanel);
    }

    /**
     * Shows a non-cancelable dialog with one text field. The action is passed to
     * TechnicianKeyOkListener along with that field, and this method never runs it directly.
     */
    void confirmWithPrompt(Runnable action) {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.prompts, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new TechnicianKeyOkListener(this, userInput, action))
                .setNegativeButton("Cancel",
                        new TechnicianKeyCancelListener(this));


        alertDialogBuilder.create().show();
    }

    void applyQrConfig(String rawValue) {
        try {
            // For a URL, everything before the first "{" is dropped. If there is no literal "{",
            // the URL is decoded first, so %7B becomes "{". If there is still none, substring(-1)
            // throws and the catch below reports an invalid code.
            if (rawValue.startsWith("http:") || rawValue.startsWith("https:")) {
                int jsonStart = rawValue.indexOf("{");
                if (jsonStart == -1) {
                    rawValue = URLDecoder.decode(rawValue, "UTF-8");
                    jsonStart = rawValue.indexOf("{");
                }
                rawValue = rawValue.substring(jsonStart);
            }
            // A missing key such as "_type", "socket" or "db" makes a getter return null and
            // throw. That exception is caught below and shown as an invalid QR code.
            JsonObject j = new Gson().fromJson(rawValue, JsonObject.class);
            if (!j.get("_type").getAsString().equals("PdaConnectionConfigQrData")) {
                throw new RuntimeException("!j.get(\"_type\").getAsString().equals(\"PdaConnectionConfigQrData\")");
            }
            if (j.get("allow_pda_sync") != null) {
                j.get("allow_pda_sync").getAsBoolean();
            }
            JsonArray socketHosts = j.getAsJsonObject("socket").getAsJsonArray("possible_hosts");
            String socketHost = null;
            // Socket hosts are probed only in handheld mode, on port 4665, in list order; the
            // first host that accepts wins. Each probe can take up to 5 s, so three unreachable
            // hosts can block for about 15 s.
            if (AppFlags.isPdaMode) {
                for (int i = 0; i < socketHosts.size(); i++) {
                    String host = socketHosts.get(i).getAsString();
                    if (canConnect(host, 4665)) {
                        socketHost = host;
                        break;
                    }
                }
                if (socketHost == null) {
                    ToastUtils.showToast("No se puede conectar al servidor de comanderos.");
                    return;
                }
            }
            JsonObject db = j.getAsJsonObject("db");
            JsonArray dbHosts = db.getAsJsonArray("possible_hosts");
            int dbPort = db.get("port").getAsInt();
            String dbUser = db.get("user").getAsString();
            String dbPassword = db.get("password").getAsString();
            String dbName = db.get("name").getAsString();
            String dbHost = null;
            // Database hosts are probed on the port taken from the QR data, in the same
            // first-reachable order; with none reachable, no field is changed.
            for (int i = 0; i < dbHosts.size(); i++) {
                String host = dbHosts.get(i).getAsString();
                if (canConnect(host, dbPort)) {
                    dbHost = host;
                    break;
                }
            }
            if (dbHost == null) {
                ToastUtils.showToast("No se puede conectar al servidor de base de datos.");
                return;
            }
            // The remote database fields are filled only when the handheld has the localhost
            // redirect; otherwise the local database fields are filled. Nothing is saved here.
            if (AppFlags.isPdaMode && DorviTecService.isLocalhostRedirect()) {
                dorvitecMysqlDbHostEdit.setText(dbHost);
                dorvitecMysqlDbPortEdit.setText(Integer.toString(dbPort));
                dorvitecMysqlDbNameEdit.setText(dbName);
                dorvitecMysqlDbUsernameEdit.setText(dbUser);
                dorvitecMysqlDbPasswordEdit.setText(dbPassword);
            } else {
                mysqlDbHostEdit.setText(dbHost);
                mysqlDbPortEdit.setText(Integer.toString(dbPort));
                mysqlDbNameEdit.setText(dbName);
                mysqlDbUsernameEdit.setText(dbUser);
                mysqlDbPasswordEdit.setText(dbPassword);
            }
            // Outside handheld mode socketHost is still null; TextView.setText treats null as
            // empty text, so the field is cleared.
            pdaSocketHostEdit.setText(socketHost);
        } catch (Exception e) {
            ToastUtils.showToast("Código QR no válido.");
            ErrorLog.e("Error validando codigo QR", e);
        }
    }

    void showOnlySection(View sectionHeader, View sectionLayout) {
        for (int viewId : sectionHeaderIds) {
            View otherSection = settingsLayout.findViewById(viewId);
            // Matching is by view id, so exactly one header stays visible and every other listed
            // header is hidden.
            if (otherSection.getId() == sectionHeader.getId()) {
                otherSection.setVisibility(View.VISIBLE);
            } else {
                otherSection.setVisibility(View.GONE);
            }
        }
        for (int viewId : sectionLayoutIds) {
            View otherSection = settingsLayout.findViewById(viewId);
            if (otherSection.getId() == sectionLayout.getId()) {
                otherSection.setVisibility(View.VISIBLE);
            } else {
                otherSection.setVisibility(View.GONE);
            }
        }
    }

    void toggleSection(View sender, View sectionHeader, View sectionLayout) {
        // Compared by reference, so only the section whose header was clicked is toggled.
        if (sender == sectionHeader) {
            toggleVisibility(sectionLayout);
        }
    }

    @OnClick({
            R.id.mysqlConnectionSettingsHeader,
            R.id.backupsHeader,
            R.id.pdaConnectionSettingsHeader,
            R.id.dorvitecConnectionSettingsHeader,
            R.id.updateSettingsHeader,
            R.id.licenseSettingsHeader,
            R.id.othersHeader,
    })
    void onHeaderClick(View v) {
        // Each call toggles only the section whose header matches v; all other sections keep their
        // current visibility.
        toggleSection(v, mysqlConnectionSettingsHeader, mysqlConnectionSettingsLayout);
        toggleSection(v, backupsHeader, backupsLayout);
        toggleSection(v, pdaConnectionSettingsHeader, pdaConnectionSettingsLayout);
        toggleSection(v, dorvitecConnectionSettingsHeader, dorvitecConnectionSettingsLayout);
        toggleSection(v, updateSettingsHeader, updateSettingsLayout);
        toggleSection(v, licenseSettingsHeader, licenseSettingsLayout);
        toggleSection(v, othersHeader, othersLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseResult returns null when the request is not a scan, and those results go to the
        // superclass. Null contents mean the user cancelled the scan.
        QrResult result = QrScanner.parseResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                ToastUtils.showToast("Lectura cancelada.");
            } else {
                applyQrConfig(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a denial. The
        // error's action exits the app.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AlertDialogUtils.showErrorWithAction(this, "Debe dar el permiso para poder continuar.", this::openAppSettings);
        } else {
            // Once permission is granted, the screen relaunches itself in a cleared new task and
            // ends the process, so onCreate runs again from the start with the permission in
            // place.
            Intent i = new Intent(LaunchSettingsActivity.this, getClass());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            Runtime.getRuntime().exit(0);
        }
    }

    /**
     * Opens and closes a plain TCP connection with a 5000 ms timeout. Only an IOException counts
     * as unreachable; other exceptions, such as an out-of-range port in InetSocketAddress, go to
     * the caller, where applyQrConfig reports an invalid code.
     */
    boolean canConnect(String host, int port) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 5000);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
