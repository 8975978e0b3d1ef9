package com.bratatix.tpvand2;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The screens' second name for the data access of DatabaseHelper, whose connection, queries and
 * theme values it shares. It adds the local (SQLite) statements, the operator checks and the
 * settings of the report and closing screens.
 */
public class Database extends DatabaseHelper {

    public static int COLOR_RESET_RECORDADOR = 0xFFFFFFFF;
    public static int COLOR_VALIDAR_COBRO = 0xFF212121;

    public static boolean IPV;
    public static boolean newDesign;
    public static boolean minimalMode;
    public static boolean simplifiedMode;
    public static boolean restrictedMode;
    public static boolean hideExcel;
    public static boolean twoLineFlag;
    public static boolean versionStart;
    public static boolean customThemeEnabled;

    /** Action and id a report screen was opened for (extras "accion" and "id_accion"). */
    public static String action;
    public static String actionId;
    public static String baseFilter = "";
    public static String querySuffix = "";
    public static String sqlSuffix = "";
    public static String limitClause = " ";
    public static String shortLimitClause = " ";
    public static String errorMessage = "";
    public static String licenseCode;
    public static String tipoCajon = "";
    public static String printerAddress = "";
    /** Reports print to outputFile instead of the printer. */
    public static boolean printToFile;
    public static boolean htmlOutput;
    public static String outputFile = "";

    public static int customPrimaryColor = customMainColor;
    public static int customTertiaryColor = customSecondaryColor;
    public static int customAccentColor = accentColor;
    public static int customAccent = accentColor;
    public static int customBackground = backgroundColor;
    public static int customBackColor = backgroundColor;
    public static int customHeader = headerColor;
    public static int customText = textColor;
    public static int customButton = buttonColor;
    public static int customButtonTextColor = buttonTextColor;
    public static int customDefault = customListColor;
    public static int customExtraColor = customSecondaryColor;
    public static int customLightColor = customListColor;
    public static int customLineColor = customSecondaryColor;
    public static int customBorderColor = customSecondaryColor;
    public static int designBackColor = backgroundColor;
    public static int designPanelColor = panelColor;
    public static int designTextColor = textColor;
    public static int primaryBackgroundColor = primaryColor;
    public static int primaryTextColor = buttonTextColor;
    public static int secondaryColor = customSecondaryColor;
    public static int secondaryBackgroundColor = customSecondaryColor;
    public static int listBackgroundColor = listColor;
    public static int listTextColor = customListTextColor;
    public static int themePrimaryColor = themeMainColor;
    public static int themeBackgroundColor = themeBackground;
    public static int themeTextColor = themeText;

    public Database(Context context) {
        super(context);
    }

    /** Closes the statements this thread's queries left open. */
    public void reset() {
        release();
    }

    /** After bulk changes: closes the statements left open and checks the connection of database. */
    public void refresh(Database database) {
        release();
        checkConnection();
    }

    public static Statement getStatement() throws SQLException {
        return createStatement();
    }

    public static ResultSet executeQuery(Connection connection, String sql) throws SQLException {
        Statement st = connection.createStatement();
        // Closing the result set closes the statement too.
        st.closeOnCompletion();
        try {
            return st.executeQuery(sql);
        } catch (SQLException e) {
            st.close();
            throw e;
        }
    }

    public static PreparedStatement prepareWithKeys(String sql, int keys) throws SQLException {
        return prepareWithGeneratedKeys(sql, keys);
    }

    /** Whether the statement runs without error (e.g. whether a column exists). */
    public static boolean canQuery(String sql) {
        try (Statement st = getConnection().createStatement()) {
            st.executeQuery(sql).close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public static boolean queryFails(String sql) {
        return !canQuery(sql);
    }

    /** Runs a statement whose failure is expected at times, without logging it. */
    public static void executeQuietly(String sql) {
        try (Statement st = getConnection().createStatement()) {
            st.execute(sql);
        } catch (SQLException ignored) {
        }
    }

    public static void executeRaw(String sql) {
        execute(sql);
    }

    /** "Ok", or "Error " and the exception. */
    public static String executeWithResult(String sql) {
        try (Statement st = getConnection().createStatement()) {
            st.execute(sql);
            return "Ok";
        } catch (SQLException e) {
            lastError = e.toString();
            return "Error " + e;
        }
    }

    /** Runs a statement on the local SQLite database (SQLite syntax). */
    public static void executeLocal(String sql) {
        executeSecondary(sql);
    }

    public static void executeSqlite(String sql) {
        executeSecondary(sql);
    }

    public static Cursor rawQuerySqlite(String sql) {
        return local().rawQuery(sql, null);
    }

    /**
     * Access level of the operator who is logged in for function code (the ACCESO of accesos,
     * else of permisos, else 1); 0 is no access, and with showMessage the operator is told so.
     */
    public static int checkPermission(Context context, String code, boolean showMessage) {
        int level = 1;
        try (PreparedStatement ps = prepare("SELECT COALESCE((SELECT ACCESO FROM accesos WHERE Usuario = ? AND Funcion = ? LIMIT 1),"
                + " (SELECT ACCESO FROM permisos WHERE CODIGO = ? LIMIT 1), 1)")) {
            ps.setString(1, operatorId);
            ps.setString(2, code);
            ps.setString(3, code);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) level = rs.getInt(1);
            }
        } catch (SQLException e) {
            setError(e);
        }
        if (level == 0 && showMessage && context != null) {
            Toast.makeText(context, "No tiene permiso para esta operaci\u00f3n (" + code + ")", Toast.LENGTH_SHORT).show();
        }
        return level;
    }

    public static boolean checkAdmin(Context context, String code) {
        return hasPermission(context, code);
    }

    /** Whether operator id has a password (CLAVE of cl011997). */
    public static boolean hasPassword(String id) {
        try (PreparedStatement ps = prepare("SELECT CLAVE FROM cl011997 WHERE ID = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getString(1) != null && !rs.getString(1).isEmpty()
                        && !rs.getString(1).equals(hashPassword(""));
            }
        } catch (SQLException e) {
            setError(e);
            return false;
        }
    }

    /** Whether hash (hashPassword of what was typed) is the password of operator id. */
    public static boolean checkPassword(String id, String hash) {
        try (PreparedStatement ps = prepare("SELECT COUNT(*) FROM cl011997 WHERE ID = ? AND CLAVE = ?")) {
            ps.setString(1, id);
            ps.setString(2, hash);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            setError(e);
            return false;
        }
    }

    /** A client code as typed or scanned, without surrounding blanks, in capitals. */
    public static String normalize(String code) {
        return code == null ? "" : code.trim().toUpperCase();
    }

    /** Whether client id exists and code is empty, its id or its card (TARJETA). */
    public static boolean validateClient(String id, String code) {
        try (PreparedStatement ps = prepare("SELECT COUNT(*) FROM cl011997 WHERE ID = ? AND (? = '' OR ID = ? OR UPPER(TARJETA) = ?)")) {
            ps.setString(1, id);
            ps.setString(2, code);
            ps.setString(3, code);
            ps.setString(4, code);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            setError(e);
            return false;
        }
    }

    /** Extra condition on the open accounts (p1) that a table list shows; none by default. */
    public static String tableFilter() {
        return "";
    }

    /** A number as typed ("1.234,50") as SQL text ("1234.50"); empty text is 0. */
    public static String toSqlNumber(String text) {
        String s = text == null ? "" : text.trim().replace("\u20ac", "").replace(" ", "");
        if (s.contains(",")) {
            s = s.replace(".", "").replace(',', '.');
        }
        if (s.isEmpty()) return "0";
        try {
            return new java.math.BigDecimal(s).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }
}
