/*
 * Loads payment-concept rows from the concpagos table as objects holding an id and a name. findAll
 * and query build a select over the listed columns, and query binds any string parameters. It then
 * hands the prepared statement to fromStatement, which walks the result set and maps each row with
 * fromResultSet.
 */
package app.model;

import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConceptoPago {

	private static String tableName = "concpagos";
	private static String[] columns = { "id","nombre" };
	
	private int identifier;
	private String name;
	
	public static List<ConceptoPago> findAll() throws SQLException {
		// Selects every row, since 1=1 always holds, sorted by name: select `id`,`nombre` from
		// `concpagos` where 1=1 order by nombre ASC.
		return query("1=1",null,"nombre ASC",null);
	}
	
	public static List<ConceptoPago> query(String where, Iterable<String> parameters, String orderBy, Integer limit) throws SQLException {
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
		List<ConceptoPago> result;
		// The statement is closed in finally, so it is released even when binding or reading
		// throws.
		try {
			if( parameters!=null ) {
				int i = 1;
				for( String p: parameters ) {
					stmt.setString(i, p);
					++i;
				}
			}
			
			result = fromStatement(stmt);
		} finally {
			stmt.close();
		}
		
		return result;
	}
	
	public static List<ConceptoPago> fromStatement(PreparedStatement stmt) throws SQLException {
		List<ConceptoPago> result = new ArrayList<ConceptoPago>();
		
		ResultSet rs = stmt.executeQuery();
		try {
			while( rs.next() ) {
				result.add(fromResultSet(rs));
			}
		} finally {
			rs.close();
		}
		
		return result;
	}
	
	public static ConceptoPago fromResultSet(ResultSet rs) throws SQLException {
		ConceptoPago result = new ConceptoPago();
		
		result.identifier = rs.getInt("id");
		result.name = rs.getString("nombre");
		
		return result;
	}
	
	
	public String getName() {
		return name;
	}

}
