/*
 * Loads and stores the units of measure an article can use in the articulo_unidad_medida table,
 * each with a conversion factor and default, quick-access and active flags. findWhere and
 * queryWhere build a filtered select and pass the statement to queryList, which maps each row
 * through fromResultSet. save() inserts when id is 0 and then reads back the generated id.
 * Otherwise it rewrites all six columns of the row with that id.
 */
package app.model;

import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticuloUnidadMedida {
	private static String TABLE = "articulo_unidad_medida";
	/**
	 * The column order here must match the parameter numbers 1 to 6 set in insert().
	 */
	private static String COLUMNS = "`id_articulo`, `id_unidad_medida`, `factor_conversion`, `es_default`, `en_acceso_rapido`, `activa`";

	private int id;
	private int idArticulo;
	private int idUnidadMedida;
	private double factorConversion;
	private boolean esDefault;
	private boolean enAccesoRapido;
	private boolean activa;

	public static List<ArticuloUnidadMedida> queryList(PreparedStatement stm) throws SQLException {
		List<ArticuloUnidadMedida> list = new ArrayList<>();
		ResultSet rs = stm.executeQuery();
		while (rs.next()) {
			list.add(ArticuloUnidadMedida.fromResultSet(rs));
		}
		rs.close();
		return list;
	}

	public static ArticuloUnidadMedida fromResultSet(ResultSet rs) throws SQLException {
		ArticuloUnidadMedida elem = new ArticuloUnidadMedida();
		elem.id = rs.getInt("id");
		elem.idArticulo = rs.getInt("id_articulo");
		elem.idUnidadMedida = rs.getInt("id_unidad_medida");
		elem.factorConversion = rs.getDouble("factor_conversion");
		// Flags are stored as integers: any non-zero value reads as true, and insert() and
		// update() write 1 or 0.
		elem.esDefault = rs.getInt("es_default") != 0;
		elem.enAccesoRapido = rs.getInt("en_acceso_rapido") != 0;
		elem.activa = rs.getInt("activa") != 0;
		return elem;
	}

	private void insert() throws SQLException {
		PreparedStatement stm = pendientes.db.prepare("INSERT INTO `" + TABLE + "` (" + COLUMNS + ") values (?,?,?,?,?,?)");
		stm.setInt(1, idArticulo);
		stm.setInt(2, idUnidadMedida);
		stm.setDouble(3, factorConversion);
		stm.setInt(4, esDefault ? 1 : 0);
		stm.setInt(5, enAccesoRapido ? 1 : 0);
		stm.setInt(6, activa ? 1 : 0);
		stm.execute();
		stm.close();
		// Reads back the MySQL-generated key, so later save() calls take the update path.
		stm = pendientes.db.prepare("SELECT LAST_INSERT_ID()");
		ResultSet rids = stm.executeQuery();
		rids.next();
		id = rids.getInt(1);
		rids.close();
		stm.close();
	}

	/**
	 * There is no change tracking here: every call writes all columns, even unchanged ones.
	 */
	private void update() throws SQLException {
		PreparedStatement stm = pendientes.db
				.prepare("UPDATE `" + TABLE + "` SET id_articulo = ?, id_unidad_medida = ?, factor_conversion = ?, es_default = ?, en_acceso_rapido = ?, activa = ? WHERE id = ?");
		stm.setInt(1, idArticulo);
		stm.setInt(2, idUnidadMedida);
		stm.setDouble(3, factorConversion);
		stm.setInt(4, esDefault ? 1 : 0);
		stm.setInt(5, enAccesoRapido ? 1 : 0);
		stm.setInt(6, activa ? 1 : 0);
		stm.setInt(7, id);
		stm.execute();
		stm.close();
	}

	/**
	 * The where text goes into the SQL as written. Each params entry is bound as a string to the
	 * next ? starting at 1, so placeholder count and order must match the iterable. For example,
	 * where "id_articulo = ?" with params ["12"], orderBy "id" and limit 5 gives select * from
	 * `articulo_unidad_medida` where id_articulo = ? order by id limit 5. A null params binds
	 * nothing.
	 */
	public static List<ArticuloUnidadMedida> queryWhere(String where, Iterable<String> params, String orderBy, Integer limit) throws SQLException {
		String sql = "select * from `" + TABLE + "` where " + where;
		if (orderBy != null) sql += " order by " + orderBy;
		if (limit != null) sql += " limit " + limit;

		PreparedStatement stm = pendientes.db.prepare(sql);
		List<ArticuloUnidadMedida> list;
		try {
			if (params != null) {
				int i = 1;
				for (String param : params) {
					stm.setString(i++, param);
				}
			}
			list = queryList(stm);
		} finally {
			// The statement is closed even if binding or reading fails.
			stm.close();
		}
		return list;
	}

	public void save() throws SQLException {
		validate();
		if (id < 0) throw new IllegalStateException();
		if (id == 0) insert();
		else update();
	}

	private void validate() {
		// no checks before saving
	}

	public static List<ArticuloUnidadMedida> findWhere(String where, Iterable<String> params) throws SQLException {
		// Passes no ordering and no limit.
		return queryWhere(where, params, null, null);
	}

	public boolean isActiva() {
		return activa;
	}

	public boolean isEnAccesoRapido() {
		return enAccesoRapido;
	}

	public boolean isEsDefault() {
		return esDefault;
	}

	public double getFactorConversion() {
		return factorConversion;
	}

	public int getIdUnidadMedida() {
		return idUnidadMedida;
	}

	public void setActiva(boolean activa) {
		this.activa = activa;
	}

	public void setEnAccesoRapido(boolean enAccesoRapido) {
		this.enAccesoRapido = enAccesoRapido;
	}

	public void setEsDefault(boolean esDefault) {
		this.esDefault = esDefault;
	}

	public void setFactorConversion(double factorConversion) {
		this.factorConversion = factorConversion;
	}

	public void setIdArticulo(int idArticulo) {
		this.idArticulo = idArticulo;
	}

	public void setIdUnidadMedida(int idUnidadMedida) {
		this.idUnidadMedida = idUnidadMedida;
	}
}
