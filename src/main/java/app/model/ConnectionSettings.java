package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratatix.tpvand2.Tpvand2Application;

/**
 * Connection data of this machine: the MySQL server the TPV works on (local by default), the
 * remote server of a PDA, the PDA socket server and the DorviTec database. Kept in the shared
 * preferences file "connection_settings"; load() reads it and save() writes it back.
 */
public class ConnectionSettings {

    private static final String PREFS = "connection_settings";

    public static String mysqlHost = "127.0.0.1";
    public static int mysqlPort = 3306;
    public static String mysqlDbName = "tpv";
    public static String mysqlUser = "root";
    public static String mysqlPassword = "";

    public static String remoteDbHost = "";
    public static int remoteDbPort = 3306;
    public static String remoteDbName = "";
    public static String remoteDbUser = "";
    public static String remoteDbPassword = "";

    public static String pdaServerHost = "";

    public static String dorvitecHost = "";
    public static int dorvitecPort = 3306;
    public static String dorvitecDbName = "";
    public static String dorvitecUser = "";
    public static String dorvitecPassword = "";

    /** True once an install has set this machine up against its database. */
    public static boolean configured;
    /** Backups and restores log in as root instead of mysqlUser. */
    public static boolean rootCredentials;
    /** Options handed to MySqlDbUtils.copySchema when an install copies the schema. */
    public static int schemaOptions;

    private static SharedPreferences prefs() {
        return Tpvand2Application.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void load() {
        SharedPreferences p = prefs();
        mysqlHost = p.getString("mysqlHost", mysqlHost);
        mysqlPort = p.getInt("mysqlPort", mysqlPort);
        mysqlDbName = p.getString("mysqlDbName", mysqlDbName);
        mysqlUser = p.getString("mysqlUser", mysqlUser);
        mysqlPassword = p.getString("mysqlPassword", mysqlPassword);
        remoteDbHost = p.getString("remoteDbHost", remoteDbHost);
        remoteDbPort = p.getInt("remoteDbPort", remoteDbPort);
        remoteDbName = p.getString("remoteDbName", remoteDbName);
        remoteDbUser = p.getString("remoteDbUser", remoteDbUser);
        remoteDbPassword = p.getString("remoteDbPassword", remoteDbPassword);
        pdaServerHost = p.getString("pdaServerHost", pdaServerHost);
        dorvitecHost = p.getString("dorvitecHost", dorvitecHost);
        dorvitecPort = p.getInt("dorvitecPort", dorvitecPort);
        dorvitecDbName = p.getString("dorvitecDbName", dorvitecDbName);
        dorvitecUser = p.getString("dorvitecUser", dorvitecUser);
        dorvitecPassword = p.getString("dorvitecPassword", dorvitecPassword);
        configured = p.getBoolean("configured", configured);
        rootCredentials = p.getBoolean("rootCredentials", rootCredentials);
        schemaOptions = p.getInt("schemaOptions", schemaOptions);
    }

    public static void save() {
        prefs().edit()
                .putString("mysqlHost", mysqlHost)
                .putInt("mysqlPort", mysqlPort)
                .putString("mysqlDbName", mysqlDbName)
                .putString("mysqlUser", mysqlUser)
                .putString("mysqlPassword", mysqlPassword)
                .putString("remoteDbHost", remoteDbHost)
                .putInt("remoteDbPort", remoteDbPort)
                .putString("remoteDbName", remoteDbName)
                .putString("remoteDbUser", remoteDbUser)
                .putString("remoteDbPassword", remoteDbPassword)
                .putString("pdaServerHost", pdaServerHost)
                .putString("dorvitecHost", dorvitecHost)
                .putInt("dorvitecPort", dorvitecPort)
                .putString("dorvitecDbName", dorvitecDbName)
                .putString("dorvitecUser", dorvitecUser)
                .putString("dorvitecPassword", dorvitecPassword)
                .putBoolean("configured", configured)
                .putBoolean("rootCredentials", rootCredentials)
                .putInt("schemaOptions", schemaOptions)
                .commit();
    }

    public static boolean useRootCredentials() {
        return rootCredentials;
    }

    /** True when the database is on another machine, so this TPV is a client of a server. */
    public static boolean isRemote() {
        return !("127.0.0.1".equals(mysqlHost) || "localhost".equalsIgnoreCase(mysqlHost));
    }

    public static String getUser() {
        return mysqlUser;
    }

    public static String getPassword() {
        return mysqlPassword;
    }
}
