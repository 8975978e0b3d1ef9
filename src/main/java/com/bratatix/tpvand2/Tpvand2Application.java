package com.bratatix.tpvand2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StrictMode;

import app.config.AppInfo;
import app.core.UiThread;

import com.bratatix.loomis.R;

import java.io.File;

import license.DeviceInfo;
import license.LicenseConfig;
import modules.LoomisSmartConfig;

/**
 * The app's Application. It fills AppInfo when the process starts and gives every part the
 * context and this machine's key (the licence pass key of this device, stored as clave_paso in
 * parametros2 and botones and as matricula in the accounts).
 */
public class Tpvand2Application extends Application {

    /** The licence configuration of this build; its pass key is the machine key. */
    static final LicenseConfig licenseConfig = new LoomisSmartConfig();

    private static Tpvand2Application instance;
    private static String clavePaso;

    /** Files handed to other apps through the FileProvider (res/xml/provider_paths.xml). */
    public static File sharedFilesDir;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The app runs its JDBC calls on the UI thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        AppInfo.context = getApplicationContext();
        AppInfo.appName = "tpv";
        AppInfo.name = getString(R.string.app_name);
        AppInfo.version = getString(R.string.version);
        AppInfo.filesDir = getFilesDir().getAbsolutePath();
        AppInfo.dataDir = getApplicationInfo().dataDir;
        AppInfo.baseDir = new File(Environment.getExternalStorageDirectory(), "tpv").getAbsolutePath();
        AppInfo.appDir = AppInfo.baseDir;

        sharedFilesDir = new File(getFilesDir(), "shared");
        sharedFilesDir.mkdirs();
        UiThread.ensureInitialized();
    }

    public static Tpvand2Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return getAppContext().getSharedPreferences("tpvand2", Context.MODE_PRIVATE);
    }

    /**
     * The key of this machine: the licence pass key of this device. It is kept once computed, so a
     * change of the device's reported id does not move the machine's rows.
     */
    public static String getClavePaso() {
        if (clavePaso == null) {
            clavePaso = prefs().getString("clave_paso", null);
            if (clavePaso == null) {
                clavePaso = new DeviceInfo(licenseConfig).machineId();
                save();
            }
        }
        return clavePaso;
    }

    public static String getMachineId() {
        return getClavePaso();
    }

    public static String getMachineKey() {
        return getClavePaso();
    }

    public static String getTerminalId() {
        return getClavePaso();
    }

    public static String getTerminalKey() {
        return getClavePaso();
    }

    public static String getMatricula() {
        return getClavePaso();
    }

    public static String getCurrentStepKey() {
        return getClavePaso();
    }

    public static String getPassKey() {
        return getClavePaso();
    }

    /** Prefix of the ids this app makes up for other systems. */
    public static String getAppPrefix() {
        return AppInfo.appName;
    }

    /** Writes the machine key to the app's preferences. */
    public static void save() {
        prefs().edit().putString("clave_paso", clavePaso).commit();
    }
}
