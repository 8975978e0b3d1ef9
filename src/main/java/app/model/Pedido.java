/*
 * Maps rows of one database table to Pedido objects, using the same read path as the other models:
 * queryWhere → readAll → fromResultSet. save inserts or updates by id and then gives an unnumbered
 * order the next number in its series. That number comes from an UPDATE that needs the row's id,
 * so it can only run after the row exists. delete first removes the rows in a second table that
 * point to this order, then the order's own row.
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
public class Pedido {

	private static String tableName = "y1011997";
	/**
	 * Indexes 1 to 16 line up with parameters 1 to 16 in insert and update, and update binds id as
	 * parameter 17.
	 */
	private static String[] columns = new String[]{"id", "puntoventa", "puntoventa2", "codpro","tipo_pedido", "fecha_fac", "serie_ped", "n_pedido", "observa", "proveedor", "almacen", "almacen_origen", "neto","iva","total", "enlazado", "lineas"};

	private int id;
	private int puntoVenta;
	private int puntoVenta2;
	private int codPro;
	/**
	 * Stored as the enum's numeric code. insert and update call getCodigo on it, so it must be set
	 * before saving.
	 */
	private TipoMovimiento tipoPedido;
	private Date fechaFac;
	private String serie;
	/**
	 * Uses Integer so null can mean no number yet. fromResultSet keeps SQL NULL as null, and save
	 * fills the number in.
	 */
	private Integer nPedido;
	private String observa;
	private String proveedor;
	private int almacen;
	private int almacenOrigen;
	private double neto;
	private double iva;
	private double total;
	/**
	 * Kept as raw text as read from the column, with no conversion to a flag.
	 */
	private String enlazado;
	/**
	 * Stored as 1 or 0, and only a stored 1 reads back as true.
	 */
	private boolean lineas;

	/**
	 * Same query building as the other models. The post-increment binds the arguments to
	 * parameters 1, 2 and so on, in iteration order.
	 */
	public static List<Pedido> queryWhere(String where, Iterable<String> whereArgs, String orderBy, Integer limit) throws SQLException {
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
		List<Pedido> results;
		try {
			if (whereArgs != null) {
				int i = 1;
				for (String arg : whereArgs) {
					preparedStatement.setString(i++, arg);
				}
			}
			results = readAll(preparedStatement);
		} finally {
			preparedStatement.close();
		}
		return results;
	}

	private void assignOrderNumber() throws SQLException {
		if (nPedido != null) return;
		// Has not been assigned a number! Assign it here.
		String updateSql = "UPDATE " + tableName + " SET n_pedido = @result := (SELECT * FROM (SELECT (MAX(COALESCE(n_pedido, 0)) + 1) FROM y1011997 WHERE serie_ped = ?) d) WHERE 1=1 AND id = ?";
		PreparedStatement updatePreparedStatement = DatabaseHelper.prepareStatement(updateSql);
		updatePreparedStatement.setString(1, serie);
		updatePreparedStatement.setInt(2, id);
		updatePreparedStatement.execute();
		updatePreparedStatement.close();

		// Reads back the value stored by the UPDATE. @result is a per-connection MySQL variable,
		// so this must use the same connection. With a null series, "serie_ped = ?" matches no
		// row, the expression yields NULL, and getInt turns that into 0.
		ResultSet rs = DatabaseHelper.executeQuery("select @result");
		rs.next();
		setNPedido(rs.getInt(1));
		rs.close();
	}

	/**
	 * Removes the dependent line rows of another table whose id_pedido matches this order's id.
	 */
	private void deleteLines() throws SQLException {
		String deleteSql = "DELETE FROM y2011997 WHERE id_pedido = ?";
		PreparedStatement preparedStatement = DatabaseHelper.prepareStatement(deleteSql);
		preparedStatement.setInt(1, id);
		preparedStatement.execute();
		preparedStatement.close();
	}

	public static Pedido findById(int id) throws SQLException {
		List<Pedido> rows = findWhere("id = " + Integer.toString(id));
		return (rows.size() > 0) ? rows.get(0) : null;
	}

	public static List<Pedido> readAll(PreparedStatement preparedStatement) throws SQLException {
		List<Pedido> result = new ArrayList<>();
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
	public static Pedido fromResultSet(ResultSet resultSet) throws SQLException {
		Pedido row = new Pedido();
		row.id = resultSet.getInt("id");
		row.puntoVenta = resultSet.getInt("puntoventa");
		row.puntoVenta2 = resultSet.getInt("puntoventa2");
		row.codPro = resultSet.getInt("codpro");
		row.tipoPedido = TipoMovimiento.fromCodigo(resultSet.getInt("tipo_pedido"));
		row.fechaFac = resultSet.getTimestamp("fecha_fac");
		row.serie = resultSet.getString("serie_ped");
		row.nPedido = resultSet.getInt("n_pedido");
		// getInt returns 0 for SQL NULL, so wasNull is needed to tell a missing number apart from
		// 0.
		if (resultSet.wasNull()) {
			row.nPedido = null;
		}
		row.observa = resultSet.getString("observa");
		row.proveedor = resultSet.getString("proveedor");
		row.almacen = resultSet.getInt("almacen");
		row.almacenOrigen = resultSet.getInt("almacen_origen");
		row.neto = resultSet.getDouble("neto");
		row.iva = resultSet.getDouble("iva");
		row.total = resultSet.getDouble("total");
		row.enlazado = resultSet.getString("enlazado");
		row.lineas = resultSet.getInt("lineas") == 1;
		return row;
	}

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
		preparedStatement.setInt(1, puntoVenta);
		preparedStatement.setInt(2, puntoVenta2);
		preparedStatement.setInt(3, codPro);
		preparedStatement.setInt(4, tipoPedido.getCodigo());
		// fechaFac must be set, because getTime is called on it here and in update.
		preparedStatement.setTimestamp(5, new Timestamp(fechaFac.getTime()));
		preparedStatement.setString(6, serie);
		// setObject passes a null number through as SQL NULL.
		preparedStatement.setObject(7, nPedido);
		preparedStatement.setString(8, observa);
		preparedStatement.setString(9, proveedor);
		preparedStatement.setInt(10, almacen);
		preparedStatement.setInt(11, almacenOrigen);
		preparedStatement.setDouble(12, neto);
		preparedStatement.setDouble(13, iva);
		preparedStatement.setDouble(14, total);
		preparedStatement.setString(15, enlazado);
		preparedStatement.setInt(16, lineas ? 1 : 0);
		preparedStatement.execute();
		preparedStatement.close();
		// retrieve ID
		preparedStatement = DatabaseHelper.prepareStatement("SELECT LAST_INSERT_ID()");
		ResultSet resultSet = preparedStatement.executeQuery();
		resultSet.next();
		this.id = resultSet.getInt(1);
		resultSet.close();
		preparedStatement.close();
	}

	/**
	 * Sets every column except id, then matches the row with "WHERE `id` = ?".
	 */
	private void update() throws SQLException {
		String updateStatement = "UPDATE `" + tableName + "` SET ";
		for (int i = 1; i < columns.length; i++) {
			if (i > 1) {
				updateStatement += ",";
			}
			updateStatement += "`" + columns[i].replaceAll("`","``") + "` = ?";
		}
		updateStatement += " WHERE `" + columns[0].replaceAll("`","``") + "` = ?";
		PreparedStatement preparedStatement = DatabaseHelper.prepareStatement(updateStatement);
		preparedStatement.setInt(1, puntoVenta);
		preparedStatement.setInt(2, puntoVenta2);
		preparedStatement.setInt(3, codPro);
		preparedStatement.setInt(4, tipoPedido.getCodigo());
		preparedStatement.setTimestamp(5, new Timestamp(fechaFac.getTime()));
		preparedStatement.setString(6, serie);
		preparedStatement.setObject(7, nPedido);
		preparedStatement.setString(8, observa);
		preparedStatement.setString(9, proveedor);
		preparedStatement.setInt(10, almacen);
		preparedStatement.setInt(11, almacenOrigen);
		preparedStatement.setDouble(12, neto);
		preparedStatement.setDouble(13, iva);
		preparedStatement.setDouble(14, total);
		preparedStatement.setString(15, enlazado);
		preparedStatement.setInt(16, lineas ? 1 : 0);
		preparedStatement.setInt(17, id);
		preparedStatement.execute();
		preparedStatement.close();
	}

	public static List<Pedido> findWhere(String where) throws SQLException {
		return findWhere(where, null);
	}

	public static List<Pedido> findWhere(String where, Iterable<String> whereArgs) throws SQLException {
		return queryWhere(where, whereArgs, null, null);
	}

	/**
	 * Lines are deleted before the order row, and id is then set back to 0. Unlike Factura, this
	 * does not check the id before running the statements.
	 */
	public void delete() throws SQLException {
		deleteLines();
		PreparedStatement preparedStatement = DatabaseHelper.prepareStatement("DELETE FROM `" + tableName + "` WHERE `" + columns[0] + "` = ?");
		preparedStatement.setInt(1, id);
		preparedStatement.execute();
		preparedStatement.close();
		id = 0;
		afterDelete();
	}

	/**
	 * Empty hook called at the end of delete.
	 */
	private void afterDelete() throws SQLException {
	}

	/**
	 * Empty hook that save calls before writing.
	 */
	private void beforeSave() {
	}

	/**
	 * Only total is rebuilt from the line amounts, while neto and iva are set to 0 and left there.
	 * Example: amounts 12.5 and 7.5 give total 20, neto 0 and iva 0. Nothing is stored until save.
	 */
	public void recomputeTotals(List<SalesLine> lines) {
		neto = 0;
		iva = 0;
		total = 0;
		for (SalesLine salesLine : lines) {
			total += salesLine.getAmount();
		}
	}

	public void save() throws SQLException {
		beforeSave();
		if (id < 0) {
			throw new IllegalStateException();
		} else if (id == 0) {
			insert();
		} else {
			update();
		}
		assignOrderNumber(); // Assign it later, as we need the ID before assigned, to perform this update.
	}

	// region Setters
	public Pedido setFechaFac(Date fechaFac) {
		this.fechaFac = fechaFac;
		return this;
	}

	public Pedido setLineas(boolean lineas) {
		this.lineas = lineas;
		return this;
	}

	public Pedido setAlmacen(int almacen) {
		this.almacen = almacen;
		return this;
	}

	public Pedido setAlmacenOrigen(int almacenOrigen) {
		this.almacenOrigen = almacenOrigen;
		return this;
	}

	public Pedido setCodPro(int codPro) {
		this.codPro = codPro;
		return this;
	}

	public Pedido setPuntoVenta(int puntoVenta) {
		this.puntoVenta = puntoVenta;
		return this;
	}

	public Pedido setPuntoVenta2(int puntoVenta2) {
		this.puntoVenta2 = puntoVenta2;
		return this;
	}

	public Pedido setProveedor(String proveedor) {
		this.proveedor = proveedor;
		return this;
	}

	/**
	 * Setting null here makes the next save assign a fresh number in the current series.
	 */
	public Pedido setNPedido(Integer nPedido) {
		this.nPedido = nPedido;
		return this;
	}

	public Pedido setObserva(String observa) {
		this.observa = observa;
		return this;
	}

	public Pedido setSerie(String serie) {
		this.serie = serie;
		return this;
	}

	public Pedido setTipoPedido(TipoMovimiento tipoPedido) {
		this.tipoPedido = tipoPedido;
		return this;
	}

	// endregion

	// region Getters

	public String getEnlazado() {
		return enlazado;
	}

	public Date getFechaFac() {
		return fechaFac;
	}

	public boolean isLineas() {
		return lineas;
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

	public int getPuntoVenta() {
		return puntoVenta;
	}

	public int getPuntoVenta2() {
		return puntoVenta2;
	}

	public String getProveedor() {
		return proveedor;
	}

	public Integer getNPedido() {
		return nPedido;
	}

	public String getObserva() {
		return observa;
	}

	public String getSerie() {
		return serie;
	}

	public double getTotal() {
		return total;
	}

	// endregion

	public Pedido setEnlazado(String enlazado) {
		this.enlazado = enlazado;
		return this;
	}
}
