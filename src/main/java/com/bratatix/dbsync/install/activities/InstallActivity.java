/*
 * Drives a multi-step database install wizard. Every step controller is set up inside
 * containerLayout, showStep makes one of them visible, and stepHistory records the path for the
 * back button. nextStep validates the visible step and picks the next one from the chosen install
 * type. showStep first reopens the local and central MySQL connections when the wizard leaves the
 * connection-data step, then lets prepareStep feed the new step the answers from earlier ones. On
 * confirm, performInstall writes the choices into AppSettings and InstallSettings, closes both
 * connections and runs a download or upload task off the UI thread.
 */
package com.bratatix.dbsync.install.activities;

import app.ui.theme.ViewStyler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.AlertDialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.dbsync.MainService;
import com.bratatix.dbsync.install.controllers.InstallStepConfirm;
import com.bratatix.dbsync.install.controllers.InstallStepConnectionData;
import com.bratatix.dbsync.install.controllers.InstallStepNewPuntoventa;
import com.bratatix.dbsync.install.controllers.InstallStepSelectEmpresa;
import com.bratatix.dbsync.install.controllers.InstallStepSelectPuntoventa;
import com.bratatix.dbsync.install.controllers.InstallStepType;
import com.bratatix.dbsync.install.controllers.InstallStepWebAppLogin;
import com.bratatix.dbsync.install.controllers.InstallStepWebAppSelectRole;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;

import app.mysqlutil.MySqlDbUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.dbutils.DbUtils;

import events.InstallEvents;

import app.model.ConnectionSettings;

import wizard.InstallType;

import app.install.InstallSettings;

import app.galrolor.InstallUploadTask;
import app.galrolor.GalroLorTask;

import wizard.InstallStep;
import wizard.SalePoint;
import wizard.Empresa;

import settings.AppSettings;

import static wizard.InstallType.INSTALL_CENTRAL;
import static wizard.InstallType.INSTALL_SALE_POINT;
import static wizard.InstallType.RESTORE_SALE_POINT;

public class InstallActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this instance: set when an install task starts and cleared in
     * onInstallFinished; onCreate of a new instance checks it to refuse a second wizard while a
     * task runs.
     */
    public static boolean installInProgress;

    @BindView(R.id.buttonLayout) View buttonLayout;
    @BindView(R.id.nextButton) Button nextButton;
    @BindView(R.id.prevButton) Button prevButton;
    @BindView(R.id.satPinLayout) View satPinLayout;
    @BindView(R.id.satPinEdit) EditText satPinEdit;
    @BindView(R.id.containerLayout) ViewGroup containerLayout;
    AppSettings installConfig;

    /**
     * Holds the step being left while showStep runs, since it is only updated after
     * connectDatabases and prepareStep; connectDatabases relies on that to detect leaving the
     * connection-data step.
     */
    private InstallStep currentStep;

    InstallStepWebAppLogin webAppLoginStep = new InstallStepWebAppLogin(this);
    InstallStepWebAppSelectRole webAppRoleStep = new InstallStepWebAppSelectRole(this);
    InstallStepType installTypeStep = new InstallStepType(this);
    InstallStepConnectionData connectionDataStep = new InstallStepConnectionData(this);
    InstallStepSelectPuntoventa selectSalePointStep = new InstallStepSelectPuntoventa(this);
    InstallStepNewPuntoventa newSalePointStep = new InstallStepNewPuntoventa(this);
    InstallStepSelectEmpresa selectEmpresaStep = new InstallStepSelectEmpresa(this);
    /**
     * A second instance of the same controller as selectSalePointStep, titled in setupViews for
     * choosing which sale point's configuration to copy; its selection becomes
     * copyParametrosFromPuntoventaId.
     */
    InstallStepSelectPuntoventa copySalePointStep = new InstallStepSelectPuntoventa(this);
    InstallStepConfirm confirmStep = new InstallStepConfirm(this);

    /**
     * Steps in the order shown; the last entry is the visible step. goBackTo trims it and showStep
     * appends, so the back button follows the path actually taken.
     */
    private List<InstallStep> stepHistory = new ArrayList<>();

    /**
     * localConnection goes to the database named by ConnectionSettings, remoteConnection to the
     * central database entered in connectionDataStep; both are opened by connectDatabases and
     * closed before the install task runs and in onDestroy.
     */
    Connection localConnection;
    Connection remoteConnection;

    /**
     * It does nothing and returns true unless the step being left is connectionDataStep, so only
     * moving forward from that step reopens the connections. It returns false when either
     * connection fails; the error handler has then already shown a message and sent the wizard
     * back.
     */
    private boolean connectDatabases() {
        if (currentStep == connectionDataStep) {
            try {
                // Any earlier pair is closed first, because the user may pass this step several
                // times by going back.
                DbUtils.closeQuietly(localConnection);
                DbUtils.closeQuietly(remoteConnection);
                remoteConnection = null;
                localConnection = MySqlDbUtils.openConnection(
                        ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort,
                        ConnectionSettings.mysqlDbName,
                        ConnectionSettings.getUser(),
                        ConnectionSettings.getPassword());
            } catch (SQLException e) {
                onLocalConnectionError(e);
                return false;
            }
            try {
                remoteConnection = connectionDataStep.openConnection();
            } catch (SQLException e) {
                // The local connection is dropped as well, so a failure never leaves just one of
                // the two open.
                DbUtils.closeQuietly(localConnection);
                localConnection = null;
                onRemoteConnectionError(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Pushes values gathered by earlier steps into the step about to be shown, or loads its lists
     * from the central database. Returns false when a load fails; the remote error handler has
     * then already moved the wizard back to connectionDataStep, so showStep must stop.
     */
    private boolean prepareStep(InstallStep step) {
        if (step == webAppRoleStep) {
            webAppRoleStep.setUserName(webAppLoginStep.getUserName());
            webAppRoleStep.setPassword(webAppLoginStep.getPassword());
            webAppRoleStep.setRoles(webAppLoginStep.getRoles());
            // With exactly one role the choice is made up front; with zero or several the user
            // picks.
            if (webAppRoleStep.getRoles().size() == 1)
                webAppRoleStep.selectRole(0);
        }
        if (step == installTypeStep)
            installTypeStep.setWebAppInfo(webAppLoginStep.isLoggedIn(), webAppRoleStep.getSelectedRoleType());
        if (step == connectionDataStep) {
            // Upload mode is set for exactly the two types that performInstall later maps to
            // installType UPLOAD.
            connectionDataStep.setUploadMode(installTypeStep.getType() == InstallType.INSTALL_CENTRAL ||
                    installTypeStep.getType() == InstallType.INSTALL_REPLICA);
            // After a web login the connection fields come from the selected role instead of the
            // user; setFromWebApp tells the step which source it has.
            if (webAppLoginStep.isLoggedIn()) {
                connectionDataStep.setHost(webAppRoleStep.getDbHost());
                connectionDataStep.setDatabase(webAppRoleStep.getDbName());
                connectionDataStep.setUser(webAppRoleStep.getDbUser());
                connectionDataStep.setPassword(webAppRoleStep.getDbPassword());
                connectionDataStep.setFromWebApp(true);
            } else {
                connectionDataStep.setFromWebApp(false);
            }
            // The connection test runs each time the step is entered, using the values just filled
            // in.
            connectionDataStep.onTestConnectionButtonClick();
        }
        // These loads read remoteConnection, which connectDatabases opened when the wizard left
        // connectionDataStep; in nextStep every route to these steps passes through that step
        // first.
        if (step == selectSalePointStep) {
            try {
                selectSalePointStep.load(remoteConnection);
            } catch (SQLException e) {
                onRemoteConnectionError(e);
                return false;
            }
        }
        if (step == newSalePointStep) {
            if (installTypeStep.getType() == InstallType.INSTALL_SALE_POINT) {
                newSalePointStep.setSalePointMode(true);
                newSalePointStep.setCentralMode(false);
            } else if (installTypeStep.getType() == InstallType.INSTALL_CENTRAL) {
                newSalePointStep.setSalePointMode(false);
                newSalePointStep.setCentralMode(true);
            }
        }
        if (step == selectEmpresaStep) {
            try {
                selectEmpresaStep.load(remoteConnection);
            } catch (SQLException e) {
                onRemoteConnectionError(e);
                return false;
            }
        }
        if (step == copySalePointStep) {
            try {
                copySalePointStep.load(remoteConnection);
            } catch (SQLException e) {
                onRemoteConnectionError(e);
                return false;
            }
        }
        // The summary is rebuilt each time the confirm step is entered, so it reflects answers
        // changed after going back.
        if (step == confirmStep) {
            runConfirmStep();
        }
        return true;
    }

    /**
     * Collects the wizard's answers into installConfig and a fresh InstallSettings, then starts
     * the install task. A failing sale point lookup shows an error and returns before anything is
     * saved.
     */
    private void performInstall() {
        Empresa empresa;
        SalePoint copySalePoint;
        SalePoint salePoint;
        boolean createPuntoventa;

        // The sale point source depends on the type. New installs take what the user typed and ask
        // for it to be created. Restore takes the selected existing one. The replica types read
        // the single sale point from the local or the central database.
        if (installTypeStep.getType() == InstallType.INSTALL_SALE_POINT ||
                installTypeStep.getType() == InstallType.INSTALL_CENTRAL) {
            salePoint = newSalePointStep.getSalePoint();
            createPuntoventa = true;
        } else if (installTypeStep.getType() == InstallType.RESTORE_SALE_POINT) {
            salePoint = selectSalePointStep.getSelected();
            createPuntoventa = false;
        } else if (installTypeStep.getType() == InstallType.INSTALL_REPLICA) {
            try {
                salePoint = querySalePointLocal();
            } catch (SQLException  e) {
                onLocalConnectionError(e);
                return;
            } catch (IllegalStateException e) {
                AlertDialogUtils.showErrorMessage(this, "No se puede crear la replica: hay mas de un punto de venta registrado en la base de datos.");
                return;
            }
            createPuntoventa = false;
        } else if (installTypeStep.getType() == InstallType.RESTORE_FROM_REPLICA) {
            try {
                salePoint = querySalePointRemote();
            } catch (SQLException e) {
                onRemoteConnectionError(e);
                return;
            }
            createPuntoventa = false;
        } else {
            throw new IllegalStateException();
        }

        // createEmpresa below is true exactly when this selection is null, and copying parameters
        // is requested exactly when copySalePoint is not null.
        empresa = selectEmpresaStep.getSelected();
        copySalePoint = copySalePointStep.getSelected();

        if (webAppLoginStep.isLoggedIn()) {
            installConfig.webUser = webAppLoginStep.getUserName();
            installConfig.webPassword = webAppRoleStep.getPassword();
            installConfig.webRole = webAppRoleStep.getRoleName();
        } else {
            installConfig.webUser = "";
            installConfig.webPassword = "";
            installConfig.webRole = "";
        }
        installTypeStep.saveTo(installConfig);
        connectionDataStep.saveTo(installConfig, false);
        installConfig.salePointId = salePoint.id;
        // Fixed runtime settings for the sync service; errorCount and pendingCount restart at zero
        // for the new installation.
        installConfig.timeoutMillis = 10000;
        installConfig.pollMillis = 500;
        installConfig.autoStart = true;
        installConfig.syncMode = 1;
        installConfig.verbose = false;
        installConfig.errorCount = 0;
        installConfig.pendingCount = 0;
        installConfig.forceFull = false;
        installConfig.forceUpload = false;
        // installPending stays true until onInstallFinished clears it, and onCreate checks it to
        // offer resuming with installConfig.installSettings.
        installConfig.installPending = true;

        InstallSettings installSettings = new InstallSettings();
        installConfig.installSettings = installSettings;
        // installType picks the task in runInstallTask: DOWNLOAD runs GalroLorTask and UPLOAD
        // runs InstallUploadTask. hayCentral is false only for the two replica types.
        if (installTypeStep.getType() == InstallType.INSTALL_SALE_POINT ||
                installTypeStep.getType() == InstallType.RESTORE_SALE_POINT) {
            installSettings.installType = "DOWNLOAD";
            installSettings.hayCentral = true;
        } else if (installTypeStep.getType() == InstallType.INSTALL_CENTRAL) {
            installSettings.installType = "UPLOAD";
            installSettings.hayCentral = true;
        } else if (installTypeStep.getType() == InstallType.INSTALL_REPLICA) {
            installSettings.installType = "UPLOAD";
            installSettings.hayCentral = false;
        } else if (installTypeStep.getType() == InstallType.RESTORE_FROM_REPLICA) {
            installSettings.installType = "DOWNLOAD";
            installSettings.hayCentral = false;
        } else {
            throw new RuntimeException("Unknown step1Type.getType()");
        }
        installSettings.quickInstall = installTypeStep.isQuickInstall();
        installSettings.noSaleData = installTypeStep.isNoSaleData();
        installSettings.createPuntoventa = createPuntoventa;
        installSettings.puntoventaId = salePoint.id;
        installSettings.puntoventaNombre = salePoint.name;
        installSettings.createEmpresa = empresa == null;
        if (empresa != null) {
            installSettings.empresaId = empresa.id;
        }
        installSettings.copyParametrosFromPuntoventa = copySalePoint != null;
        if (copySalePoint != null)
            installSettings.copyParametrosFromPuntoventaId = copySalePoint.id;

        installConfig.clearState();
        installConfig.save();

        // The task receives only installConfig and installSettings, not these connections, so both
        // are closed before it starts.
        DbUtils.closeQuietly(localConnection);
        DbUtils.closeQuietly(remoteConnection);

        runInstallTask(installConfig, installSettings);
    }

    /**
     * For INSTALL_SALE_POINT the summary shows the new sale point and marks it for creation; for
     * every other type it shows whatever selectSalePointStep holds. Local database names come from
     * ConnectionSettings, central ones from the connection step.
     */
    private void runConfirmStep() {
        SalePoint salePoint = selectSalePointStep.getSelected();
        boolean createSalePoint = false;
        if (installTypeStep.getType() == InstallType.INSTALL_SALE_POINT) {
            salePoint = newSalePointStep.getSalePoint();
            createSalePoint = true;
        }
        confirmStep.showSummary(
                installTypeStep.getType(),
                installTypeStep.isNoSaleData(),
                ConnectionSettings.mysqlDbName,
                ConnectionSettings.mysqlHost,
                connectionDataStep.getDatabase(),
                connectionDataStep.getHost(),
                salePoint,
                createSalePoint,
                copySalePointStep.getSelected());
    }

    /**
     * Reads the sale points that have at least one row in puestos. It returns the single match.
     * With no match it returns id 1 and a placeholder name, and with two or more it throws
     * IllegalStateException, which nextStep and performInstall report to the user.
     */
    private SalePoint querySalePointLocal() throws SQLException {
        SalePoint salePoint;
        Statement stmt = null;
        ResultSet salePointsRs = null;
        try {
            stmt = localConnection.createStatement();
            salePointsRs = stmt.executeQuery(
                    "SELECT DISTINCT pv.id id, pv.nombre nombre" +
                            " FROM puntoventa pv" +
                            " JOIN puestos pu ON (pu.puntoventa = pv.id)");
            salePoint = new SalePoint();
            // first() positions on the first row; a successful next() afterwards means a second
            // distinct sale point exists.
            if (salePointsRs.first()) {
                salePoint.id = salePointsRs.getInt("id");
                salePoint.name = salePointsRs.getString("nombre");
                if (salePointsRs.next())
                    throw new IllegalStateException("Su base de datos contiene mas de un punto de venta y no es compatible con este asistente. Contacte con su soporte técnico.");
            } else {
                salePoint.id = 1;
                salePoint.name = "PUNTO DE VENTA SIN CONFIGURAR";
            }
        } finally {
            // The result set and statement are closed whether the query succeeds or throws; the
            // connection itself stays open.
            DbUtils.closeQuietly(salePointsRs);
            DbUtils.closeQuietly(stmt);
        }
        return salePoint;
    }

    /**
     * Unlike the local lookup this never throws for several rows. With rows for ids 3 and 7 it
     * returns id 3, the lowest id above zero. When none match it falls back to id 1 and the
     * placeholder name.
     */
    private SalePoint querySalePointRemote() throws SQLException {
        SalePoint salePoint;
        Statement stmt = null;
        ResultSet salePointsRs = null;
        try {
            stmt = remoteConnection.createStatement();
            salePointsRs = stmt.executeQuery(
                    "SELECT DISTINCT pv.id id, pv.nombre nombre" +
                            " FROM puntoventa pv" +
                            " JOIN puestos pu ON (pu.puntoventa = pv.id)" +
                            " WHERE pv.id > 0" +
                            " ORDER BY pv.id ASC");
            salePoint = new SalePoint();
            if (salePointsRs.first()) {
                salePoint.id = salePointsRs.getInt("id");
                salePoint.name = salePointsRs.getString("nombre");
            } else {
                salePoint.id = 1;
                salePoint.name = "PUNTO DE VENTA SIN CONFIGURAR";
            }
        } finally {
            DbUtils.closeQuietly(salePointsRs);
            DbUtils.closeQuietly(stmt);
        }
        return salePoint;
    }

    /**
     * Shows the error and returns the wizard to the connection-data step; if that step is not in
     * stepHistory, goBackTo finishes the activity instead.
     */
    private void onLocalConnectionError(SQLException e) {
        AlertDialogUtils.showErrorMessage(this, "Error conectando con la base de datos local: " + e.toString());
        localConnection = null;
        goBackTo(connectionDataStep);
    }

    /**
     * Also closes the remote connection and resets the step's connection state, so the user must
     * connect again before going forward.
     */
    private void onRemoteConnectionError(SQLException e) {
        AlertDialogUtils.showErrorMessage(this, "Error conectando con la base de datos remota: " + e.toString());
        DbUtils.closeQuietly(remoteConnection);
        remoteConnection = null;
        connectionDataStep.resetConnection();
        goBackTo(connectionDataStep);
    }

    /**
     * All step views share containerLayout and are toggled by setShown, so their setup order does
     * not decide what is visible. This must run after installConfig is assigned, since
     * connectionDataStep.loadFrom reads it.
     */
    private void setupViews() {
        setContentView(R.layout.dbsync_activity_installer);
        ButterKnife.bind(this);

        webAppLoginStep.setup(containerLayout);
        webAppRoleStep.setup(containerLayout);
        installTypeStep.setup(containerLayout);
        connectionDataStep.setup(containerLayout);
        selectSalePointStep.setup(containerLayout);
        selectSalePointStep.setOptionsVisible(false);
        newSalePointStep.setup(containerLayout);
        selectEmpresaStep.setup(containerLayout);
        copySalePointStep.setup(containerLayout);
        confirmStep.setup(containerLayout);
        ViewStyler.styleActivity(this);

        connectionDataStep.setTitle("Datos de conexión de la BD Central");
        connectionDataStep.loadFrom(installConfig, false);

        copySalePointStep.setTitle("Copiar configuración de punto de venta");
        copySalePointStep.setNoneOptionText("No copiar configuración de ningun punto de venta");
        copySalePointStep.setSelectedOptionText("Copiar configuración del punto de venta seleccionado");

        // The first step opens with an empty history, so showStep hides the back button;
        // connectDatabases does nothing here because currentStep is still null.
        goToStep(webAppLoginStep);
    }

    /**
     * Set by startInstaller just before the activity starts; static so the next instance's
     * onCreate, resumeInstall and cancelInstall can read them.
     */
    static boolean runPendingAction;
    static Runnable pendingAction;

    /**
     * Decides how the wizard opens. It shows a notice if a task from an earlier instance is still
     * running, or a resume prompt if an install was left pending. When the intent asks to skip the
     * PIN, it goes straight to the sync-disable prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.installConfig = AppSettings.getInstance();
        setupViews();

        if (installInProgress) {
            AlertDialogUtils.showOptionalConfirm(this, "Hay una instalacion de BD Nube en progreso ejecutandose. Para cerrarla, reinicie la máquina.",
                    false, this::finishOnNoticeDismiss);
        } else if (installConfig.installPending) {
            Runnable earlyCallback = this::resumeInstall;
            // runPendingAction is cleared before use, so only this launch resumes without asking.
            if (runPendingAction) {
                runPendingAction = false;
                earlyCallback.run();
            } else {
                // In pos-only mode the wizard stays hidden and only the resume question is shown.
                if (AppFlags.posOnly) {
                    satPinLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.INVISIBLE);
                    containerLayout.setVisibility(View.INVISIBLE);
                }
                AlertDialogUtils.showConfirmWithActions(
                        "¿Hay una instalacion de BD Nube en progreso, continuar?", earlyCallback, this::cancelInstall);
            }
        } else if (getIntent().getBooleanExtra("noSatPassword", false)) {
            satPinLayout.setVisibility(View.GONE);
            confirmDisableSync();
        }
    }

    /**
     * Closes whichever connections are still open when the activity goes away mid-wizard;
     * closeQuietly ignores null ones.
     */
    @Override
    protected void onDestroy() {
        DbUtils.closeQuietly(localConnection);
        DbUtils.closeQuietly(remoteConnection);
        super.onDestroy();
    }

    @OnClick(R.id.cancelButton)
    void onCancelButtonClick() {
        finish();
    }

    /**
     * Compares the entered text with two fixed codes. On a match the PIN panel hides, the
     * sync-disable prompt follows and the keyboard closes; otherwise the field is cleared for
     * another try.
     */
    @OnClick(R.id.satPinOkButton)
    void onPasswordOk() {
        String currentPassword = satPinEdit.getText().toString();
        if (currentPassword.equals("1234") || currentPassword.equals("2345")) {
            satPinLayout.setVisibility(View.GONE);
            confirmDisableSync();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(satPinEdit.getWindowToken(), 0);
        } else {
            satPinEdit.setText("");
        }
    }

    /**
     * Prompts only when sync is enabled; otherwise nothing happens and the wizard simply stays
     * open. Declining finishes the activity.
     */
    void confirmDisableSync() {
        if (installConfig.syncEnabled) {
            AlertDialogUtils.showConfirmWithTitleNoContext("Si continua se desactivará el sincronizador. ¿Continuar?",
                    true,
                    this::stopSyncAndContinue,
                    this::onSyncDisableCancelled);
        }
    }

    /**
     * MainService.stopSync calls stopSyncService back, so syncEnabled is saved as false only from
     * that callback.
     */
    private void stopSyncAndContinue() {
        MainService.stopSync(this, this::stopSyncService);
    }

    private void stopSyncService() {
        installConfig.syncEnabled = false;
        installConfig.save();
        MainService.releaseBusy();
    }

    private void onSyncDisableCancelled() {
        finish();
    }

    private void finishOnNoticeDismiss() {
        finish();
    }

    /**
     * Used after a failed install: in pos-only mode the wizard is hidden anyway, so the activity
     * closes; otherwise it stays open for another attempt.
     */
    private void finishIfSetupDone() {
        if (AppFlags.posOnly)
            finish();
    }

    /**
     * Restarts the task with the settings that performInstall stored in installConfig, then runs
     * the launcher's callback once.
     */
    private void resumeInstall() {
        satPinLayout.setVisibility(View.GONE);
        runInstallTask(installConfig, installConfig.installSettings);

        // The static is cleared before running, so a later resume or cancel cannot fire the same
        // callback again.
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    /**
     * Drops the pending install so later launches start the wizard fresh, then closes and runs the
     * launcher's callback once.
     */
    private void cancelInstall() {
        installConfig.installPending = false;
        installConfig.save();
        finish();

        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    public static void launch(Context context) {
        launchWithCallback(context, null);
    }

    public static void launchWithCallback(Context context, Runnable callback) {
        startInstaller(context, false, callback);
    }

    /**
     * isInstallStart true resumes a pending install without the prompt. callback may be null; it
     * runs once, after a pending install is resumed or cancelled.
     */
    public static void startInstaller(Context context, boolean isInstallStart, Runnable callback) {
        // When set, a pending install is resumed without asking the user.
        runPendingAction = isInstallStart;
        pendingAction = callback;
        Intent intent = new Intent(context, InstallActivity.class);
        // NEW_DOCUMENT exists only from Lollipop on; older versions get the older flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        else
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(intent);
    }

    /**
     * Sets installInProgress and hides the wizard before the task starts; onInstallFinished undoes
     * both. An installType other than the two strings starts nothing.
     */
    private void runInstallTask(AppSettings installConfig, InstallSettings settings) {
        installInProgress = true;
        buttonLayout.setVisibility(View.INVISIBLE);
        containerLayout.setVisibility(View.INVISIBLE);
        if (settings.installType.equals("DOWNLOAD")) {
            new Thread(new GalroLorTask(this, installConfig, settings, this::onInstallFinished)).start();
        } else if (settings.installType.equals("UPLOAD")) {
            // Calling shutdown right after submitting still lets the queued upload run, and ends
            // the executor's thread once it is done.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            new InstallUploadTask(this, installConfig, settings, this::onInstallFinished).executeOnExecutor(executor);
            executor.shutdown();
        }
    }

    /**
     * Called by either task when it ends. It brings the wizard back, except in pos-only mode. Both
     * tasks pass true as the first argument when the install failed (InstallCallback).
     */
    private void onInstallFinished(boolean success, String error, InstallSettings installSettings) {
        // Whatever the outcome, the static flag is cleared so a new instance can run another
        // install.
        installInProgress = false;
        if (!AppFlags.posOnly) {
            buttonLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
        }
        // On this branch the error text is shown and installPending stays set, so a later launch
        // can resume the same install.
        if (success) {
            AlertDialogUtils.showErrorWithAction(this, error, this::finishIfSetupDone);
        } else {
            // On completion the restore lock file is removed if present, the pending install is
            // dropped and sync is switched back on and saved, all before MainService is started
            // with the interrupt extra.
            File restoreLockFile = new File(Environment.getExternalStorageDirectory(), "tpv/_sinc/restore.lock");
            if (restoreLockFile.exists())
                restoreLockFile.delete();
            installConfig.installPending = false;
            installConfig.installSettings = null;
            installConfig.syncEnabled = true;
            installConfig.save();

            // Resume sync service.
            Intent serviceIntent = new Intent(this, MainService.class);
            serviceIntent.putExtra("interrupt", true);
            ContextCompat.startForegroundService(this, serviceIntent);

            finish();

            // Reads installSettings from the task's argument, because
            // installConfig.installSettings was just set to null.
            if (installSettings.installType.equals("DOWNLOAD")) {
                InstallEvents.onDownloadInstallFinished();
            }
        }
    }

    /**
     * sameConnection false lets connectDatabases reopen connections when leaving
     * connectionDataStep, and stay true skips prepareStep so a step returned to keeps its
     * contents. If either fails the visible step is left unchanged here, because the failure
     * handler has already moved the wizard.
     */
    private void showStep(InstallStep step, boolean sameConnection, boolean stay) {
        if (!sameConnection) {
            if (!connectDatabases()) {
                return;
            }
        }
        if (!stay) {
            if (!prepareStep(step)) {
                return;
            }
        }

        // Only the requested step is set shown; nextStep relies on this to know which step to
        // validate and where to go next.
        webAppLoginStep.setShown(step == webAppLoginStep);
        webAppRoleStep.setShown(step == webAppRoleStep);
        installTypeStep.setShown(step == installTypeStep);
        connectionDataStep.setShown(step == connectionDataStep);
        selectSalePointStep.setShown(step == selectSalePointStep);
        newSalePointStep.setShown(step == newSalePointStep);
        selectEmpresaStep.setShown(step == selectEmpresaStep);
        copySalePointStep.setShown(step == copySalePointStep);
        confirmStep.setShown(step == confirmStep);
        currentStep = step;
        // Every call appends, including returns through goBackTo, which first removed the step.
        stepHistory.add(step);
        if (currentStep.hasNextButton()) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
        // The back button appears once there is an earlier step to return to.
        if (stepHistory.size() > 1) {
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.INVISIBLE);
        }
    }

    private void goToStep(InstallStep step) {
        showStep(step, false, false);
    }

    /**
     * The entry before the last is the previous step; with one entry there is nowhere to go.
     */
    @OnClick(R.id.prevButton)
    public void prevStep() {
        if (stepHistory.size() <= 1) {
            return;
        }
        InstallStep step = stepHistory.get(stepHistory.size() - 2);
        goBackTo(step);
    }

    /**
     * Pops entries up to and including step, then shows it again with sameConnection and stay
     * true, so nothing reloads or reconnects. Example: going back to connection from [login, type,
     * connection, newSalePoint] leaves [login, type], then showStep appends connection. A step not
     * in the history finishes the activity.
     */
    private void goBackTo(InstallStep step) {
        if (stepHistory.contains(step)) {
            while (true) {
                InstallStep tmpStep = stepHistory.remove(stepHistory.size() - 1);
                if (tmpStep == step) {
                    break;
                }
            }
            showStep(step, true, true);
        } else {
            finish();
        }
    }

    /**
     * Validates only the visible step and stays put when it refuses, then routes by install type.
     * A sale point install goes through newSalePoint, empresa and copy steps, and restore picks an
     * existing sale point. Central prefills newSalePoint from the local database. Other types go
     * straight from connection data to confirm, and confirm runs performInstall.
     */
    @OnClick(R.id.nextButton)
    public void nextStep() {
        if (installTypeStep.isShown()) { if (!installTypeStep.validate()) return; }
        if (connectionDataStep.isShown()) { if (!connectionDataStep.validate()) return; }
        // New sale point validation queries the central database, so a SQL failure there is
        // handled as a remote connection error.
        try { if (newSalePointStep.isShown()) { if (!newSalePointStep.validate(remoteConnection)) return; } }
        catch (SQLException e) { onRemoteConnectionError(e); return; }
        if (selectSalePointStep.isShown()) { if (!selectSalePointStep.validate()) return; }
        if (selectEmpresaStep.isShown()) { if (!selectEmpresaStep.validate()) return; }
        if (copySalePointStep.isShown()) { if (!copySalePointStep.validate()) return; }
        if (confirmStep.isShown()) { if (!confirmStep.validate()) return; }

        if (webAppLoginStep.isShown()) {
            if (webAppLoginStep.isLoggedIn()) {
                goToStep(webAppRoleStep);
            } else {
                goToStep(installTypeStep);
            }
        } else if (webAppRoleStep.isShown()) {
            goToStep(installTypeStep);
        } else if (installTypeStep.isShown()) {
            goToStep(connectionDataStep);
        } else if (connectionDataStep.isShown()) {
            if (installTypeStep.getType() == INSTALL_SALE_POINT) {
                goToStep(newSalePointStep);
            } else if (installTypeStep.getType() == RESTORE_SALE_POINT) {
                goToStep(selectSalePointStep);
            } else if (installTypeStep.getType() == INSTALL_CENTRAL) {
                // The local lookup below needs the connections before showStep runs, so they are
                // opened here; showStep is then told sameConnection so they are not opened a
                // second time.
                if (!connectDatabases()) {
                    return;
                }
                try {
                    SalePoint salePoint = querySalePointLocal();
                    newSalePointStep.setId(salePoint.id);
                    newSalePointStep.setName(salePoint.name);
                } catch (SQLException e) {
                    onLocalConnectionError(e);
                    return;
                } catch (Exception e) {
                    AlertDialogUtils.showErrorMessage(this, e.toString());
                    return;
                }
                showStep(newSalePointStep, true, false);
            } else {
                goToStep(confirmStep);
            }
        } else if (selectSalePointStep.isShown()) {
            goToStep(confirmStep);
        } else if (newSalePointStep.isShown()) {
            if (installTypeStep.getType() == INSTALL_SALE_POINT) {
                goToStep(selectEmpresaStep);
            } else if (installTypeStep.getType() == INSTALL_CENTRAL) {
                goToStep(confirmStep);
            }
        } else if (selectEmpresaStep.isShown()) {
            if (installTypeStep.getType() == INSTALL_SALE_POINT) {
                goToStep(copySalePointStep);
            } else {
                goToStep(confirmStep);
            }
        } else if (copySalePointStep.isShown()) {
            goToStep(confirmStep);
        } else if (confirmStep.isShown()) {
            performInstall();
        }
    }
}
