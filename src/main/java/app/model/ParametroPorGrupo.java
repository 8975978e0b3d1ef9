/*
 * Handles parameters stored per group in parametros_por_grupo, where each row carries a
 * grupo_parametros_id and a ptosventa text instead of the puesto and puntoventa numbers. Rows are
 * read by queryBySql from a complete caller-written query, or by queryList over any prepared
 * statement, and mapped by fromResultSet. Setters raise modificado only on real changes. save()
 * inserts when id is 0 and otherwise updates only flagged objects. delete() removes the row and
 * resets id to 0.
 */
package app.model;

import com.bratatix.tpvand2.Database;
import app.common.FirstNonNull;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class ParametroPorGrupo implements ParamData {
	private int id;
	private String clave;
	private boolean oculto;
	private boolean activo;
	private int grupoParametrosId;
	/**
	 * Stored, compared and written back as plain text, with no parsing here.
	 */
	private String ptosventa;
	private boolean modificado;

	private String wa = "";
	private String valor = "";
	private String observaciones = "";

	public static List<ParametroPorGrupo> queryList(PreparedStatement stm) throws SQLException {
		List<ParametroPorGrupo> list = new ArrayList<>();
		// try-with-resources closes the result set even when mapping a row throws.
		try (ResultSet rs = stm.executeQuery()) {
			while (rs.next()) {
				list.add(ParametroPorGrupo.fromResultSet(rs));
			}
		}
		return list;
	}

	public static ParametroPorGrupo fromResultSet(ResultSet rs) throws SQLException {
		ParametroPorGrupo elem = new ParametroPorGrupo();
		elem.id = rs.getInt("id");
		elem.clave = rs.getString("clave");
		elem.wa = rs.getString("wa");
		elem.oculto = rs.getInt("oculto") != 0;
		elem.activo = rs.getInt("activo") != 0;
		elem.valor = rs.getString("valor");
		elem.observaciones = rs.getString("observaciones");
		elem.grupoParametrosId = rs.getInt("grupo_parametros_id");
		elem.ptosventa = rs.getString("ptosventa");
		// Loaded objects start unchanged, so save() on them writes nothing until a setter changes
		// a value.
		elem.modificado = false;
		return elem;
	}

	private void insert() throws SQLException {
		PreparedStatement stm = Database
				.prepareWithKeys("INSERT INTO `parametros_por_grupo` SET `clave` = ?, `wa` = ?, `oculto` = ?, `activo` = ?, `valor` = ?, `observaciones` = ?, `grupo_parametros_id` = ?, `ptosventa` = ?", Statement.RETURN_GENERATED_KEYS);
		stm.setString(1, clave);
		stm.setString(2, wa);
		stm.setInt(3, oculto ? 1 : 0);
		stm.setInt(4, activo ? 1 : 0);
		stm.setString(5, valor);
		stm.setString(6, observaciones);
		stm.setInt(7, grupoParametrosId);
		stm.setString(8, ptosventa);
		stm.execute();
		ResultSet keys = stm.getGeneratedKeys();
		// The new id comes from the generated keys of this insert.
		keys.first();
		id = keys.getInt(1);
		keys.close();
		stm.close();
	}

	private void update() throws SQLException {
		// Unflagged objects are left untouched in the database.
		if (!modificado) return;
		PreparedStatement stm = Database
				.prepare("UPDATE `parametros_por_grupo` SET `clave` = ?, `wa` = ?, `oculto` = ?, `activo` = ?, `valor` = ?, `observaciones` = ?, `grupo_parametros_id` = ?, `ptosventa` = ? WHERE id = ?");
		stm.setString(1, clave);
		stm.setString(2, wa);
		stm.setInt(3, oculto ? 1 : 0);
		stm.setInt(4, activo ? 1 : 0);
		stm.setString(5, valor);
		stm.setString(6, observaciones);
		stm.setInt(7, grupoParametrosId);
		stm.setString(8, ptosventa);
		stm.setInt(9, id);
		stm.execute();
		stm.close();
	}

	/**
	 * The query must select every column fromResultSet reads: id, clave, wa, oculto, activo,
	 * valor, observaciones, grupo_parametros_id and ptosventa. It runs without bound parameters,
	 * and the statement is closed afterwards.
	 */
	public static List<ParametroPorGrupo> queryBySql(String sql) throws SQLException {
		try (PreparedStatement stm = Database.prepare(sql)) {
			return queryList(stm);
		}
	}

	public void delete() throws SQLException {
		if (id <= 0) throw new IllegalStateException();
		PreparedStatement stm = Database.prepare("DELETE FROM `parametros_por_grupo` WHERE id = ?");
		stm.setInt(1, id);
		stm.execute();
		stm.close();
		// Resetting id to 0 makes a later save() insert a new row.
		id = 0;
	}

	@Override
	public String toString() {
		// Builds text such as ("modo", true, "1") from clave, activo and valor, with NULL shown
		// for a missing clave or valor.
		return String.format("(\"%s\", %s, \"%s\")", FirstNonNull.of(this.clave, "NULL"), this.activo + "", FirstNonNull.of(this.valor, "NULL"));
	}

	/**
	 * wa and ptosventa are printed as they are, so a null shows as the word null.
	 */
	public String toDebugString() {
		return "{\n"
				+ "\tnombre: " + FirstNonNull.of(this.clave, "NULL") + "\n"
				+ "\twa: " + this.wa + "\n"
				+ "\toculto: " + this.oculto + "\n"
				+ "\tactivo: " + this.activo + "\n"
				+ "\tvalor: " + FirstNonNull.of(this.valor, "NULL") + "\n"
				+ "\tobservaciones: " + FirstNonNull.of(this.observaciones, "NULL") + "\n"
				+ "\tgrupoParametrosId: " + this.grupoParametrosId + "\n"
				+ "\tptosventa: " + this.ptosventa + "\n"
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

	public void setGrupoParametrosId(int grupoParametrosId) {
		// Numbers and booleans are compared with != here, while the string setters use
		// ObjectUtils.notEqual so a null on either side still counts as a change.
		if (grupoParametrosId != this.grupoParametrosId) modificado = true;
		this.grupoParametrosId = grupoParametrosId;
	}

	public void setClave(String clave) {
		if (ObjectUtils.notEqual(clave, this.clave)) modificado = true;
		this.clave = clave;
	}

	public void setObservaciones(String observaciones) {
		if (ObjectUtils.notEqual(observaciones, this.observaciones)) modificado = true;
		this.observaciones = observaciones;
	}

	public void setOculto(boolean oculto) {
		if (oculto != this.oculto) modificado = true;
		this.oculto = oculto;
	}

	public void setPtosventa(String ptosventa) {
		if (ObjectUtils.notEqual(ptosventa, this.ptosventa)) modificado = true;
		this.ptosventa = ptosventa;
	}

	public void setValor(String valor) {
		if (ObjectUtils.notEqual(valor, this.valor)) modificado = true;
		this.valor = valor;
	}

	public void setWa(String wa) {
		if (ObjectUtils.notEqual(wa, this.wa)) modificado = true;
		this.wa = wa;
	}
}
