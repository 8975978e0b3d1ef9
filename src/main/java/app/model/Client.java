/*
 * Maps rows of the table named by tableName to Client objects that hold an id and a name. Lookups
 * go from findById through findWhere and findWhereParams into select, which builds a select over
 * the backtick-quoted columns, binds any string parameters, runs it on pendientes.database, and
 * turns each row into a Client through queryAll and fromRow. getById wraps findById and throws
 * IllegalArgumentException instead of returning null.
 */
package app.model;

import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Client {

	private static String tableName = "cl011997";
	/**
	 * select names these columns and fromRow reads them by label, so the two lists must stay in
	 * step.
	 */
	private static String[] columns = new String[] {"id","nombre"};

	private int id;

	private String name;

	/**
	 * The int is turned into text as "id = 42". The first row returned is used, and null comes
	 * back when nothing matches.
	 */
	public static Client findById(int id) throws SQLException {
		String whereClause = "id = " + Integer.toString(id);
		List<Client> result = findWhere(whereClause);
		return (result.size() > 0) ? result.get(0) : null;
	}

	public static Client getById(int id) throws SQLException {
		Client obj = findById(id);
		if (obj == null) {
			throw new IllegalArgumentException();
		}
		return obj;
	}

	/**
	 * Reads every row into the list before returning and closes the result set; the statement is
	 * left for the caller to close.
	 */
	public static List<Client> queryAll(PreparedStatement ps) throws SQLException {
		List<Client> result = new ArrayList<Client>();
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			result.add(fromRow(rs));
		}
		rs.close();
		return result;
	}

	public static Client fromRow(ResultSet rs) throws SQLException {
		Client client = new Client();
		client.id = rs.getInt("id");
		client.name = rs.getString("nombre");
		return client;
	}

	/**
	 * The where clause is always added after " where ", so callers must pass a real condition. For
	 * example, with id 5 the query is "select `id`,`nombre` from `<table>` where id = 5".
	 * Parameters fill the ? markers as strings, from position 1, in iteration order.
	 */
	public static List<Client> select(String whereClause, Iterable<String> parameters, String orderBy, Integer limit) throws SQLException {
		String selectSql = "select ";
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) selectSql += ",";
			selectSql += "`";
			selectSql += columns[i].replaceAll("`", "``");
			selectSql += "`";
		}
		selectSql += " from `" + tableName + "`";
		selectSql += " where " + whereClause;
		if (orderBy != null) {
			selectSql += " order by " + orderBy;
		}
		if (limit != null) {
			selectSql += " limit " + limit;
		}

		PreparedStatement ps = pendientes.database.prepareStatement(selectSql);
		List<Client> result;
		try {
			if (parameters != null) {
				int i = 1;
				for (String s : parameters) {
					ps.setString(i, s);
					i++;
				}
			}

			result = queryAll(ps);
		} finally {
			ps.close();
		}
		return result;
	}

	public static List<Client> findWhere(String whereClause) throws SQLException {
		return findWhereParams(whereClause, null);
	}

	public static List<Client> findWhereParams(String whereClause, Iterable<String> parameters) throws SQLException {
		return select(whereClause, parameters, null, null);
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

}
