/*
 * Reads rows of the puestos table as Puesto objects and never writes them back. Every finder
 * builds a condition and calls queryWhere, which builds the SELECT, binds arguments as strings and
 * maps each row through readAll and fromResultSet. Null text in the closing columns is replaced by
 * an empty string when a row is read.
 */
package app.model;

import app.util.ObjectUtils2;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class Puesto {

    private static String tableName = "puestos";
    /**
     * Holds two keys: id_inc goes to idInc, and id goes to puestoId. Lookups filter on id together
     * with puntoventa.
     */
    private static String[] columns = new String[]{"id_inc", "id", "nombre", "puntoventa", "puestosencierre", "mail_destinatario", "mailencierre"};

    private int idInc;
    private int puestoId;
    private String nombre;
    private int puntoVenta;
    private int mailEnCierre;
    /**
     * Starts as the empty string, and fromResultSet passes the column value through defaultIfNull
     * with "" as the default.
     */
    private String puestosEnCierre = "";
    private String mailDestinatario = "";

    /**
     * Both numbers are bound as strings through the two placeholders. The method returns the first
     * match, or null when there is none.
     */
    public static Puesto findByPuntoVentaAndId(int puntoVenta, int id) throws SQLException {
        List<Puesto> result = Puesto.findWhere("puntoventa = ? AND id = ?", Arrays.asList(Integer.toString(puntoVenta), Integer.toString(id)));
        return result.size() > 0 ? result.get(0) : null;
    }


    /**
     * Unlike the other models, this closes the result set in a finally block, even when mapping a
     * row throws.
     */
    public static List<Puesto> readAll(PreparedStatement preparedStatement) throws SQLException {
        List<Puesto> result = new ArrayList<>();
        ResultSet resultSet = preparedStatement.executeQuery();
        try {
            while (resultSet.next()) {
                result.add(fromResultSet(resultSet));
            }
        } finally {
            resultSet.close();
        }
        return result;
    }

    public static Puesto fromResultSet(ResultSet resultSet) throws SQLException {
        Puesto puesto = new Puesto();
        puesto.idInc = resultSet.getInt("id_inc");
        puesto.puestoId = resultSet.getInt("id");
        puesto.nombre = resultSet.getString("nombre");
        puesto.puntoVenta = resultSet.getInt("puntoventa");

        String pec = resultSet.getString("puestosencierre");
        puesto.puestosEnCierre = ObjectUtils2.defaultIfNull(pec, "");
        String md = resultSet.getString("mail_destinatario");
        puesto.mailDestinatario = ObjectUtils2.defaultIfNull(md, "");
        puesto.mailEnCierre = resultSet.getInt("mailencierre");
        return puesto;
    }

    /**
     * Throws IllegalArgumentException with no message when no row matches, so callers that can
     * handle a missing row should use findByPuntoVentaAndId.
     */
    public static Puesto getByPuntoVentaAndId(int puntoVenta, int id) throws SQLException {
        Puesto puesto = findByPuntoVentaAndId(puntoVenta, id);
        if (puesto == null) {
            throw new IllegalArgumentException();
        }
        return puesto;
    }

    /**
     * The where text is placed after "where" as given, and each whereArg fills the "?" marks in
     * order from parameter 1.
     */
    public static List<Puesto> queryWhere(String where, Iterable<String> whereArgs, String orderBy, Integer limit) throws SQLException {
        String sqlQuery = "select ";
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sqlQuery += ",";
            }
            sqlQuery += "`" + columns[i].replaceAll("`", "``") + "`";
        }
        sqlQuery += " from `" + tableName + "` where " + where;
        if (orderBy != null) {
            sqlQuery += " order by " + orderBy;
        }
        if (limit != null) {
            sqlQuery += " limit " + limit;
        }
        PreparedStatement preparedStatement = DatabaseHelper.prepareStatement(sqlQuery);
        List<Puesto> results;
        try {
            if (whereArgs != null) {
                int i = 1;
                for (String arg : whereArgs) {
                    preparedStatement.setString(i, arg);
                    i++;
                }
            }
            results = readAll(preparedStatement);
        } finally {
            preparedStatement.close();
        }
        return results;
    }

    public static List<Puesto> findByPuntoVenta(int puntoVenta) throws SQLException {
        // The int is written straight into the condition, and the rows come back sorted by id,
        // smallest first.
        return Puesto.queryWhere("puntoventa = " + puntoVenta, null, "id ASC", null);
    }

    public String getMailDestinatario() {
        return mailDestinatario;
    }

    public int getMailEnCierre() {
        return mailEnCierre;
    }

    public String getNombre() {
        return nombre;
    }

    public static List<Puesto> findWhere(String where, Iterable<String> whereArgs) throws SQLException {
        return queryWhere(where, whereArgs, null, null);
    }

    /**
     * "SIN NOMBRE" replaces a null or empty name, while a name made only of spaces is returned
     * unchanged.
     */
    public String getDisplayName() {
        if (getNombre() == null || getNombre().isEmpty()) return "SIN NOMBRE";
        return getNombre();
    }

    public int getPuestoId() {
        return puestoId;
    }

    public String getPuestosEnCierre() {
        return this.puestosEnCierre;
    }
}
