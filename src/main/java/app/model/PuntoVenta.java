/*
 * Reads and writes rows of the puntoventa table, each holding an id and a closing-time integer.
 * The static finders all funnel into query, which builds the select, binds string parameters and
 * maps rows through fromStatement and fromResultSet. save sends an object to insert or update
 * according to its identifier. insert stores the generated key back, so a later save updates the
 * same row.
 */
package app.model;

import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PuntoVenta {

	private static String tableName = "puntoventa";
	private static String[] columns = { "id","horacierre" };
	
	private int identifier;
	private int closeTime;
	
	/**
	 * An identifier of 0, the default for a new object, means the row is not stored yet and leads
	 * to insert. A positive one leads to update, and a negative one throws IllegalStateException.
	 */
	public void save() throws SQLException {
		prepareSave();
		
		if( identifier<0 ) {
			throw new IllegalStateException();
		}
		if( identifier==0 ) {
			insert();
		} else {
			update();
		}
	}
	
	private void prepareSave() {
		
	}
	
	private void insert() throws SQLException {
		String query = "INSERT INTO `" + tableName + "` (";
		// Starts at 1 to skip the id column, which the database assigns, giving INSERT INTO
		// `puntoventa` (`horacierre`) values (?).
		for( int i=1; i<columns.length; ++i ) {
			if( i>1 ) {
				query += ",";
			}
			query += "`";
			query += columns[i].replaceAll("`", "``");
			query += "`";
		}
		query += ") values (";
		for( int i=1; i<columns.length; ++i ) {
			if( i>1 ) {
				query += ",";
			}
			query += "?";
		}
		query += ")";
		
		PreparedStatement stmt = pendientes.database.prepare(query);
		try {
			stmt.setInt(1, closeTime);

			stmt.execute();
		} finally {
			stmt.close();
		}
		
		// LAST_INSERT_ID() returns the key generated by the last insert on the connection, so
		// reading it straight after the insert gives this row's new id.
		stmt = pendientes.database.prepare("SELECT LAST_INSERT_ID()");
		try {
			ResultSet rs = stmt.executeQuery();
			try {
				rs.next();
				
				identifier = rs.getInt(1);
			} finally {
				rs.close();
			}
		} finally {
			stmt.close();
		}
	}
	
	private void update() throws SQLException {
		String query = "UPDATE `" + tableName + "` SET ";
		for( int i=1; i<columns.length; ++i ) {
			if( i>1 ) {
				query += ",";
			}
			query += "`";
			query += columns[i].replaceAll("`", "``");
			query += "` = ?";
		}
		// Yields UPDATE `puntoventa` SET `horacierre` = ? WHERE `id` = ?, so closeTime binds to
		// position 1 and the identifier to position 2.
		query += " WHERE `" + columns[0].replaceAll("`", "``") + "` = ?";
		
		PreparedStatement stmt = pendientes.database.prepare(query);
		stmt.setInt(1, closeTime);
		stmt.setInt(2, identifier);
		
		stmt.execute();
		
		stmt.close();	
	}
	
	public static List<PuntoVenta> findAll() throws SQLException {
		return findWhereParams("1=1",null);
	}
	
	public static List<PuntoVenta> findWhere( String where ) throws SQLException {
		return findWhereParams(where,null);
	}
	
	public static List<PuntoVenta> findWhereParams( String where, Iterable<String> parameters ) throws SQLException {
		return query(where,parameters,null,null);
	}
	
	public static PuntoVenta findById( int id ) throws SQLException {
		// For id 7 the filter is id = 7; the first match is returned, or null when no row has that
		// id.
		List<PuntoVenta> result = findWhere("id = " + Integer.toString(id));
		return result.size()>0 ? result.get(0) : null;
	}
	
	public static List<PuntoVenta> query(String where, Iterable<String> parameters, String orderBy, Integer limit) throws SQLException {
		String query = "select ";
		for( int i=0; i<columns.length; ++i ) {
			if( i>0 ) {
				query += ",";
			}
			query += "`";
			query += columns[i].replaceAll("`", "``");
			query += "`";
		}
		query += " from `" + tableName + "` where " + where;
		if( orderBy!=null ) {
			query += " order by " + orderBy;
		}
		if( limit!=null ) {
			query += " limit " + limit;
		}

		PreparedStatement stmt = pendientes.database.prepare(query);
		if( parameters!=null ) {
			int i = 1;
			for( String p: parameters ) {
				stmt.setString(i, p);
				++i;
			}
		}
		
		List<PuntoVenta> result = fromStatement(stmt);
		
		stmt.close();
		
		return result;
	}
	
	public static List<PuntoVenta> fromStatement(PreparedStatement stmt) throws SQLException {
		List<PuntoVenta> result = new ArrayList<PuntoVenta>();
		
		ResultSet rs = stmt.executeQuery();
		while( rs.next() ) {
			result.add(fromResultSet(rs));
		}
		rs.close();
		
		return result;
	}
	
	public static PuntoVenta fromResultSet(ResultSet rs) throws SQLException {
		PuntoVenta result = new PuntoVenta();
		
		result.identifier = rs.getInt("id");
		result.closeTime = rs.getInt("horacierre");
		
		return result;
	}

	
	public int getCloseTime() {
		return closeTime;
	}
	
	public int getIdentifier() {
		return identifier;
	}

	public void setCloseTime( int closeTime ) {
		this.closeTime = closeTime;
	}
	
}
