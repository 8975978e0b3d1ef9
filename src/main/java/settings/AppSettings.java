package settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.core.UiThread;
import app.install.InstallSettings;
import app.settings.SettingsStore;
import config.MySqlDataSource;
import dbsync.model.SyncSchema;
import dbsync.model.TableRegistry;

/**
 * The settings this machine keeps from its installation (one instance): the user name of the
 * account it was installed with, shown on the operator screen (null when there is none), and the
 * database sync settings, kept in the "dbsync" shared preferences.
 */
public class AppSettings {
    private static final String PREFS = "dbsync";
    private static AppSettings instance;

    public String userName;
    /** Where the report images come from when INFORMES_IMG_URL is empty ("" when none). */
    public String imagesUrl = "";

    // database sync
    public boolean syncEnabled;
    public String installKey = "";
    public int salePointId;
    public String localDbServer = "";
    public String localDbDatabase = "";
    public String localDbUser = "";
    public String localDbPass = "";
    public String remoteHost = "";
    public String remoteDatabase = "";
    public String remoteUser = "";
    public String remotePassword = "";
    public String connectionData = "";
    public String profile = "puntoventa_de_varios";
    public int syncMode = 1;
    public int syncInterval = 5000;
    public boolean checksEnabled = true;
    public int checkInterval = 3600000;
    public int rangeFrom;
    public int rangeTo;
    public boolean downloadsDisabled;
    public boolean uploadsDisabled;

    // sale-point installer: the web-reports account it used, the sync defaults it sets and the
    // install in progress (installSettings, kept while installPending so it can be resumed)
    public String webAppUrl = "";
    public String webUser = "";
    public String webPassword = "";
    public String webRole = "";
    /** A certificate file to install from the anti-fraud screen, when set. */
    public String certificatePath = "";
    public int timeoutMillis = 10000;
    public int pollMillis = 500;
    public boolean autoStart;
    public boolean verbose;
    public int errorCount;
    public int pendingCount;
    public boolean forceFull;
    public boolean forceUpload;
    public boolean installPending;
    public InstallSettings installSettings;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
            instance.read();
        }
        return instance;
    }

    /** The settings as last saved. */
    public static AppSettings load() {
        return getInstance();
    }

    /** Puts every sync setting back to its default; save() stores them. */
    public void resetDefaults() {
        AppSettings d = new AppSettings();
        syncEnabled = d.syncEnabled; installKey = d.installKey; salePointId = d.salePointId;
        localDbServer = d.localDbServer; localDbDatabase = d.localDbDatabase; localDbUser = d.localDbUser; localDbPass = d.localDbPass;
        remoteHost = d.remoteHost; remoteDatabase = d.remoteDatabase; remoteUser = d.remoteUser; remotePassword = d.remotePassword;
        connectionData = d.connectionData; profile = d.profile; syncMode = d.syncMode;
        syncInterval = d.syncInterval; checksEnabled = d.checksEnabled; checkInterval = d.checkInterval;
        rangeFrom = d.rangeFrom; rangeTo = d.rangeTo;
        downloadsDisabled = d.downloadsDisabled; uploadsDisabled = d.uploadsDisabled;
        webUser = d.webUser; webPassword = d.webPassword; webRole = d.webRole;
        timeoutMillis = d.timeoutMillis; pollMillis = d.pollMillis; autoStart = d.autoStart; verbose = d.verbose;
        errorCount = d.errorCount; pendingCount = d.pendingCount; forceFull = d.forceFull; forceUpload = d.forceUpload;
        clearState();
    }

    /**
     * Starts a new sync identity: a new install key, under which this machine registers again as
     * a slave of its central, and no pending errors or changes.
     */
    public void clearState() {
        installKey = UUID.randomUUID().toString();
        errorCount = 0;
        pendingCount = 0;
    }

    public MySqlDataSource getLocalDataSource() {
        return new MySqlDataSource(localDbServer, localDbDatabase, localDbUser, localDbPass);
    }

    public MySqlDataSource getRemoteDataSource() {
        return new MySqlDataSource(remoteHost, remoteDatabase, remoteUser, remotePassword);
    }

    public SyncSchema getSchema() {
        return SyncSchema.load();
    }

    public TableRegistry getTableRegistry() {
        return TableRegistry.forProfile(profile);
    }

    private SharedPreferences prefs() {
        return UiThread.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void read() {
        SharedPreferences p = prefs();
        syncEnabled = p.getBoolean("syncEnabled", syncEnabled);
        installKey = p.getString("installKey", installKey);
        salePointId = p.getInt("salePointId", salePointId);
        localDbServer = p.getString("localDbServer", localDbServer);
        localDbDatabase = p.getString("localDbDatabase", localDbDatabase);
        localDbUser = p.getString("localDbUser", localDbUser);
        localDbPass = p.getString("localDbPass", localDbPass);
        remoteHost = p.getString("remoteHost", remoteHost);
        remoteDatabase = p.getString("remoteDatabase", remoteDatabase);
        remoteUser = p.getString("remoteUser", remoteUser);
        remotePassword = p.getString("remotePassword", remotePassword);
        connectionData = p.getString("connectionData", connectionData);
        profile = p.getString("profile", profile);
        syncMode = p.getInt("syncMode", syncMode);
        syncInterval = p.getInt("syncInterval", syncInterval);
        checksEnabled = p.getBoolean("checksEnabled", checksEnabled);
        checkInterval = p.getInt("checkInterval", checkInterval);
        rangeFrom = p.getInt("rangeFrom", rangeFrom);
        rangeTo = p.getInt("rangeTo", rangeTo);
        downloadsDisabled = p.getBoolean("downloadsDisabled", downloadsDisabled);
        uploadsDisabled = p.getBoolean("uploadsDisabled", uploadsDisabled);
        webAppUrl = p.getString("webAppUrl", webAppUrl);
        imagesUrl = p.getString("imagesUrl", imagesUrl);
        webUser = p.getString("webUser", webUser);
        webPassword = p.getString("webPassword", webPassword);
        webRole = p.getString("webRole", webRole);
        certificatePath = p.getString("certificatePath", certificatePath);
        timeoutMillis = p.getInt("timeoutMillis", timeoutMillis);
        pollMillis = p.getInt("pollMillis", pollMillis);
        autoStart = p.getBoolean("autoStart", autoStart);
        verbose = p.getBoolean("verbose", verbose);
        errorCount = p.getInt("errorCount", errorCount);
        pendingCount = p.getInt("pendingCount", pendingCount);
        forceFull = p.getBoolean("forceFull", forceFull);
        forceUpload = p.getBoolean("forceUpload", forceUpload);
        installPending = p.getBoolean("installPending", installPending);
        installSettings = installPending ? InstallSettings.load(new SettingsStore(UiThread.getContext())) : null;
    }

    public synchronized void save() {
        if (installSettings != null) {
            installSettings.save(new SettingsStore(UiThread.getContext()));
        }
        prefs().edit()
                .putBoolean("syncEnabled", syncEnabled).putString("installKey", installKey).putInt("salePointId", salePointId)
                .putString("localDbServer", localDbServer).putString("localDbDatabase", localDbDatabase)
                .putString("localDbUser", localDbUser).putString("localDbPass", localDbPass)
                .putString("remoteHost", remoteHost).putString("remoteDatabase", remoteDatabase)
                .putString("remoteUser", remoteUser).putString("remotePassword", remotePassword)
                .putString("connectionData", connectionData).putString("profile", profile)
                .putInt("syncMode", syncMode).putInt("syncInterval", syncInterval).putBoolean("checksEnabled", checksEnabled)
                .putInt("checkInterval", checkInterval).putInt("rangeFrom", rangeFrom).putInt("rangeTo", rangeTo)
                .putBoolean("downloadsDisabled", downloadsDisabled).putBoolean("uploadsDisabled", uploadsDisabled)
                .putString("webAppUrl", webAppUrl).putString("webUser", webUser).putString("webPassword", webPassword)
                .putString("webRole", webRole).putInt("timeoutMillis", timeoutMillis).putInt("pollMillis", pollMillis)
                .putBoolean("autoStart", autoStart).putBoolean("verbose", verbose).putInt("errorCount", errorCount)
                .putInt("pendingCount", pendingCount).putBoolean("forceFull", forceFull).putBoolean("forceUpload", forceUpload)
                .putBoolean("installPending", installPending)
                .putString("imagesUrl", imagesUrl).putString("certificatePath", certificatePath)
                .apply();
    }

    @Override
    public String toString() {
        return "AppSettings{syncEnabled=" + syncEnabled + ", installKey=" + installKey + ", salePointId=" + salePointId
                + ", local=" + localDbUser + "@" + localDbServer + "/" + localDbDatabase
                + ", remote=" + remoteUser + "@" + remoteHost + "/" + remoteDatabase
                + ", profile=" + profile + ", syncMode=" + syncMode + ", syncInterval=" + syncInterval
                + ", checks=" + checksEnabled + "/" + checkInterval + ", range=" + rangeFrom + "-" + rangeTo + "}";
    }
}
