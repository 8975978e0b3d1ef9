/*
 * Loads rows of the `parametrosvarios` table into ParamSet objects, with one field for each
 * column. queryList builds a select that lists every name in `columns`, then adds the caller's
 * where clause and an optional order and limit. It binds the string parameters by position and
 * hands the statement to fromStatement, which maps each row through fromResultSet. all() reads the
 * whole table once into the static `cache`, and later calls answer from that list without touching
 * the database. first() takes the first of those cached rows.
 */
package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParamSet {
	/**
	 * Stays null until the first successful all(). Nothing in this class resets it, so all() and
	 * first() keep returning the rows loaded at that time, even after the table changes.
	 */
	public static List<ParamSet> cache;
	
	private static String tableName = "parametrosvarios";
	/**
	 * fromResultSet reads each value by column label, so every name it reads must appear here. A
	 * label missing from this select list makes the lookup throw SQLException.
	 */
	private static String[] columns = { "id", "parametro1", "parametro2", "parametro3", "parametro4", "parametro5", "parametro6", "parametro7", "parametro8", "parametro9", "parametro10", "parametro11", "parametro12", "parametro13", "parametro14", "parametro15", "parametro16", "nomparametro1", "nomparametro2", "nomparametro3", "nomparametro4", "nomparametro5", "nomparametro6", "nomparametro7", "nomparametro8", "nomparametro9", "nomparametro10", "nomparametro11", "nomparametro12", "nomparametro13", "nomparametro14", "nomparametro15", "nomparametro16", "grupo_pvta1", "grupo_pvta2", "grupo_pvta3", "grupo_pvta4", "grupo_pvta5", "grupo_pvta6", "grupo_pvta7", "grupo_pvta8", "puntoventa" };

	int id;
	
	String paramValue1;
	String paramValue2;
	String paramValue3;
	String paramValue4;
	String paramValue5;
	String paramValue6;
	String paramValue7;
	String paramValue8;
	String paramValue9;
	String paramValue10;
	String paramValue11;
	String paramValue12;
	String paramValue13;
	String paramValue14;
	String paramValue15;
	String paramValue16;
	
	String nameParam1;
	String nameParam2;
	String nameParam3;
	String nameParam4;
	String nameParam5;
	String nameParam6;
	String nameParam7;
	String nameParam8;
	String nameParam9;
	String nameParam10;
	String nameParam11;
	String nameParam12;
	String nameParam13;
	String nameParam14;
	String nameParam15;
	String nameParam16;
	
	String groupPvta1;
	String groupPvta2;
	String groupPvta3;
	String groupPvta4;
	String groupPvta5;
	String groupPvta6;
	String groupPvta7;
	String groupPvta8;
	
	/**
	 * Boxed so that a SQL NULL in `puntoventa` can be held as null instead of 0.
	 */
	Integer puntoVenta;
	
	public static List<ParamSet> all() throws SQLException {
		// Returns a new list each time, so callers can add or remove entries without changing the
		// cache. The ParamSet objects themselves are shared with the cache.
		if (cache != null) return new ArrayList<ParamSet>(cache);
		// queryList always appends " where ", so "1=1" supplies a condition that matches every
		// row.
		List<ParamSet> result = queryWhere("1=1", null);
		// The cache keeps its own copy, separate from the list returned to this caller. If the
		// query throws, this line is never reached, `cache` stays null and the next call tries
		// again.
		cache = new ArrayList<ParamSet>(result);
		return result;
	}
	
	public static ParamSet first() throws SQLException {
		List<ParamSet> all = all();
		Iterator<ParamSet> it = all.iterator();
		// Returns null when the table is empty. No order by is used, so which row comes first
		// depends on the database.
		return it.hasNext() ? it.next() : null; 
	}
	
	public static List<ParamSet> queryWhere(String query, Iterable<String> params) throws SQLException {
		return queryList(query, params, null, null);
	}
	
	/**
	 * For example, query "id = ?", order "id" and limit 5 build: select
	 * `id`,`parametro1`,…,`puntoventa` from `parametrosvarios` where id = ? order by id limit 5.
	 * Backticks inside a column name are doubled so the name stays quoted.
	 */
	public static List<ParamSet> queryList(String query, Iterable<String> params, String order, Integer limit) throws SQLException {
		String s = "select ";
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) s += ",";
			s += "`" + columns[i].replaceAll("`", "``") + "`";
		}
		s += " from `" + tableName + "` where " + query;
		if (order != null) {
			s += " order by " + order;
		}
		if (limit != null) {
			s += " limit " + limit;
		}
		PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(s);
		try {
			// Placeholders are filled from 1 in the order params yields them, so the count must
			// match the '?' marks in query. Null params binds nothing.
			if (params != null) {
				int paramIndex = 1;
				for (String param : params) {
					ps.setString(paramIndex++, param);
				}
			}
			return fromStatement(ps);
		} finally {
			// The statement is closed once fromStatement has finished, which also closes any
			// result set it left open.
			ps.close();
		}
	}
	
	/**
	 * The caller keeps ownership of ps and must close it. If fromResultSet throws, the close of rs
	 * is skipped and is left to the statement's close.
	 */
	public static List<ParamSet> fromStatement(PreparedStatement ps) throws SQLException {
		List<ParamSet> result = new ArrayList<>();
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			result.add(fromResultSet(rs));
		}
		rs.close();
		return result;
	}
	
	public static ParamSet fromResultSet(ResultSet rs) throws SQLException {
		ParamSet result = new ParamSet();
		result.id = rs.getInt("id");
		result.paramValue1 = rs.getString("parametro1");
		result.paramValue2 = rs.getString("parametro2");
		result.paramValue3 = rs.getString("parametro3");
		result.paramValue4 = rs.getString("parametro4");
		result.paramValue5 = rs.getString("parametro5");
		result.paramValue6 = rs.getString("parametro6");
		result.paramValue7 = rs.getString("parametro7");
		result.paramValue8 = rs.getString("parametro8");
		result.paramValue9 = rs.getString("parametro9");
		result.paramValue10 = rs.getString("parametro10");
		result.paramValue11 = rs.getString("parametro11");
		result.paramValue12 = rs.getString("parametro12");
		result.paramValue13 = rs.getString("parametro13");
		result.paramValue14 = rs.getString("parametro14");
		result.paramValue15 = rs.getString("parametro15");
		result.paramValue16 = rs.getString("parametro16");
		result.nameParam1 = rs.getString("nomparametro1");
		result.nameParam2 = rs.getString("nomparametro2");
		result.nameParam3 = rs.getString("nomparametro3");
		result.nameParam4 = rs.getString("nomparametro4");
		result.nameParam5 = rs.getString("nomparametro5");
		result.nameParam6 = rs.getString("nomparametro6");
		result.nameParam7 = rs.getString("nomparametro7");
		result.nameParam8 = rs.getString("nomparametro8");
		result.nameParam9 = rs.getString("nomparametro9");
		result.nameParam10 = rs.getString("nomparametro10");
		result.nameParam11 = rs.getString("nomparametro11");
		result.nameParam12 = rs.getString("nomparametro12");
		result.nameParam13 = rs.getString("nomparametro13");
		result.nameParam14 = rs.getString("nomparametro14");
		result.nameParam15 = rs.getString("nomparametro15");
		result.nameParam16 = rs.getString("nomparametro16");
		result.groupPvta1 = rs.getString("grupo_pvta1");
		result.groupPvta2 = rs.getString("grupo_pvta2");
		result.groupPvta3 = rs.getString("grupo_pvta3");
		result.groupPvta4 = rs.getString("grupo_pvta4");
		result.groupPvta5 = rs.getString("grupo_pvta5");
		result.groupPvta6 = rs.getString("grupo_pvta6");
		result.groupPvta7 = rs.getString("grupo_pvta7");
		result.groupPvta8 = rs.getString("grupo_pvta8");
		// getInt gives 0 for SQL NULL, so wasNull is needed to tell a stored 0 apart from a
		// missing value. It must be checked straight after this getInt, before any other column is
		// read.
		result.puntoVenta = rs.getInt("puntoventa");
		if (rs.wasNull()) result.puntoVenta = null;
		return result;
	}
	
	/**
	 * Getters exist for the first eight names and values only; fields 9 to 16 and the `grupo_pvta`
	 * fields are reachable only from within the package.
	 */
	public String getNameParam1() {
		return nameParam1;
	}
	public String getNameParam2() {
		return nameParam2;
	}
	public String getNameParam3() {
		return nameParam3;
	}
	public String getNameParam4() {
		return nameParam4;
	}
	public String getNameParam5() {
		return nameParam5;
	}
	public String getNameParam6() {
		return nameParam6;
	}
	public String getNameParam7() {
		return nameParam7;
	}
	public String getNameParam8() {
		return nameParam8;
	}
	public String getParamValue1() {
		return paramValue1;
	}
	public String getParamValue2() {
		return paramValue2;
	}
	public String getParamValue3() {
		return paramValue3;
	}
	public String getParamValue4() {
		return paramValue4;
	}
	public String getParamValue5() {
		return paramValue5;
	}
	public String getParamValue6() {
		return paramValue6;
	}
	public String getParamValue7() {
		return paramValue7;
	}
	public String getParamValue8() {
		return paramValue8;
	}
}
