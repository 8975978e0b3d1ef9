/*
 * Reads and writes parameters in the parametros table, each keyed by clave, puesto and puntoventa.
 * Lookups go through findWhere and queryWhere, which build the select and map rows with queryList
 * and fromResultSet. findByClaveAndPuesto and findOrCreate sit on top of these lookups. Setters
 * raise modificado only when a value actually changes. save() inserts objects whose id is 0, while
 * for loaded objects it issues an UPDATE only when that flag is set. delete() and deleteByIds
 * remove rows by id.
 */
package app.model;

import com.bratatix.tpvand2.Database;
import app.common.FirstNonNull;
import app.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class Parametro implements ParamData {
	private int id;
	private String clave;
	private boolean oculto;
	private boolean activo;
	private int puesto;
	private int puntoventa;
	/**
	 * Cleared when a row is loaded and raised by any setter that changes a value; update() does
	 * nothing while it is false.
	 */
	private boolean modificado;

	/**
	 * These defaults apply to new objects; rows read from the database may replace them with null.
	 */
	private String wa = "";
	private String valor = "";
	private String observaciones = "";

	public static List<Parametro> queryList(PreparedStatement stm) throws SQLException {
		List<Parametro> list = new ArrayList<>();
		ResultSet rs = stm.executeQuery();
		while (rs.next()) {
			list.add(Parametro.fromResultSet(rs));
		}
		rs.close();
		return list;
	}

	public static Parametro fromResultSet(ResultSet rs) throws SQLException {
		Parametro elem = new Parametro();
		elem.id = rs.getInt("id");
		elem.clave = rs.getString("clave");
		elem.wa = rs.getString("wa");
		elem.oculto = rs.getInt("oculto") != 0;
		elem.activo = rs.getInt("activo") != 0;
		elem.valor = rs.getString("valor");
		elem.observaciones = rs.getString("observaciones");
		elem.puesto = rs.getInt("puesto");
		elem.puntoventa = rs.getInt("puntoventa");
		// A freshly loaded object counts as unchanged, so saving it without edits issues no
		// UPDATE.
		elem.modificado = false;
		return elem;
	}

	private void insert() throws SQLException {
		// The new key comes from the generated-keys result of this insert rather than a separate
		// query.
		PreparedStatement stm = Database
				.prepareWithKeys("INSERT INTO `parametros` SET `clave` = ?, `wa` = ?, `oculto` = ?, `activo` = ?, `valor` = ?, `observaciones` = ?, `puesto` = ?, `puntoventa` = ?", Statement.RETURN_GENERATED_KEYS);
		stm.setString(1, clave);
		stm.setString(2, wa);
		stm.setInt(3, oculto ? 1 : 0);
		stm.setInt(4, activo ? 1 : 0);
		stm.setString(5, valor);
		stm.setString(6, observaciones);
		stm.setInt(7, puesto);
		stm.setInt(8, puntoventa);
		stm.execute();
		ResultSet keys = stm.getGeneratedKeys();
		keys.first();
		id = keys.getInt(1);
		keys.close();
		stm.close();
	}

	private void update() throws SQLException {
		// Only changes made through the setters mark the object, so a field assigned any other way
		// is not written.
		if (!modificado) return;
		PreparedStatement stm = Database
				.prepare("UPDATE `parametros` SET `clave` = ?, `wa` = ?, `oculto` = ?, `activo` = ?, `valor` = ?, `observaciones` = ?, `puesto` = ?, `puntoventa` = ? WHERE id = ?");
		stm.setString(1, clave);
		stm.setString(2, wa);
		stm.setInt(3, oculto ? 1 : 0);
		stm.setInt(4, activo ? 1 : 0);
		stm.setString(5, valor);
		stm.setString(6, observaciones);
		stm.setInt(7, puesto);
		stm.setInt(8, puntoventa);
		stm.setInt(9, id);
		stm.execute();
		stm.close();
	}

	/**
	 * The where text is used verbatim. Parameters are bound as strings in iteration order to
	 * placeholders 1, 2 and so on, and optional order by and limit clauses are appended.
	 */
	public static List<Parametro> queryWhere(String where, Iterable<String> params, String orderBy, Integer limit) throws SQLException {
		String sql = "select * from `parametros` where " + where;
		if (orderBy != null) sql += " order by " + orderBy;
		if (limit != null) sql += " limit " + limit;

		PreparedStatement stm = Database.prepare(sql);
		List<Parametro> list;
		try {
			if (params != null) {
				int i = 1;
				for (String param : params) {
					stm.setString(i++, param);
				}
			}
			list = queryList(stm);
		} finally {
			stm.close();
		}
		return list;
	}

	public void delete() throws SQLException {
		if (id <= 0) throw new IllegalStateException();
		PreparedStatement stm = Database.prepare("DELETE FROM `parametros` WHERE id = ?");
		stm.setInt(1, id);
		stm.execute();
		stm.close();
		// Resetting id to 0 makes a later save() insert the object again as a new row.
		id = 0;
	}

	public String toDebugString() {
		// clave, valor and observaciones go through FirstNonNull with "NULL" as the fallback,
		// because loaded rows may hold null there; wa is printed as it is.
		return "{\n"
				+ "\tnombre: " + FirstNonNull.of(this.clave, "NULL") + "\n"
				+ "\twa: " + this.wa + "\n"
				+ "\toculto: " + this.oculto + "\n"
				+ "\tactivo: " + this.activo + "\n"
				+ "\tvalor: " + FirstNonNull.of(this.valor, "NULL") + "\n"
				+ "\tobservaciones: " + FirstNonNull.of(this.observaciones, "NULL") + "\n"
				+ "\tnumPuesto: " + this.puesto + "\n"
				+ "\tidPuntoventa: " + this.puntoventa + "\n"
				+ "}";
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

	@Override
	public String getValor() {
		return valor;
	}

	@Override
	public String getClave() {
		return clave;
	}

	@Override
	public boolean isOculto() {
		return oculto;
	}

	@Override
	public boolean isActivo() {
		return activo;
	}

	@Override
	public String getObservaciones() {
		return observaciones;
	}

	@Override
	public String getWa() {
		return wa;
	}

	public int getId() {
		return id;
	}

	public void setActivo(boolean activo) {
		if (activo != this.activo) modificado = true;
		this.activo = activo;
	}

	public void setPuntoventa(int puntoventa) {
		if (puntoventa != this.puntoventa) modificado = true;
		this.puntoventa = puntoventa;
	}

	public void setClave(String clave) {
		if (ObjectUtils.notEqual(clave, this.clave)) modificado = true;
		this.clave = clave;
	}

	public void setPuesto(int puesto) {
		if (puesto != this.puesto) modificado = true;
		this.puesto = puesto;
	}

	public void setObservaciones(String observaciones) {
		if (ObjectUtils.notEqual(observaciones, this.observaciones)) modificado = true;
		this.observaciones = observaciones;
	}

	public void setOculto(boolean oculto) {
		if (oculto != this.oculto) modificado = true;
		this.oculto = oculto;
	}

	public void setValor(String valor) {
		if (ObjectUtils.notEqual(valor, this.valor)) modificado = true;
		this.valor = valor;
	}

	public void setWa(String wa) {
		if (ObjectUtils.notEqual(wa, this.wa)) modificado = true;
		this.wa = wa;
	}

	/**
	 * Repeats the field defaults and marks the new object as unchanged.
	 */
	public Parametro() {
		this.wa = "";
		this.valor = "";
		this.observaciones = "";
		this.modificado = false;
	}

	public Parametro(String clave, String wa, boolean oculto, boolean activo, String valor, String observaciones, int puesto, int puntoventa) {
		this.clave = clave;
		this.wa = wa;
		this.oculto = oculto;
		this.activo = activo;
		this.valor = valor;
		this.observaciones = observaciones;
		this.puesto = puesto;
		this.puntoventa = puntoventa;
		// The object is marked as changed, although insert() writes all fields regardless of the
		// flag.
		this.modificado = true;
	}

	public static List<Parametro> findWhere(String where) throws SQLException {
		return findWhere(where, null);
	}

	public static List<Parametro> findWhere(String where, Iterable<String> params) throws SQLException {
		return queryWhere(where, params, null, null);
	}

	public static void deleteByIds(Iterable<Integer> ids) throws SQLException {
		// TextUtils2.join produces the text placed inside IN (...). When that text is empty no
		// statement runs; for ids 3 and 7 the SQL becomes DELETE FROM `parametros` WHERE id IN
		// (3,7).
		String csv = TextUtils2.join(ids, ",");
		if (csv.isEmpty()) return;

		PreparedStatement stm = Database.prepare("DELETE FROM `parametros` WHERE id IN (" + csv + ")");
		stm.execute();
		stm.close();
	}

	public static List<Parametro> findByIds(Iterable<Integer> ids) throws SQLException {
		String csv = TextUtils2.join(ids, ",");
		// No ids give an empty list without touching the database.
		if (csv.isEmpty()) return new ArrayList<>();
		return findWhere("id IN (" + csv + ")");
	}

	public static Parametro findByClaveAndPuesto(String clave, int numPuntoventa, int numPuesto) throws SQLException {
		// The list puts puesto before puntoventa to follow the placeholders, not the method's
		// argument order, and both numbers are bound as strings. The first match is returned, or
		// null if there is none.
		List<Parametro> lp = findWhere("clave = ? AND puesto = ? AND puntoventa = ?", Arrays.asList(clave, numPuesto + "", numPuntoventa + ""));
		return lp.size() > 0 ? lp.get(0) : null;
	}

	public static Parametro findOrCreate(String clave, int numPuntoventa, int numPuesto) throws SQLException {
		Parametro param = findByClaveAndPuesto(clave, numPuntoventa, numPuesto);
		// A missing parameter comes back as a new, unsaved object with id 0 and empty wa, valor
		// and observaciones; the caller must call save() to store it.
		if (param == null) {
			param = new Parametro();
			param.setClave(clave);
			param.setPuesto(numPuesto);
			param.setPuntoventa(numPuntoventa);
		}
		return param;
	}

	public int getPuntoventa() {
		return puntoventa;
	}

	public int getPuesto() {
		return puesto;
	}

}
