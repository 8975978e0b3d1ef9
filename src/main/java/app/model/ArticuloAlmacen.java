/*
 * Maps rows that link an article to a warehouse, with optional minimum and maximum stock, to
 * objects, and writes them back to the articulo_almacen table. listByPuntoventa builds its query
 * and hands the statement to queryList, which turns each row into an object through fromResultSet.
 * save() chooses between insert() and update() by the id. An id of 0 means no row exists yet, and
 * insert() reads the generated id back so the next save() updates.
 */
package app.model;

import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticuloAlmacen {
	private static String TABLE = "articulo_almacen";
	/**
	 * Index 0 must stay the key column: insert() and update() skip it, and their parameter numbers
	 * 1 to 5 follow the order of the remaining names.
	 */
	private static String COLUMNS[] = new String[] { "id", "id_articulo", "id_almacen", "id_puntoventa", "stock_minimo", "stock_maximo" };

	private int id;
	private int idArticulo;
	private int idAlmacen;
	private int idPuntoventa;
	private Double stockMinimo;
	private Double stockMaximo;

	/**
	 * Returns one entry per warehouse of the point of sale with borrado = 0, linked or not. A
	 * warehouse with no articulo_almacen row for the article comes back with id 0 and null stock
	 * limits, so saving it inserts a new link. The article id is bound twice because it fills both
	 * the selected id_articulo column and the join condition.
	 */
	public static List<ArticuloAlmacen> listByPuntoventa(int idArticulo, int idPuntoventa) throws SQLException {
		PreparedStatement stm = pendientes.db.prepare(
				"SELECT artalm.id AS id, ? AS id_articulo, alm.id AS id_almacen, alm.id_puntoventa AS id_puntoventa, artalm.stock_minimo AS stock_minimo, artalm.stock_maximo AS stock_maximo FROM almacenes AS alm LEFT JOIN articulo_almacen AS artalm ON (artalm.id_articulo = ? AND artalm.id_almacen = alm.id) WHERE 1=1 AND alm.id_puntoventa = ? AND alm.borrado = 0");
		try {
			stm.setInt(1, idArticulo);
			stm.setInt(2, idArticulo);
			stm.setInt(3, idPuntoventa);
			return queryList(stm);
		} finally {
			stm.close();
		}
	}

	public static List<ArticuloAlmacen> queryList(PreparedStatement stm) throws SQLException {
		List<ArticuloAlmacen> list = new ArrayList<>();
		ResultSet rs = stm.executeQuery();
		try {
			while (rs.next()) {
				list.add(ArticuloAlmacen.fromResultSet(rs));
			}
		} finally {
			rs.close();
		}
		return list;
	}

	public static ArticuloAlmacen fromResultSet(ResultSet rs) throws SQLException {
		ArticuloAlmacen elem = new ArticuloAlmacen();
		elem.id = rs.getInt("id");
		elem.idArticulo = rs.getInt("id_articulo");
		elem.idAlmacen = rs.getInt("id_almacen");
		elem.idPuntoventa = rs.getInt("id_puntoventa");
		// getDouble yields 0 for SQL NULL, so wasNull() is checked right after each read to keep
		// an unset limit as null rather than a limit of 0.
		elem.stockMinimo = rs.getDouble("stock_minimo");
		if (rs.wasNull()) elem.stockMinimo = null;
		elem.stockMaximo = rs.getDouble("stock_maximo");
		if (rs.wasNull()) elem.stockMaximo = null;
		return elem;
	}

	private void insert() throws SQLException {
		// With the current COLUMNS this builds INSERT INTO `articulo_almacen`
		// (`id_articulo`,`id_almacen`,`id_puntoventa`,`stock_minimo`,`stock_maximo`) VALUES
		// (?,?,?,?,?).
		String sql = "INSERT INTO `" + TABLE + "` (";
		for (int i = 1; i < COLUMNS.length; ++i) {
			if (i > 1) sql += ",";
			sql += "`";
			sql += COLUMNS[i].replaceAll("`", "``");
			sql += "`";
		}
		sql += ") VALUES (";
		for (int i = 1; i < COLUMNS.length; ++i) {
			if (i > 1) sql += ",";
			sql += "?";
		}
		sql += ")";

		PreparedStatement stm = pendientes.db.prepare(sql);
		try {
			stm.setInt(1, idArticulo);
			stm.setInt(2, idAlmacen);
			stm.setInt(3, idPuntoventa);
			stm.setObject(4, stockMinimo);
			stm.setObject(5, stockMaximo);
			stm.execute();
		} finally {
			stm.close();
		}
		// Reads the key MySQL generated for the insert into id.
		stm = pendientes.db.prepare("SELECT LAST_INSERT_ID()");
		try {
			ResultSet rids = stm.executeQuery();
			try {
				rids.next();
				id = rids.getInt(1);
			} finally {
				rids.close();
			}
		} finally {
			stm.close();
		}
	}

	private void update() throws SQLException {
		String sql = "UPDATE `" + TABLE + "` SET ";
		for (int i = 1; i < COLUMNS.length; ++i) {
			if (i > 1) sql += ",";
			sql += "`";
			sql += COLUMNS[i].replaceAll("`", "``");
			sql += "` = ?";
		}
		// The result is five `column` = ? assignments followed by WHERE `id` = ?, so the key is
		// parameter 6.
		sql += " WHERE `" + COLUMNS[0].replaceAll("`", "``") + "` = ?";

		PreparedStatement stm = pendientes.db.prepare(sql);
		stm.setInt(1, idArticulo);
		stm.setInt(2, idAlmacen);
		stm.setInt(3, idPuntoventa);
		stm.setObject(4, stockMinimo);
		stm.setObject(5, stockMaximo);
		stm.setDouble(6, id);
		try {
			stm.execute();
		} finally {
			stm.close();
		}
	}

	public void save() throws SQLException {
		validate();
		// Negative ids are rejected, 0 inserts, and any positive id updates.
		if (id < 0) throw new IllegalStateException();
		if (id == 0) insert();
		else update();
	}

	private void validate() {
		// no checks before saving
	}

	public int getId() {
		return id;
	}

	public int getIdAlmacen() {
		return idAlmacen;
	}

	public Double getStockMaximo() {
		return stockMaximo;
	}

	public Double getStockMinimo() {
		return stockMinimo;
	}

	public void setStockMaximo(Double stockMaximo) {
		this.stockMaximo = stockMaximo;
	}

	public void setStockMinimo(Double stockMinimo) {
		this.stockMinimo = stockMinimo;
	}
}
