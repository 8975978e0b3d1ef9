/*
 * Maps rows of one database table to Factura objects and writes them back. Reads go queryWhere →
 * readAll → fromResultSet, which builds a SELECT over every name in columns, binds the arguments
 * and turns each row into an object. save picks insert when id is 0 and update when id is
 * positive, and insert reads the generated id back into the object. The order of columns must
 * match the parameter indexes in insert and update, which skip id at index 0.
 */
package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class Factura {

    /**
     * Table name placed into every statement this class builds.
     */
    private static String tableName = "x1011997";
    /**
     * Index 0 is the key, which insert leaves out and update uses only in its WHERE; indexes 1 to
     * 14 line up with parameters 1 to 14 in insert and update, and update binds id as parameter
     * 15.
     */
    private static String[] columns = new String[]{"id", "n_factura", "codpro", "fecha_fac", "total", "enlazado", "lineas", "fecha_con", "stockini", "puntoventa","puntoventa2", "id_puesto", "observaci", "almacen", "almacen_origen"};

    /**
     * 0 means not yet stored: save inserts and then fills it, delete sets it back to 0, and save
     * rejects a negative value.
     */
    private int id;
    private String nFactura;
    private int codPro;
    private Date fechaFac;
    private double total;
    /**
     * Stored as the text "S" or "N" in the enlazado column.
     */
    private boolean enlazado;
    private int lineas;
    private Date fechaCon;
    /**
     * Stored as the enum's numeric code in the stockini column.
     */
    private TipoMovimiento tipoStock;
    private int puntoVenta;
    private int puntoVenta2;
    private int idPuesto;
    private String observaci;
    private int almacen;
    private int almacenOrigen;

    /**
     * The where text goes into the SQL as given and follows "where" with nothing in between, so it
     * must be a complete condition; a caller wanting every row passes something like "1=1". Each
     * whereArg is bound with setString in iteration order from parameter 1, so the number of "?"
     * marks must match. The statement is closed in the finally block even when reading fails.
     */
    public static List<Factura> queryWhere(String where, Iterable<String> whereArgs, String orderBy, Integer limit) throws SQLException {
        String sqlQuery = "select ";
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sqlQuery += ",";
            }
            // Doubling any backtick inside a name keeps the quoted name a single identifier.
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
        try {
            if (whereArgs != null) {
                int i = 1;
                for (String arg : whereArgs) {
                    preparedStatement.setString(i, arg);
                    i++;
                }
            }
            return readAll(preparedStatement);
        } finally {
            preparedStatement.close();
        }
    }

    /**
     * The id is written straight into the condition, so this runs with no bound arguments. It
     * returns the first matching row, or null when there is none.
     */
    public static Factura findById(int id) throws SQLException {
        List<Factura> rows = findWhere("id = " + Integer.toString(id));
        return (rows.size() > 0) ? rows.get(0) : null;
    }

    /**
     * Runs the statement and maps each row in order, giving an empty list when there are no rows.
     * The statement stays open, and the caller must close it.
     */
    public static List<Factura> readAll(PreparedStatement preparedStatement) throws SQLException {
        List<Factura> result = new ArrayList<>();
        ResultSet resultSet = preparedStatement.executeQuery();
        while (resultSet.next()) {
            result.add(fromResultSet(resultSet));
        }
        resultSet.close();
        return result;
    }

    /**
     * Reads by column name, so the result set must contain every name in columns.
     */
    public static Factura fromResultSet(ResultSet resultSet) throws SQLException {
        Factura row = new Factura();
        row.id = resultSet.getInt("id");
        row.nFactura = resultSet.getString("n_factura");
        row.codPro = resultSet.getInt("codpro");
        row.fechaFac = resultSet.getTimestamp("fecha_fac");
        row.total = resultSet.getDouble("total");
        // Only "S" or "s" gives true, and any other text gives false.
        row.enlazado = resultSet.getString("enlazado").equalsIgnoreCase("S");
        row.lineas = resultSet.getInt("lineas");
        row.fechaCon = resultSet.getTimestamp("fecha_con");
        // A code with no matching constant gives null. Insert and update later call getCodigo on
        // this field, so it must hold a type before saving.
        row.tipoStock = TipoMovimiento.fromCodigo(resultSet.getInt("stockini"));
        row.puntoVenta = resultSet.getInt("puntoventa");
        row.puntoVenta2 = resultSet.getInt("puntoventa2");
        row.idPuesto = resultSet.getInt("id_puesto");
        row.observaci = resultSet.getString("observaci");
        row.almacen = resultSet.getInt("almacen");
        row.almacenOrigen = resultSet.getInt("almacen_origen");
        return row;
    }

    /**
     * The column list starts at index 1 so the database assigns id, and the second loop writes one
     * "?" for each of those 14 columns.
     */
    private void insert() throws SQLException {
        String insertStatement = "INSERT INTO `" + tableName + "` (";
        for (int i = 1; i < columns.length; i++) {
            if (i > 1) {
                insertStatement += ",";
            }
            insertStatement += "`" + columns[i].replaceAll("`", "``") + "`";
        }
        insertStatement += ") values (";
        for (int i = 1; i < columns.length; i++) {
            if (i > 1) {
                insertStatement += ",";
            }
            insertStatement += "?";
        }
        insertStatement += ")";
        PreparedStatement preparedStatement = DatabaseHelper.prepareStatement(insertStatement);
        try {
            preparedStatement.setString(1, nFactura);
            preparedStatement.setInt(2, codPro);
            // A null date is stored as SQL NULL. Otherwise the date becomes a Timestamp with the
            // same millisecond value.
            preparedStatement.setTimestamp(3, fechaFac != null ? new Timestamp(fechaFac.getTime()) : null);
            preparedStatement.setDouble(4, total);
            preparedStatement.setString(5, enlazado ? "S" : "N");
            preparedStatement.setInt(6, lineas);
            preparedStatement.setTimestamp(7, fechaCon != null ? new Timestamp(fechaCon.getTime()) : null);
            preparedStatement.setInt(8, tipoStock.getCodigo());
            preparedStatement.setInt(9, puntoVenta);
            preparedStatement.setInt(10, puntoVenta2);
            preparedStatement.setInt(11, idPuesto);
            preparedStatement.setString(12, observaci);
            preparedStatement.setInt(13, almacen);
            preparedStatement.setInt(14, almacenOrigen);
            preparedStatement.execute();
        } finally {
            preparedStatement.close();
        }
        // retrieve ID
        preparedStatement = DatabaseHelper.prepareStatement("SELECT LAST_INSERT_ID()");
        ResultSet resultSet = preparedStatement.executeQuery();
        resultSet.next();
        this.id = resultSet.getInt(1);
        resultSet.close();
        preparedStatement.close();
    }

    /**
     * Builds "SET `n_factura` = ?, ..." for every column except id, then "WHERE `id` = ?", so id
     * is parameter 15.
     */
    private void update() throws SQLException {
        String updateStatement = "UPDATE `" + tableName + "` SET ";
        for (int i = 1; i < columns.length; i++) {
            if (i > 1) {
                updateStatement += ",";
            }
            updateStatement += "`" + columns[i].replaceAll("`", "``") + "` = ?";
        }
        updateStatement += " WHERE `" + columns[0].replaceAll("`", "``") + "` = ?";
        PreparedStatement preparedStatement = DatabaseHelper.prepareStatement(updateStatement);
        try {
            preparedStatement.setString(1, nFactura);
            preparedStatement.setInt(2, codPro);
            preparedStatement.setTimestamp(3, fechaFac != null ? new Timestamp(fechaFac.getTime()) : null);
            preparedStatement.setDouble(4, total);
            preparedStatement.setString(5, enlazado ? "S" : "N");
            preparedStatement.setInt(6, lineas);
            preparedStatement.setTimestamp(7, fechaCon != null ? new Timestamp(fechaCon.getTime()) : null);
            preparedStatement.setInt(8, tipoStock.getCodigo());
            preparedStatement.setInt(9, puntoVenta);
            preparedStatement.setInt(10, puntoVenta2);
            preparedStatement.setInt(11, idPuesto);
            preparedStatement.setString(12, observaci);
            preparedStatement.setInt(13, almacen);
            preparedStatement.setInt(14, almacenOrigen);
            preparedStatement.setInt(15, id);
            preparedStatement.execute();
        } finally {
            preparedStatement.close();
        }
    }

    public static List<Factura> findWhere(String where) throws SQLException {
        return findWhere(where, null);
    }

    public static List<Factura> findWhere(String where, Iterable<String> whereArgs) throws SQLException {
        return queryWhere(where, whereArgs, null, null);
    }

    /**
     * Does nothing for an object that was never stored. After the row is removed, id returns to 0,
     * so a later save inserts a new row instead of updating a missing one.
     */
    public void delete() throws SQLException {
        if (id <= 0) return;
        PreparedStatement preparedStatement = DatabaseHelper.prepareStatement("DELETE FROM `" + tableName + "` WHERE `" + columns[0] + "` = ?");
        preparedStatement.setInt(1, id);
        try {
            preparedStatement.execute();
        } finally {
            preparedStatement.close();
        }
        id = 0;
    }

    /**
     * Empty hook that save calls before writing.
     */
    private void beforeSave() {
    }

    public void setNFactura(String nFactura) {
        this.nFactura = nFactura;
    }

    public void setObservaci(String observaci) {
        this.observaci = observaci;
    }

    public void setTipoStock(TipoMovimiento tipoStock) {
        this.tipoStock = tipoStock;
    }

    /**
     * Changes only the in-memory fields, so save must be called to store them. It counts the lines
     * and adds each line's base amount, plus its tax when tax is not included. Example: base 10
     * with tax 2.10 not included, plus base 5 with tax included, gives lineas 2 and total 17.10.
     */
    public void recomputeTotals(List<Linea> lines) {
        lineas = 0;
        total = 0;
        for (Linea ventaLinea : lines) {
            lineas++;
            total += ventaLinea.getBaseAmount();
            // the tax amount is only added when it is not already included
            if (!ventaLinea.isTaxIncluded()) {
                total += ventaLinea.getTaxAmount();
            }
        }
    }

    /**
     * A negative id throws IllegalStateException, 0 inserts and sets id, and a positive id updates
     * the row with that key.
     */
    public void save() throws SQLException {
        beforeSave();
        if (id < 0) {
            throw new IllegalStateException();
        } else if (id == 0) {
            insert();
        } else {
            update();
        }
    }

    /** The transfer screen's names: number, date, notes, finalised (enlazado) and line count. */
    public String getNumero() { return nFactura; }
    public Date getFecha() { return fechaFac; }
    public String getObservaciones() { return observaci; }
    public boolean isFinalizado() { return enlazado; }
    public int getNumLineas() { return lineas; }

    public Date getFechaFac() {
        return fechaFac;
    }

    public boolean isEnlazado() {
        return enlazado;
    }

    public int getId() {
        return id;
    }

    public int getAlmacen() {
        return almacen;
    }

    public int getAlmacenOrigen() {
        return almacenOrigen;
    }

    public int getCodPro() {
        return codPro;
    }

    public String getNFactura() {
        return nFactura;
    }

    public String getObservaci() {
        return observaci;
    }

    public double getTotal() {
        return total;
    }

    public void setFechaFac(Date fechaFac) {
        this.fechaFac = fechaFac;
    }

    public void setEnlazado(boolean enlazado) {
        this.enlazado = enlazado;
    }

    /**
     * Unlike most setters here, this one returns the object so calls can be chained.
     */
    public Factura setAlmacen(int almacen) {
        this.almacen = almacen;
        return this;
    }

    public Factura setAlmacenOrigen(int almacenOrigen) {
        this.almacenOrigen = almacenOrigen;
        return this;
    }

    public void setCodPro(int codPro) {
        this.codPro = codPro;
    }
    public void setIdPuesto(int puestoId) {this.idPuesto = puestoId;}

    public void setPuntoVenta(int puntoVenta) {
        this.puntoVenta = puntoVenta;
    }

    public Factura setPuntoVenta2(int puntoVenta2) {
        this.puntoVenta2 = puntoVenta2;
        return this;
    }
}
