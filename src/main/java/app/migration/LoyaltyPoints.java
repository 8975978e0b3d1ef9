/*
 * Keeps customer loyalty points in a movement ledger and a running balance, both reached through
 * the shared DatabaseHelper connection. addPointsMovement writes each movement and updates the
 * balance. consolidatePoints sums pending movements, posts the negated sum, then deletes them. The
 * get methods read these sums back. Which balance table is used depends on
 * DorviTecService.isLocalhostRedirect(), so reads and writes agree only while that flag stays the
 * same between calls.
 */
package app.migration;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbutils.DbUtils;

import app.model.ConstantTable;
import dorvitec.DorviTecService;

public class LoyaltyPoints {

/**
 * A tipo of -1 means every type. Example: pending movements of 10 and 5 give a sum of 15, a -15
 * entry is posted, and the two rows are deleted.
 */
public static void consolidatePoints(int clienteId, int tipo) throws SQLException {
		
		Statement smtQuery = null;
		
		final Connection conn = DatabaseHelper.getConnection();
		
		boolean autoCommit = conn.getAutoCommit();
		
		Statement smt = null;
		
		ResultSet rs = null;
		
		try {
			
			// When the connection was in auto-commit mode, it is switched off so the inserts and
			// the delete form one transaction. If the caller already had auto-commit off, the
			// caller owns the commit.
			if(autoCommit) {
				
				conn.setAutoCommit(false);
			}
			
			smt = conn.createStatement();
			
			int puntoVentaId = ParameterManager.getPuntoVentaId();
			
			// The filter compares cuentaId with the clienteId argument. Grouping by clienteId
			// gives one row per customer that has movements on this account.
			String query = "SELECT clienteId AS clienteId, COALESCE(SUM(puntos), 0) AS puntos FROM movimientos_fidelizacion "
					+ "WHERE puntoVentaId = " + puntoVentaId + " "
					+ "AND cuentaId = " + clienteId + " ";
			
			if(tipo != -1) {
				
				query += "AND tipo = " + tipo + " ";
			}
			
			query += "GROUP BY clienteId";
			
			smtQuery = conn.createStatement();
			
			rs = smtQuery.executeQuery(query);
			
			while(rs.next()) {
				
				int cuentaId = rs.getInt("clienteId");
				
				int puntos = rs.getInt("puntos");
				
				if(DorviTecService.isLocalhostRedirect()){
					
					// Posting the negated sum cancels the summed points in the balance.
					smt.execute(
							
							"INSERT INTO movimientos_fidelizacion_pda_sc SET \n"
							+ "clienteId = " + cuentaId + ", \n"
							+ "puntoVentaId = " + puntoVentaId + ", \n"
							+ "puntos = " + -puntos + ", \n"
							+ "fecha = CURRENT_TIMESTAMP() \n"
					);
					
				} else {
					
					// The upsert creates the balance row at -puntos, or adds -puntos to an
					// existing row.
					smt.execute(
							
							"INSERT INTO fidelizacion SET \n"
							+ "clienteId = " + cuentaId + ", \n"
							+ "puntoVentaId = " + puntoVentaId + ", \n"
							+ "puntos = " + -puntos + ", \n"
							+ "fechaUltimaActualizacion = CURRENT_TIMESTAMP() \n"
							+ "ON DUPLICATE KEY UPDATE \n"
							+ "puntos = puntos + (" + -puntos + "), \n"
							+ "fechaUltimaActualizacion = CURRENT_TIMESTAMP() \n"
					);
				}
			}
			
			// The delete uses the same point-of-sale, account and type filters as the sum, so only
			// movements already posted are removed.
			query = "DELETE FROM movimientos_fidelizacion "
					+ "WHERE puntoVentaId = " + puntoVentaId + " "
					+ "AND cuentaId = " + clienteId + " ";
			
			if(tipo != -1) {
				
				query += "AND tipo = " + tipo + " ";
			}
			
			smt.execute(query);
			
		} catch(SQLException | RuntimeException ex) {
			
			// Rollback happens only when this method opened the transaction. Otherwise it is left
			// to the caller.
			if(autoCommit) {
				
				conn.rollback();
			}
			
			throw ex;
			
		} finally {
			
			if(autoCommit) {
				
				// Under JDBC, turning auto-commit back on commits the open transaction. This is
				// what commits a successful run.
				conn.setAutoCommit(autoCommit);
			}
			
			DbUtils.closeQuietly(rs);
			
			DbUtils.closeQuietly(smtQuery);
			
			DbUtils.closeQuietly(smt);
		}
	}

	/**
	 * Adds the balance from fidelizacion to the pda_sc sum when redirect is on. A customer with no
	 * rows gets 0, because COALESCE turns a NULL sum into 0.
	 */
	public static int getClientPoints(int clienteId) throws SQLException {
		
		/*
		 * Si la cuenta de puntos no existe o el identificador es menor o igual a uno
		 * se retornan cero puntos.
		 */
		
		if(clienteId <= 1) return 0;
		
		final Connection conn = DatabaseHelper.getConnection();
		
		Statement smt = null;
		
		ResultSet rs = null;
		
		int puntos = 0;
		
		try {
			
			smt = conn.createStatement();
			
			/*
			 * De la tabla de fidelizacion.
			 */
			
			rs = smt.executeQuery(
					
					"SELECT COALESCE(SUM(puntos), 0) AS puntos FROM fidelizacion "
					+ "WHERE clienteId = " + clienteId
			);
			
			if(rs.first()) {
				
				puntos += rs.getInt(1);
			}
			
			/*
			 * De la tabla de movimientos pda sc.
			 */
			
			if(DorviTecService.isLocalhostRedirect()){
				
				rs = smt.executeQuery(
						
						"SELECT COALESCE(SUM(puntos), 0) AS puntos FROM movimientos_fidelizacion_pda_sc "
						+ "WHERE clienteId = " + clienteId
				);
				
				if(rs.first()) {
					
					puntos += rs.getInt(1);
				}
			}
			
		} finally {
			
			DbUtils.closeQuietly(rs);
			
			DbUtils.closeQuietly(smt);
		}
		
		return puntos;
	}
	
	/**
	 * Sums movements for the account across every point of sale. A tipo of -1 adds no type filter.
	 */
	public static int getAccountPoints(int cuentaId, int tipo) throws SQLException {
		
		final Connection conn = DatabaseHelper.getConnection();
		
		Statement smt = null;
		
		ResultSet rs = null;
		
		int puntos = 0;
		
		try {
			
			smt = conn.createStatement();
			
			String query = "SELECT COALESCE(SUM(puntos), 0) AS puntos FROM movimientos_fidelizacion "
					+ "WHERE cuentaId = " + cuentaId + " ";
			
			if(tipo != -1) {
				
				query += "AND tipo = " + tipo + " ";
			}
			
			rs = smt.executeQuery(query);
			
			if(rs.first()) {
				
				puntos += rs.getInt(1);
			}
			
		} finally {
			
			DbUtils.closeQuietly(rs);
			
			DbUtils.closeQuietly(smt);
		}
		
		return puntos;
	}
	
	public static void addPointsMovement(
			
			int clienteId,
			int cuentaId,
			int puntos,
			int tipo
	
	) throws SQLException {
		
		// A zero amount writes nothing, so no empty movements are recorded.
		if(puntos == 0) return;
		
		final Connection conn = DatabaseHelper.getConnection();
		
		boolean autoCommit = conn.getAutoCommit();
		
		Statement smt = null;
		
		try {
			
			if(autoCommit) {
				
				conn.setAutoCommit(false);
			}
			
			smt = conn.createStatement();
			
			/*
			 * Insercion del registro de puntos recibidos por cada cliente.
			 */
			
			int puntoVentaId = ParameterManager.getPuntoVentaId();
			
			// One execute sends two statements: the ledger movement first, then the balance write.
			// A cuentaId of 0 is stored as NULL through NULLIF.
			if(DorviTecService.isLocalhostRedirect()){
				
				smt.execute(
						
						"INSERT INTO movimientos_fidelizacion SET \n"
						+ "clienteId = " + clienteId + ", \n"
						+ "puntoVentaId = " + puntoVentaId + ", \n"
						+ "cuentaId = NULLIF(" + cuentaId + ", 0), \n"
						+ "tipo = " + tipo + ", \n"
						+ "puntos = " + puntos + ", \n"
						+ "fecha = CURRENT_TIMESTAMP() \n"
						+ ";\n" + "\n"
						+ "INSERT INTO movimientos_fidelizacion_pda_sc SET \n"
						+ "clienteId = " + clienteId + ", \n"
						+ "puntoVentaId = " + puntoVentaId + ", \n"
						+ "puntos = " + puntos + ", \n"
						+ "fecha = CURRENT_TIMESTAMP() \n"
				);
				
				// getMoreResults moves to the second statement's result. An update count of -1
				// means it produced no update, which is turned into an exception that triggers the
				// rollback.
				smt.getMoreResults();
				
				if(smt.getUpdateCount() == -1) {
					
					throw new IllegalStateException();
				}
			} else {
				
				smt.execute(
						
						"INSERT INTO movimientos_fidelizacion SET \n"
						+ "clienteId = " + clienteId + ", \n"
						+ "puntoVentaId = " + puntoVentaId + ", \n"
						+ "cuentaId = NULLIF(" + cuentaId + ", 0), \n"
						+ "tipo = " + tipo + ", \n"
						+ "puntos = " + puntos + ", \n"
						+ "fecha = CURRENT_TIMESTAMP() \n"
						+ ";\n" + "\n"
						+ "INSERT INTO fidelizacion SET \n"
						+ "clienteId = " + clienteId + ", \n"
						+ "puntoVentaId = " + puntoVentaId + ", \n"
						+ "puntos = " + puntos + ", \n"
						+ "fechaUltimaActualizacion = CURRENT_TIMESTAMP() \n"
						+ "ON DUPLICATE KEY UPDATE \n"
						+ "puntos = puntos + (" + puntos + "), \n"
						+ "fechaUltimaActualizacion = CURRENT_TIMESTAMP() \n"
				);
				
				smt.getMoreResults();
				
				if(smt.getUpdateCount() == -1) {
					
					throw new IllegalStateException();
				}
			}
			
		} catch(SQLException | RuntimeException ex) {
			
			if(autoCommit) {
				
				conn.rollback();
			}
			
			throw ex;
			
		} finally {
			
			if(autoCommit) {
				
				conn.setAutoCommit(autoCommit);
			}
			
			DbUtils.closeQuietly(smt);
		}
	}
	
	/**
	 * Example: with a multiplier of 0.1, a value of 25.5 gives 2.55, which becomes 2. A negative
	 * product rounds away from zero.
	 */
	public static int randomFloor(double valor) {
		
		return (int)Math.floor(ConstantTable.FIDELIZACION_MULTIPLICADOR_TOTAL.getDoubleValue() * valor);
	}
	
	/**
	 * Uses the cobro multiplier and rounds up, so 2.55 becomes 3.
	 */
	public static int randomCeil(double valor) {
		
		return (int)Math.ceil(ConstantTable.FIDELIZACION_MULTIPLICADOR_COBRO.getDoubleValue() * valor);
	}
}
