package com.bratatix.tpvand2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import app.core.Md5;
import app.model.ConnectionSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's access to its data. The static members work on the MySQL server of
 * ConnectionSettings over one shared JDBC connection; connect() creates the schema
 * (schema/tpv.sql on the class path) when it meets an empty database. An instance is the
 * SQLiteOpenHelper of the local file test.db, which keeps the old config table and copies of
 * some server rows (syncRecord). The exec methods catch SQL errors: the message goes to lastError
 * and to the log.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    static final String LOCAL_DB = "test.db";
    static final String SCHEMA = "/schema/tpv.sql";

    // Theme colours (ARGB). With the custom/saved/alt flags off, the screens use these defaults.
    private static final int MAIN = 0xFF1565C0;
    private static final int MAIN_TEXT = 0xFFFFFFFF;
    private static final int SECONDARY = 0xFF455A64;
    private static final int SECONDARY_TEXT = 0xFFFFFFFF;
    private static final int LIST = 0xFFFFFFFF;
    private static final int LIST_TEXT = 0xFF212121;
    private static final int BACKGROUND = 0xFFECEFF1;
    private static final int TEXT = 0xFF212121;
    private static final int ACCENT = 0xFFFF8F00;
    private static final int HEADER = 0xFF37474F;

    static Context appContext;
    private static DatabaseHelper localHelper;
    private static final ThreadLocal<List<Statement>> openStatements = ThreadLocal.withInitial(ArrayList::new);

    public static Connection connection;
    public static boolean connected;
    public static boolean shuttingDown;
    /** "S" while a screen works on the server connection only. */
    public static String connectionMode = "";
    public static String lastError = "";
    /** Id of the operator who is logged in; permission checks read accesos for this id. */
    public static String operatorId = "";
    /** Access level of that operator; "100" is the administrator. */
    public static String userLevel = "";

    public static boolean demoMode;
    public static boolean modoPrueba;
    public static boolean limitedMode;
    public static boolean reducedMode;
    public static boolean restricted;
    public static boolean simpleMode;
    public static boolean extendedMode;
    public static boolean legacyMode;
    public static boolean betaMode;
    public static boolean serverMode;
    public static boolean backOffice;
    public static boolean enabled;
    public static boolean archiveEnabled;
    public static boolean excelDisabled;
    public static boolean excelHidden;
    public static boolean forceFitImages;
    public static boolean hideUsual;

    public static String QUERY_SUFFIX = "";
    public static String queryTail = "";
    public static String queryEnd = "";
    public static String defaultIvaCode = "";
    public static String defaultIvaType = "";
    public static String ivaIncluido = "1";
    public static String ivaPerArticle = "0";
    public static String pricesIncludeVat = "1";
    public static String nivelPrecioDefecto = "1";
    public static String posCode = "";
    public static String printer = "";
    public static String printerType = "";
    public static String printTarget = "";
    public static String defaultTemplate = "";
    /** Visibility of the sections of the article screen; null means shown. */
    public static Integer[] sectionFlags = new Integer[8];

    public static boolean customColors;
    public static boolean customColorsEnabled;
    public static boolean customTheme;
    public static boolean useCustomColors;
    public static boolean useSavedColors;
    public static boolean useAltTheme;
    public static boolean themeEnabled;

    public static int primaryColor = MAIN;
    public static int accentColor = ACCENT;
    public static int highlightColor = ACCENT;
    public static int backgroundColor = BACKGROUND;
    public static int textColor = TEXT;
    public static int fieldBackgroundColor = LIST;
    public static int titleBackgroundColor = HEADER;
    public static int titleTextColor = MAIN_TEXT;
    public static int headerColor = HEADER;
    public static int panelColor = BACKGROUND;
    public static int listColor = LIST;
    public static int gridBackgroundColor = BACKGROUND;
    public static int buttonColor = MAIN;
    public static int buttonTextColor = MAIN_TEXT;
    public static int buttonBarColor = SECONDARY;

    public static int customMainColor = MAIN;
    public static int customMainTextColor = MAIN_TEXT;
    public static int customSecondaryColor = SECONDARY;
    public static int customSecondaryTextColor = SECONDARY_TEXT;
    public static int customListColor = LIST;
    public static int customListTextColor = LIST_TEXT;
    public static int customListBackgroundColor = LIST;
    public static int customBackgroundColor = BACKGROUND;
    public static int customTextColor = TEXT;
    public static int customTitleColor = HEADER;
    public static int customHeaderColor = HEADER;
    public static int customHeaderTextColor = MAIN_TEXT;
    public static int customFooterColor = SECONDARY;
    public static int customFooterTextColor = SECONDARY_TEXT;
    public static int customButtonColor = MAIN;

    public static int savedMainColor = MAIN;
    public static int savedMainTextColor = MAIN_TEXT;
    public static int savedSecondaryColor = SECONDARY;
    public static int savedSecondaryTextColor = SECONDARY_TEXT;
    public static int savedListColor = LIST;
    public static int savedListTextColor = LIST_TEXT;
    public static int savedBackgroundColor = BACKGROUND;
    public static int savedTextColor = TEXT;
    public static int savedHeaderColor = HEADER;
    public static int savedToolbarColor = SECONDARY;
    public static int savedAccentColor = ACCENT;
    public static int savedButtonTextColor = MAIN_TEXT;

    public static int themeMainColor = MAIN;
    public static int themeMainTextColor = MAIN_TEXT;
    public static int themeSecondaryColor = SECONDARY;
    public static int themeSecondaryTextColor = SECONDARY_TEXT;
    public static int themeListColor = LIST;
    public static int themeListTextColor = LIST_TEXT;
    public static int themeList = LIST;
    public static int themeBackground = BACKGROUND;
    public static int themeText = TEXT;
    public static int themePanelColor = BACKGROUND;
    public static int themeHeaderColor = HEADER;
    public static int themeButtonColor = MAIN;
    public static int themeBorderColor = SECONDARY;
    public static int themeAccentColor = ACCENT;

    public static int altColorFondo = BACKGROUND;
    public static int altColorBoton = MAIN;
    public static int altColorTextoBoton = MAIN_TEXT;
    public static int altColorTab1 = SECONDARY;
    public static int altColorDegradado = MAIN;
    public static int altColorAsignados = ACCENT;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), LOCAL_DB, null, 1);
        appContext = context.getApplicationContext();
    }

    /** The local tables: the old settings row (read once by ParameterManager; PUESTO is this machine's station when no parameter names it, RUTAINFORMES the folder informe_pte_cobro copies its sheet to) and row copies. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (no_pasar_sqlite INTEGER DEFAULT 1,"
                + " PENDIENTE_PRIMER_ARRANQUE_PDA INTEGER DEFAULT 0, PENDIENTE_INSTALAR_PDA INTEGER DEFAULT 0,"
                + " PERMITIDO_SIN_CONEXION INTEGER DEFAULT 0, PUESTO INTEGER DEFAULT 0, RUTAINFORMES TEXT DEFAULT '')");
        db.execSQL("INSERT INTO config (no_pasar_sqlite) VALUES (1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS art_combinados (id INTEGER PRIMARY KEY, id_articulo_principal INTEGER,"
                + " id_articulo_secundario INTEGER, clasificacion INTEGER, id_grupo_combinacion INTEGER, id_familia INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS objetos (ID INTEGER PRIMARY KEY, NOMBRE TEXT, NUMERO INTEGER, IMAGEN TEXT,"
                + " SALA INTEGER, IZQ INTEGER, ARR INTEGER, ESTADO CHAR(1), TIPO INTEGER, ALTO INTEGER, ANCHO INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The local SQLite database. */
    static SQLiteDatabase local() {
        if (localHelper == null) {
            localHelper = new DatabaseHelper(appContext);
        }
        return localHelper.getWritableDatabase();
    }

    // ---- connection ----

    /** Opens a new connection to the server of ConnectionSettings. */
    public static Connection openConnection() throws SQLException {
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            throw new SQLException(e);
        }
        String url = "jdbc:mysql://" + ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort + "/"
                + ConnectionSettings.mysqlDbName
                + "?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=UTF-8&zeroDateTimeBehavior=convertToNull"
                + "&useSSL=false&connectTimeout=5000&allowMultiQueries=true";
        return DriverManager.getConnection(url, ConnectionSettings.mysqlUser, ConnectionSettings.mysqlPassword);
    }

    public static Connection newConnection() throws SQLException {
        return openConnection();
    }

    /**
     * Opens the shared connection; a database without tables gets the schema first. Returns false
     * (lastError set) when the server can't be reached.
     */
    public static boolean connect() {
        closeQuietly(connection);
        try {
            connection = openConnection();
            installSchemaIfEmpty(connection);
            connected = true;
        } catch (SQLException | IOException e) {
            connected = false;
            setError(e);
        }
        return connected;
    }

    public static void reconnect() {
        connect();
    }

    /** Reconnects when the shared connection is missing or no longer valid. */
    public static boolean checkConnection() {
        try {
            if (connection != null && connection.isValid(5)) {
                return true;
            }
        } catch (SQLException e) {
            setError(e);
        }
        return connect();
    }

    public static Connection getConnection() {
        // Some callers close what they are given (try-with-resources on AppContext.getConnection()).
        boolean closed;
        try {
            closed = connection == null || connection.isClosed();
        } catch (SQLException e) {
            closed = true;
        }
        if (closed) {
            connect();
        }
        return connection;
    }

    /** Makes sure the shared connection is open before a longer piece of work. */
    public static void prepare() {
        checkConnection();
    }

    public static void initialize() {
        checkConnection();
    }

    public static void open() {
        checkConnection();
    }

    /** Closes the statements that query() opened on this thread. */
    public static void release() {
        List<Statement> list = openStatements.get();
        for (Statement s : list) {
            closeQuietly(s);
        }
        list.clear();
    }

    private static void closeQuietly(AutoCloseable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /** Runs schema/tpv.sql when the database holds no table yet (a first start). */
    static void installSchemaIfEmpty(Connection c) throws SQLException, IOException {
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE()")) {
            if (rs.next() && rs.getInt(1) > 0) {
                return;
            }
        }
        Log.i(TAG, "Empty database: creating the schema");
        try (InputStream in = DatabaseHelper.class.getResourceAsStream(SCHEMA);
             Statement st = c.createStatement()) {
            if (in == null) {
                throw new IOException("Missing " + SCHEMA);
            }
            String sql = new String(readAll(in), StandardCharsets.UTF_8);
            for (String part : sql.split(";\\s*\\n")) {
                String s = part.replaceAll("(?m)^--.*$", "").trim();
                if (!s.isEmpty()) {
                    st.execute(s);
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- statements and queries ----

    public static Statement createStatement() throws SQLException {
        return getConnection().createStatement();
    }

    public static Statement statement() throws SQLException {
        return createStatement();
    }

    public static PreparedStatement prepare(String sql) throws SQLException {
        return getConnection().prepareStatement(sql);
    }

    public static PreparedStatement prepareStatement(String sql) throws SQLException {
        return prepare(sql);
    }

    /** keys is a Statement constant such as Statement.RETURN_GENERATED_KEYS. */
    public static PreparedStatement prepareWithGeneratedKeys(String sql, int keys) throws SQLException {
        return getConnection().prepareStatement(sql, keys);
    }

    public static PreparedStatement prepareForInsert(String sql, int keys) throws SQLException {
        return prepareWithGeneratedKeys(sql, keys);
    }

    /**
     * Runs a SELECT; the statement stays open with the result until release(). On error it
     * returns null and lastError holds the message.
     */
    public static ResultSet query(String sql) {
        try {
            Statement st = getConnection().createStatement();
            openStatements.get().add(st);
            return st.executeQuery(sql);
        } catch (SQLException | RuntimeException e) {
            setError(e, sql);
            return null;
        }
    }

    public static ResultSet executeQuery(String sql) {
        return query(sql);
    }

    /** Rows of a result; the cursor goes back before the first row. */
    public static int countRows(ResultSet rs) throws SQLException {
        int n = 0;
        rs.beforeFirst();
        while (rs.next()) {
            n++;
        }
        rs.beforeFirst();
        return n;
    }

    /** COUNT(column) of table, with an optional extra condition ("AND ..."). */
    public static int countRows(String table, String column, String where) throws SQLException {
        try (Statement st = getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(" + column + ") FROM " + table + " WHERE 1=1 " + where)) {
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    /** Runs a statement that returns no rows; on error lastError holds the message and -1 comes back. */
    public static int executeUpdate(String sql) {
        try (Statement st = getConnection().createStatement()) {
            return st.executeUpdate(sql);
        } catch (SQLException | RuntimeException e) {
            setError(e, sql);
            return -1;
        }
    }

    /** True when the operator has an open account (not closed, ENLAZADO 'N', and not deleted). */
    public boolean hasOpenAccount(String operatorId) {
        try (PreparedStatement ps = prepare("SELECT 1 FROM p1011997 WHERE ID_DEFECTO = ? AND ENLAZADO = 'N' AND BORRADO = 0 LIMIT 1")) {
            ps.setString(1, operatorId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            setError(e, "hasOpenAccount");
            return false;
        }
    }

    /** Returns "Ok", or "Error" with the message in lastError. */
    public static String execute(String sql) {
        try (Statement st = getConnection().createStatement()) {
            st.execute(sql);
            return "Ok";
        } catch (SQLException | RuntimeException e) {
            setError(e, sql);
            return "Error";
        }
    }

    public static String execSql(String sql) {
        return execute(sql);
    }

    public static String execRaw(String sql) {
        return execute(sql);
    }

    public static String executeDelete(String sql) {
        return execute(sql);
    }

    public static String update(String sql) {
        return execute(sql);
    }

    public static void execInsertSql(String sql) {
        execute(sql);
    }

    public static void createTable(String sql) {
        execute(sql);
    }

    /** Runs an INSERT and returns the generated id, or "" when it failed. */
    public static String insert(String sql) {
        try (Statement st = getConnection().createStatement()) {
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = st.getGeneratedKeys()) {
                return keys.next() ? keys.getString(1) : "";
            }
        } catch (SQLException | RuntimeException e) {
            setError(e, sql);
            return "";
        }
    }

    public static String insertAndGetId(String sql) {
        return insert(sql);
    }

    public static String insertReturningId(String sql) {
        return insert(sql);
    }

    public static String executeInsert(String sql) {
        return insert(sql);
    }

    /** A new article of family familyId with barcode (REFERENCI2) barcode; returns its id. */
    public static String createArticle(String familyId, String barcode) throws SQLException {
        try (PreparedStatement ps = getConnection().prepareStatement(
                "INSERT INTO at011997 (familia, referenci2, descripcio) VALUES (?, ?, '')", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, familyId);
            ps.setString(2, barcode == null ? "" : barcode);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getString(1) : "";
            }
        }
    }

    /** MAX(column) + 1 of table, as text. */
    public static String nextId(String column, String table) {
        try (Statement st = getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(" + column + "), 0) + 1 FROM " + table)) {
            return rs.next() ? rs.getString(1) : "1";
        } catch (SQLException e) {
            setError(e);
            return "1";
        }
    }

    /** Runs a statement on the local copy (SQLite). */
    public static void executeSecondary(String sql) {
        try {
            local().execSQL(sql);
        } catch (RuntimeException e) {
            setError(e, sql);
        }
    }

    /**
     * Copies the rows of a server SELECT into the local table of that name, creating the table
     * when it is missing. With replace, rows with the same key are overwritten.
     */
    public static void syncRecord(String select, String table, boolean replace) {
        try (Statement st = getConnection().createStatement();
             ResultSet rs = st.executeQuery(select)) {
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                if (i > 1) {
                    cols.append(',');
                    marks.append(',');
                }
                cols.append('"').append(md.getColumnLabel(i)).append('"');
                marks.append('?');
            }
            SQLiteDatabase db = local();
            // The first column (the id) is the key, so a repeated copy replaces the row.
            int comma = cols.indexOf(",");
            String def = comma < 0 ? cols + " PRIMARY KEY" : cols.substring(0, comma) + " PRIMARY KEY" + cols.substring(comma);
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + def + ")");
            String sql = (replace ? "INSERT OR REPLACE" : "INSERT OR IGNORE") + " INTO \"" + table + "\" (" + cols + ") VALUES (" + marks + ")";
            while (rs.next()) {
                Object[] values = new Object[md.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    Object v = rs.getObject(i + 1);
                    values[i] = v == null || v instanceof Number || v instanceof byte[] ? v : v.toString();
                }
                db.execSQL(sql, values);
            }
        } catch (SQLException | RuntimeException e) {
            setError(e, select);
        }
    }

    // ---- operators and permissions ----

    public static String hashPassword(String password) {
        return Md5.md5(password == null ? "" : password);
    }

    public static String encodePassword(String password) {
        return hashPassword(password);
    }

    /**
     * Whether the operator who is logged in may use function code: the accesos row of that
     * operator decides; with none, the default of permisos; with neither, access is granted.
     */
    public static boolean hasPermission(Context context, String code) {
        boolean allowed = true;
        try (PreparedStatement ps = prepare("SELECT COALESCE((SELECT ACCESO FROM accesos WHERE Usuario = ? AND Funcion = ? LIMIT 1),"
                + " (SELECT ACCESO FROM permisos WHERE CODIGO = ? LIMIT 1), 1)")) {
            ps.setString(1, operatorId);
            ps.setString(2, code);
            ps.setString(3, code);
            try (ResultSet rs = ps.executeQuery()) {
                allowed = !rs.next() || rs.getInt(1) != 0;
            }
        } catch (SQLException e) {
            setError(e);
            allowed = false;
        }
        if (!allowed && context != null) {
            Toast.makeText(context, "No tiene permiso para esta operaci\u00f3n (" + code + ")", Toast.LENGTH_SHORT).show();
        }
        return allowed;
    }

    public static boolean checkPermission(Context context, String code) {
        return hasPermission(context, code);
    }

    public static boolean hasAccess(Context context, String code) {
        return hasPermission(context, code);
    }

    /**
     * Opens panel of the automatic cash drawer app (its menu screen with the PANEL extra), for an
     * operator whose access level asks for the panel; a message when the app is missing.
     */
    public static void openDrawerPanel(Context context, String panel) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName("com.bratatix.cajonaut", "com.bratatix.cajonaut.activities.MenuActivity");
        intent.putExtra("PANEL", panel);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, "No est\u00e1 instalada la aplicaci\u00f3n del caj\u00f3n autom\u00e1tico", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- log ----

    static void setError(Throwable e) {
        lastError = e.getMessage() != null ? e.getMessage() : e.toString();
        Log.e(TAG, lastError, e);
    }

    static void setError(Throwable e, String sql) {
        lastError = e.getMessage() != null ? e.getMessage() : e.toString();
        Log.e(TAG, lastError + " [" + sql + "]", e);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    /** Keeps letters, digits, '-' and '_' of an id for a remote system. */
    public static String toSafeId(String id) {
        return id == null ? "" : id.replaceAll("[^A-Za-z0-9_-]", "_");
    }
}
