/*
 * Synchronizes account rows held in the local tables p1011997 (one head row per n_parte) and
 * p2011997 (its lines, joined by n_parte) with the same tables on the server connection, and keeps
 * the last downloaded server copy in the _serv tables. syncAccounts drives one cycle: it collects
 * locally pending ids and server rows changed past the saved cursors, snapshots both sides, writes
 * server changes locally, merges each pending account against the server and the last downloaded
 * copy, uploads the result, then processes deletions and saves the download cursors. upsertRows
 * performs every row write as batched INSERT ... ON DUPLICATE KEY UPDATE statements and sets
 * __dbsync_inserted_flag, so later DELETE/UPDATE statements can tell rows just written from stale
 * ones. Conflicts are found by comparing string signatures of an account, and several paths roll
 * both connections back and throw SyncRetryException to restart the cycle.
 */
package dorvitec;

import static dorvitec.DorviTecService.LOG;

import com.mysql.jdbc.ConnectionImpl;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.PrinterHelper;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;

import app.ui.SqlUtils;
import app.ui.ToastUtils;


import app.db.retry.DbConnection;
import app.mysqlutil.MySqlDbUtils;
import app.mysqlutil.TableEngine;
import app.common.FirstNonNull;
import app.util.ParseUtils2;
import db.ResultSetUtils;
import app.migration.ParameterManager;
import com.google.common.collect.Sets;
import app.util.TextUtils2;
import app.model.Zona;
import app.model.ConstantTable;
import app.model.Table;
import dbsync.DbSlaveSync;
import dbsync.SyncCursor;
import dbsync.model.SyncTable;
import dbsync.model.TableRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.x3y.ainformes.backports.BasicRowProcessor;

public class AccountSync {
    public static int counter = 0;

    /**
     * Columns that, when the server changed them since the last downloaded copy and the local side
     * also edited the line, resolveAccountConflict only reports in a warning before keeping the
     * merged local row.
     */
    public static final HashSet<String> trackedFields = Sets.newHashSet("nombre","descrip","cantidad","importe","impoiva","numero2","horacomanda","f_mod","fecha_mod","version","estadoimp","vezimp") ;
    
    /**
     * Excluded when resolveAccountConflict copies server-changed columns back into the local line,
     * so for these columns the local value stays even if only the server edited them.
     */
    public static final HashSet<String> textFields = Sets.newHashSet("nombre", "descrip", "numero2", "estadoimp", "vezimp");
    /**
     * Skipped when detecting local edits to a line, so a line whose only local difference is a
     * timestamp counts as locally unchanged.
     */
    public static final HashSet<String> timestampFields = Sets.newHashSet("horacomanda", "f_mod", "fecha_mod", "version");

    /**
     * out_numDeleted is a one-element array used as an out parameter: it is reset to false here
     * and handed to both downloadDeletions calls. Both calls always run, because each result is
     * stored before the OR. syncAccounts repeats this call while the flag comes back true.
     */
    public static boolean checkPartialUpdates(DbSlaveSync dbSlaveSync, boolean[] out_numDeleted) throws SQLException {
        out_numDeleted[0] = false;
        boolean actualizado1 = dbSlaveSync.downloadDeletions("p1011997",out_numDeleted);
        boolean actualizado2 = dbSlaveSync.downloadDeletions("p2011997",out_numDeleted);
        
        return actualizado1 || actualizado2;
    }

	/**
	 * Writes the server rows of changed accounts into the local _serv copy and then into the live
	 * local tables. Each stage upserts with inserted_flag 1, then deletes the affected accounts'
	 * lines still at flag 0 (lines that did not come in this download) and resets the survivors to
	 * 0. That pair of statements is how server-side line deletions reach this side, so every row
	 * must be at flag 0 before this runs.
	 */
	private static void writeServerAccounts(DbSlaveSync dbSlaveSync, DbConnection conn, DbConnection connS,
			List<Integer> cuentasId, List<Integer> cuentasIdServ, Iterable<Integer> cuentasIdServs, ResultSet trs1,
			ResultSet trs2, ResultSet trsO1, ResultSet trsO2) throws SQLException {
		// An empty server head set returns before any write, leaving both the _serv copy and the
		// live tables untouched.
		if( ResultSetUtils.countRows(trsO1)==0 ) return; // NO BAJAN 
		List<Map<String,Object>> data_p1  = ResultSetUtils.toMaps(trsO1);
        List<Map<String,Object>> data_p2 = ResultSetUtils.toMaps(trsO2);

        // The _serv tables mirror server rows with their server keys as they are, so n_parte and
        // num are kept and no partial marking is applied.
        upsertRows(dbSlaveSync,conn,"p1011997"+"_serv", data_p1 ,false,false,false,false,1,null);
        upsertRows(dbSlaveSync,conn,"p2011997"+"_serv", data_p2 ,false,false,false,false,1,null);
        
		
		// When called from syncAccounts, cuentasIdServs always contains the downloaded ids, so the
		// IN list is never empty here.
		String updQ = "DELETE FROM p2011997_serv WHERE __dbsync_inserted_flag = 0 AND n_parte IN ("+TextUtils2.join(cuentasIdServs,",")+");";
		updQ = updQ + "UPDATE p2011997_serv SET __dbsync_inserted_flag = 0 WHERE __dbsync_inserted_flag = 1 AND n_parte IN ("+TextUtils2.join(cuentasIdServs,",")+");" ;
		MySqlDbUtils.executeSql(conn, updQ);
		
		// The same maps were just written to _serv, so this rewrite must come after those upserts.
		// The server key moves into __dbsync_master_pk (the column written when
		// import_master_pk_to_dbsync is true) and the local key is left for the table to generate.
		for(Map row : data_p1) 
		{
			row.put("__dbsync_master_pk", row.get("n_parte"));
			row.put("n_parte", null); // Borra valor (es autoincrement) 
		}
		for(Map row : data_p2) {
			row.put("__dbsync_master_pk", row.get("num"));
			row.put("num", null); // Borra valor (es autoincrement)	
		}						
		// With marca_partial_update, foreign keys to tracked tables are written negated, e.g. a
		// line whose server n_parte is 57 is stored with -57. This is why the statements below
		// find lines either by -n_parte or through a head already linked by __dbsync_master_pk.
		upsertRows(dbSlaveSync,conn,"p1011997", data_p1 ,true,true,true,false,1,null);
		upsertRows(dbSlaveSync,conn,"p2011997", data_p2 ,true,true,true,false,1,null);

		// Lines of the affected accounts are matched two ways: still holding the negated server
		// n_parte, or pointing at a local head whose __dbsync_master_pk is in the list. Lines at
		// flag 0 were not in this download and are deleted. The rest have their flag and
		// pending/dirty markers cleared, since they now equal the server.
		updQ = "DELETE FROM p2011997 WHERE __dbsync_inserted_flag = 0 AND (((-n_parte) IN ("+TextUtils2.join(cuentasIdServs,",")+")) OR (n_parte IN (SELECT n_parte FROM p1011997 WHERE __dbsync_master_pk IN ("+TextUtils2.join(cuentasIdServs,",")+"))));";
		updQ = updQ + "UPDATE p2011997 SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 0, __dbsync_dirty = 0 WHERE __dbsync_inserted_flag = 1 AND (((-n_parte) IN ("+TextUtils2.join(cuentasIdServs,",")+")) OR (n_parte IN (SELECT n_parte FROM p1011997 WHERE __dbsync_master_pk IN ("+TextUtils2.join(cuentasIdServs,",")+"))));";
		updQ = updQ + "UPDATE p1011997 SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 0, __dbsync_dirty = 0 WHERE __dbsync_inserted_flag = 1 AND __dbsync_master_pk IN ("+TextUtils2.join(cuentasIdServs,",")+");";
		MySqlDbUtils.executeSql(conn, updQ);

		// Runs only after both tables have been written and flagged, so the linking sees the final
		// set of head and line rows.
		dbSlaveSync.linkRelations(conn, "p1011997");
		dbSlaveSync.linkRelations(conn, "p2011997");
	}

	private static void deleteAccountCopies(DbConnection conn, DbConnection connS, Integer cuentaIdServ) throws SQLException {
		LOG.trace("Borrando cuenta del servidor: idCuentaServ=" + cuentaIdServ);
		
		// Borramos copias de los servidores (p1011997_serv y p2011997_serv)
		MySqlDbUtils.executeSql(conn, "DELETE p1, p2 FROM p1011997_serv p1 LEFT JOIN p2011997_serv p2 ON (p1.n_parte = p2.n_parte) WHERE p1.`n_parte` = "+cuentaIdServ);

		MySqlDbUtils.executeSql(connS, "set @disable_triggers := 0; DELETE p1, p2 FROM p1011997 p1 LEFT JOIN p2011997 p2 ON (p1.n_parte = p2.n_parte) WHERE p1.n_parte = "+cuentaIdServ+"; set @disable_triggers := 1;");
	}
	
	/**
	 * Clears and fills data_p1 with the head whose n_parte is cuentaId, and data_p2 with that
	 * account's lines in trs2 order. The seek result is not checked, so callers must ensure trs1
	 * holds the account. With marca_temp the local key moves to __dbsync_tmp_local_pk and the
	 * server key takes its place, with __dbsync_partial 1. For example, local n_parte 12 with
	 * master pk 340 becomes n_parte 340 and tmp key 12; a never-uploaded row gets a null key, so
	 * the server generates one.
	 */
	private static void loadAccountRows(Map<String, Object> data_p1, List<Map<String, Object>> data_p2, int cuentaId, boolean marca_temp,
			ResultSet trs1, ResultSet trs2) throws SQLException {
				ResultSetUtils.seekRow(trs1, "n_parte", cuentaId);
				
				BasicRowProcessor prc = new BasicRowProcessor();
				data_p1.clear();
				Integer marca_partial_update = 1;
				data_p1.putAll(prc.toMap(trs1,true));
				if( marca_temp ) {
					data_p1.put("__dbsync_tmp_local_pk", data_p1.get("n_parte")); // lo guarda para corregir despues
					data_p1.put("n_parte", data_p1.get("__dbsync_master_pk")); // usa el id del servidor
					data_p1.put("__dbsync_partial", marca_partial_update); // __dbsync_partial = true
				}
				data_p2.clear();
				// trs2 is shared between calls and may be positioned anywhere, so it is rewound
				// before every scan.
				trs2.beforeFirst();
				while(trs2.next()) {
					if( trs2.getInt("n_parte") == cuentaId) {
						Map perline = prc.toMap(trs2,true);
						if( marca_temp ) {
							perline.put("__dbsync_tmp_local_pk",perline.get("num")); // lo guarda para corregir despues
							perline.put("num",perline.get("__dbsync_master_pk")); // usa el id del servidor
							perline.put("__dbsync_partial", marca_partial_update);
						}
						data_p2.add (perline);
					}
				}				
			}

	public static void bumpVersion(DbConnection conn,int cuentaIdServ) throws SQLException {
		MySqlDbUtils.executeSql(conn, "set @disable_triggers := 0; UPDATE p1011997 SET `version` = `version` + 1 WHERE `__dbsync_master_pk` = "+cuentaIdServ+"; UPDATE p2011997 p2 LEFT JOIN p1011997 p1 ON (p1.n_parte = p2.n_parte) SET p2.`version` = p2.`version` + 1 WHERE p1.`__dbsync_master_pk` = "+cuentaIdServ+"; set @disable_triggers := 1;");        
	}
	
	/**
	 * Asks the server for head and line rows whose __dbsync_seq is past the saved cursor of each
	 * table. Rows still dirty or partial are excluded, and so are rows written by this uploader. A
	 * cursor is a (sequence, key) pair: a row qualifies if its sequence is greater, or equal with
	 * a greater key, so rows sharing one sequence value can be split across cycles without being
	 * skipped. Head rows are selected with num -1 so both SELECTs share columns.
	 */
	private static FetchResult fetchChangedAccounts(DbSlaveSync dbSlaveSync, DbConnection connS, int uploaderId) throws SQLException, InterruptedException {
		SyncCursor sp1 = dbSlaveSync.getProgress("p1011997");
		SyncCursor sp2 = dbSlaveSync.getProgress("p2011997");
		
		final String SQ = "("
				+ "\nSELECT n_parte, -1 AS num, __dbsync_seq FROM `p1011997`"
				+ "\nFORCE INDEX (__dbsync_dirty__partial__seq__pk)"
				+ "\nWHERE\n"
				+ "`__dbsync_dirty` = 0\n"
				+ "AND `__dbsync_partial` = 0\n" 
				+ "AND `__dbsync_seq` IS NOT NULL\n"
				+ "AND (`__dbsync_seq` > "+sp1.downloadCursor+"\n"
				+ "  OR (`__dbsync_seq` >= "+sp1.downloadCursor+" AND `n_parte` > "+sp1.uploadCursor+"))\n"
				+ "AND (`__dbsync_uploader_id` IS NULL OR `__dbsync_uploader_id` != "+uploaderId+")\n"
				+ ")"
				+ "\n"
				+ "\nUNION ALL"
				+ "\n"
				+ "\n("
				+ "\nSELECT p2.`n_parte` AS n_parte, p2.`num` AS num, p2.`__dbsync_seq` AS __dbsync_seq FROM `p2011997` p2"
				+ "\nFORCE INDEX (__dbsync_dirty__partial__seq__pk)"
				+ "\nINNER JOIN `p1011997` p1 ON (p2.n_parte = p1.n_parte)"
				+ "\nWHERE"
				+ "\np2.`__dbsync_dirty` = 0\n"
				+ "AND p2.`__dbsync_partial` = 0\n" 
				+ "AND p2.`__dbsync_seq` IS NOT NULL\n"
				+ "AND (p2.`__dbsync_seq` > "+sp2.downloadCursor+"\n"
				+ "  OR (p2.`__dbsync_seq` >= "+sp2.downloadCursor+" AND p2.`num` > "+sp2.uploadCursor+"))\n"
				+ "AND (p2.`__dbsync_uploader_id` IS NULL OR p2.`__dbsync_uploader_id` != "+uploaderId+")"
				+ "\n)"
				+ "\n"
				+ "\nORDER BY `__dbsync_seq` ASC, `num` ASC\nLIMIT 3001"; // 3001 = max allowed + 1 para ver si hay excess

		Statement stC = connS.createStatement();
		ResultSet trs = stC.executeQuery(SQ);
		
        // The query is limited to 3001 rows so that a count above 3000 signals an oversized batch.
        // Both resources are closed before TooManyRowsException is thrown, and no account is
        // processed.
        if( ResultSetUtils.countRows(trs) > 3000 ) 
        {
        	DbUtils.closeQuietly(trs);
        	DbUtils.closeQuietly(stC);
        	throw new TooManyRowsException();
        }
        
        List<Integer> cuentasIdServ = new ArrayList<Integer>();
        
        int maxsec1 = -1,maxpk1 = -1,maxsec2 = -1,maxpk2 = -1;
        
        // Rows arrive ordered by sequence, so the last sequence seen per table is its maximum. The
        // key cursor resets to -1 whenever a higher sequence appears and then keeps the highest
        // key within it. Example: heads (seq 5, n_parte 9), (seq 7, n_parte 3), (seq 7, n_parte 8)
        // end with maxsec1 7 and maxpk1 8.
        while( trs.next() ) {
        	int nParte = trs.getInt("n_parte");
        	int num = trs.getInt("num");
        	boolean key1 = num > 0;
        	int secuencia = trs.getInt("__dbsync_seq");
        	
        	// For head rows the key tracked by the p1011997 cursor is n_parte, matching the
        	// n_parte comparison in the first SELECT.
        	if( !key1 )
        		num = nParte; // si no hay, usamos n_parte para que sea un valor del mismo rango   
        	
        	// Each account is listed once, in the order of its first row. A changed line adds its
        	// parent n_parte even when the head itself did not change.
        	if( !cuentasIdServ.contains(nParte) ) // para evitar duplicados
	            cuentasIdServ.add(nParte);

	        if( key1 ) { // linea de p2011997
	            if( secuencia >=maxsec2 ) {
	            	if( secuencia != maxsec2 )
	            		maxpk2 = -1;
	            		
	            	if( num > maxpk2 )
	            		maxpk2 = num;
	            			
	            	maxsec2 = secuencia;
	            }
	        }
	        else {
	            if( secuencia >=maxsec1 ) {
	            	if( secuencia != maxsec1 )
	            		maxpk1 = -1;
	            		
	            	if( num > maxpk1 )
	            		maxpk1 = num;
	            			
	            	maxsec1 = secuencia;
	            }
	        }
        }

        DbUtils.closeQuietly(trs);
        DbUtils.closeQuietly(stC);

        // A table with no rows keeps -1 in both fields; syncAccounts saves a cursor only when its
        // downloadCursor is above 0.
        SyncCursor maxSp1 = new SyncCursor(); maxSp1.downloadCursor = maxsec1; maxSp1.uploadCursor = maxpk1;
        SyncCursor maxSp2 = new SyncCursor(); maxSp2.downloadCursor = maxsec2; maxSp2.uploadCursor = maxpk2;
        
        FetchResult cp = new FetchResult();
        cp.accountIds = cuentasIdServ;
        cp.p1Cursor = maxSp1;
        cp.p2Cursor = maxSp2;
        return cp;
	}

    /**
     * Returns local heads flagged for upload plus the heads of lines flagged for upload; UNION
     * removes duplicates. Lines whose n_parte matches no head are dropped by the inner join.
     */
    public static List<Integer> getPendingUploadIds(DbConnection conn) throws SQLException {
        String sql = "SELECT p1.n_parte n_parte FROM p1011997 p1 WHERE p1.__dbsync_pending_upload = 1"
        		+ " UNION SELECT p2.n_parte n_parte FROM p2011997 p2 INNER JOIN p1011997 p1 USING (n_parte) WHERE p2.__dbsync_pending_upload = 1"
        		+ "  ";
        Statement st = conn.createStatement();
        ResultSet trs = st.executeQuery(sql);
        List<Integer> cuentasId = new ArrayList<Integer>();
        while( trs.next() ) {
            int id = trs.getInt(1);
            cuentasId.add(id);
        }
        trs.close();
        st.close();
        return cuentasId;
    }
	

	/**
	 * Builds a comparable string from the head's n_parte, version and total and from each line's
	 * num, version, importe, codart, descrip and horalinea. Lines are sorted with
	 * LineNumberComparator over pairs keyed by num. Both head and lines are looked up by
	 * cuentaIdServ, so only result sets keyed by server ids fit. A head 57 at version 3 gives a
	 * string starting "p1:|57|3|", then "|p2:|" per line. A missing head contributes nothing.
	 */
	private static String buildAccountSignature(ResultSet trs1, ResultSet trs2,int cuentaIdServ) throws SQLException {
       
        String cadena = "";
        if( ResultSetUtils.seekRow(trs1, "n_parte", cuentaIdServ) ) {
    	    cadena = cadena + "p1:";
    		
    		cadena = cadena + "|" + trs1.getInt("n_parte");
    		cadena = cadena + "|" + trs1.getInt("version");
    		cadena = cadena + "|" + trs1.getString("total");
        }

       
        List<Pair<Integer, String>> t = new ArrayList<Pair<Integer,String>>();  
        	trs2.beforeFirst();
        
            while(trs2.next()) {
                if( trs2.getInt("n_parte") == cuentaIdServ) {
                	String cadena2 = "p2:";
                	cadena2 = cadena2 + "|" + trs2.getInt("num");
            		cadena2 = cadena2 + "|" + trs2.getInt("version");            		
            		cadena2 = cadena2 + "|" + trs2.getString("importe");
            		cadena2 = cadena2 + "|" + trs2.getString("codart");
            		// Pipes are stripped from descrip so a description cannot shift the separated
            		// fields, and a null descrip counts as empty.
            		cadena2 = cadena2 + "|" + FirstNonNull.firstNonNull(trs2.getString("descrip"),"").replaceAll("\\|","");
            		cadena2 = cadena2 + "|" + trs2.getString("horalinea");
            		// Se guarda num para que luego se ordene por num
            		t.add(Pair.of(trs2.getInt("num"), cadena2 ));
                }
            }

        Collections.sort(t, new LineNumberComparator());
        
        for (Pair<Integer, String> elem : t) {
        	cadena = cadena + "|" + elem.getRight();
        }
        
        return cadena;
	}

    /**
     * Records a merge conflict as a PDACONFLICTO row in the logos table on the given connection,
     * with section and terminal names looked up from the two ids. Each lookup and the insert
     * swallow their exceptions, falling back to empty text or the "OPERARIO ID" text, so logging
     * never interrupts a sync. Nothing is logged or written while DatabaseHelper.shuttingDown is
     * set.
     */
    private static void logConflict(DbConnection conn_paso, int cuentaId, int idseccion, int idterminal, String asunto, String string) {
	    if( DatabaseHelper.shuttingDown ) {
	        return;
        }
	    
        LOG.info(asunto+": "+string);
        String entrada = PrinterHelper.getAppInfo()+" | "+string;
        String operario = "OPERARIO ID " + FirstNonNull.firstNonNull(pendientes.operatorId, "NULL");
        try { operario = PrinterHelper.getParam(pendientes.operatorsTable,0,1, pendientes.operatorId); } catch ( Exception e ) { }
        String seccion;
        try {
        	Zona seccionObj = Zona.findById((idseccion));
            seccion = seccionObj != null ? seccionObj.getDescription() : "";
        }
        catch( Exception e ) { seccion = ""; }
        String terminal;
        try {
        	Table terminalObj = Table.findById((idterminal));
            terminal = terminalObj != null ? terminalObj.getName() : "";
        }
        catch( Exception e ) { terminal = ""; }
        
        try {
            MySqlDbUtils.executeSql(conn_paso,
                    "INSERT INTO logos SET "+
                            "tipo = 'PDACONFLICTO'"+
                            ", id_doc = "+cuentaId+
                            ", puntoventa = "+SqlUtils.quote(pendientes.pointOfSale)+
                            ", nombre = "+SqlUtils.quote(asunto)+
                            ", observaci2 = "+SqlUtils.quote(seccion+" "+terminal)+
                            ", observaci3 = "+SqlUtils.quote(entrada)+
                            ", operario = "+SqlUtils.quote(operario)+
                            ", id_puesto = "+ParameterManager.getPuestoId()+
                            ", fecha = CURRENT_TIMESTAMP()"+
                            ", importe = 0"+
                            ", app_version = "+SqlUtils.quote(PrinterHelper.getAppVersionTag())+
                            ", clave_paso = "+SqlUtils.quote(Tpvand2Application.getMatricula())+
                            "");
        } catch (Exception e1) {}
    }

	
    // Devuelve 1 si los cambios se unen y la cuenta se sube, 0 si no se unen los cambios
    private static int resolveAccountConflict(Map<String,Object> data_p1, List<Map<String,Object>> data_p2, DbSlaveSync dbSlaveSync, DbConnection conn, DbConnection connS, int cuentaId, int cuentaIdServ, ResultSet trs1, ResultSet trs2, ResultSet trsQ1, ResultSet trsQ2, ResultSet trsP1,ResultSet trsP2, int uploaderId) throws SQLException {

    	// Three-way merge. p2Pda holds the local snapshot lines from trs2, taken before server
    	// rows were written locally. p2Join holds the rows passed in data_p2, which the code
    	// treats as the server's version. p2Serv holds the last downloaded copy from trsP2, used
    	// as the common base. data_p1/data_p2 end up holding what to store and upload. A return of
    	// 0 leaves them meaningless, and mergeAccount reloads them.
    	LOG.debug("Resolviendo conflicto de cuenta con id servidor: "+cuentaIdServ);            

        // Both seeks also position the cursors read below: trs1 for id_seccion, id_sintoma and
        // enlazado, and trsP1 for the base id_cierre.
        if( !ResultSetUtils.seekRow(trs1, "n_parte", cuentaId) ) // base de datos local
            throw new IllegalStateException("Error RCC-1");
        if( !ResultSetUtils.seekRow(trsP1, "n_parte", cuentaIdServ) ) // copia anterior del servidor
            throw new IllegalStateException("Error RCC-2");
        
        BasicRowProcessor prc = new BasicRowProcessor();
        
    	// Si la cuenta no existe en el servidor, buscar traspasos
		boolean isOk = ResultSetUtils.seekRow(trsQ1, "n_parte", cuentaIdServ);
		// With the account gone from the server, the traspasos table is followed from source to
		// destination. If a destination exists on both sides, new local lines move there and the
		// cycle restarts. Otherwise the changes are dropped with a logged conflict.
		if( !isOk ) {
			LOG.debug("Cuenta no existe en el servidor, buscando traspasos...");
			
			// Carga fila
			loadAccountRows(data_p1, data_p2, cuentaId,false,trs1,trs2);

			// Buscar traspaso
			int cuentaIdServTemp = cuentaIdServ;
			// Follows a chain of transfers one row at a time. If destination 80 has no copy on
			// both sides yet, the search continues with 80 as the source. It ends at the first
			// source with no transfer row, and the finally block closes the query even on that
			// break.
			while(true) {
				Statement stT = connS.createStatement();
				ResultSet rsT = stT.executeQuery("SELECT id, cuenta_fuente_id, cuenta_destino_id FROM traspasos WHERE cuenta_fuente_id = "+cuentaIdServTemp);
				int cuentaIdServ2;
				try {
				if( !rsT.next() ) break;

				cuentaIdServ2 = rsT.getInt("cuenta_destino_id");
				} finally {
					DbUtils.closeQuietly(rsT);
					DbUtils.closeQuietly(stT);
				}
				
				LOG.debug("Traspaso encontrado, moviendo lineas nuevas de cuenta fuente con id servidor "+cuentaIdServTemp+" a cuenta destino con id servidor "+cuentaIdServ2);

		        Statement st1b = conn.createStatement();
		        Statement stO1b = null;
		        try {
		        ResultSet trs1b = st1b.executeQuery("SELECT * FROM p1011997 WHERE __dbsync_master_pk = "+cuentaIdServ2);
		        stO1b = connS.createStatement();
		        ResultSet trsO1b = stO1b.executeQuery("SELECT * FROM p1011997 WHERE n_parte = "+cuentaIdServ2);

		        // Lines move only when the destination head exists locally (by __dbsync_master_pk)
		        // and on the server (by n_parte); otherwise the chain is followed one step
		        // further.
		        if( trs1b.next() && trsO1b.next() ) {
	 
					List<Map<String,Object>> new_P2_rows = new ArrayList<Map<String,Object>>();

					// Cancelando transaccion
		        	connS.rollback();
		        	conn.rollback();
		        	
		    		for(Map data_p2_row : data_p2) 
		    		{
		    			// Only lines never uploaded (no __dbsync_master_pk) move. Each copy gets
		    			// the destination's local n_parte and the head's uuid in
		    			// __dbsync_uuid_for_n_parte, its num is cleared so the server generates
		    			// one, and the old local num is kept for the write-back.
		    			if( data_p2_row.get("__dbsync_master_pk") == null) {
		    				
		    				Map new_row = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		    				new_row.putAll(data_p2_row);
		    				new_row.put("__dbsync_tmp_local_pk", data_p2_row.get("num")); // lo guarda para corregir despues
		    				new_row.put("num", null); // Borra valor (es autoincrement)
		    				new_row.put("n_parte",trs1b.getInt("n_parte"));
		    				byte[] new_uuid = trs1b.getBytes("__dbsync_uuid");
		    				if( new_uuid == null ) {
		    					LOG.error("ERROR E3243280980 por traspaso");
		    				}
					        new_row.put("__dbsync_uuid_for_n_parte", new_uuid);
		    				new_P2_rows.add(new_row);
		    			}
		    		}
		    		// Inserted on the server with inserted_flag 0 and this uploader id. The
		    		// returned ids follow the order of new_P2_rows, which the loop below relies
		    		// on.
		    		List<Integer> new_ids_p2 = upsertRows(dbSlaveSync,connS,"p2011997",new_P2_rows,true,false,false,false,0,uploaderId);

		    		for( int i=0; i < new_P2_rows.size(); i++ ) {
		    			// Each moved local line now belongs to the destination head, is marked
		    			// dirty and records its new server id. It is found by the local num saved
		    			// in __dbsync_tmp_local_pk.
		    			MySqlDbUtils.executeSql(conn, "UPDATE p2011997 SET n_parte = "+trs1b.getInt("n_parte")+", __dbsync_dirty = 1, __dbsync_pending_upload = 0, __dbsync_master_pk = "+new_ids_p2.get(i)+" WHERE num = "+new_P2_rows.get(i).get("__dbsync_tmp_local_pk"));
		    		}
		    		dbSlaveSync.linkRelations(connS, "p2011997");
			        
		    		// Borra cuenta moviendo lineas (local)
					MySqlDbUtils.executeSql(conn, "DELETE FROM p1011997 WHERE n_parte = "+cuentaId);
					MySqlDbUtils.executeSql(conn, "DELETE FROM p2011997 WHERE n_parte = "+cuentaId);					        
			        MySqlDbUtils.executeSql(connS, "UPDATE p1011997 SET __dbsync_seq = null, __dbsync_dirty = 1 WHERE n_parte = "+cuentaIdServ);
					
			        connS.commit();			        
			        conn.commit();
				    
		    		LOG.debug("Reiniciando ciclo por traspaso");                			                
		    		throw new SyncRetryException();			
		    		
		        } else cuentaIdServTemp = cuentaIdServ2;
		        } finally {
		        	DbUtils.closeQuietly(st1b);
		        	DbUtils.closeQuietly(stO1b);
		        }
			}

			// No transfer destination was found on both sides, so the local changes are not
			// merged.
			String strComent = "Cuenta borrada en servidor, no se unen cambios"; 			
			logConflict(conn,cuentaId,trs1.getInt("id_seccion"),trs1.getInt("id_sintoma"),strComent,"idCuenta="+cuentaId+" idCuentaServ="+cuentaIdServ);
	        return 0;
		}

		// comprueba si esta marcado en el servidor
		if( ObjectUtils.equals(trsQ1.getString("marcado"),"2")
				&& !trsQ1.getString("matricula").equals(Tpvand2Application.getMatricula()) )
		{
			// A server lock value of "2" held by a different matricula than this machine's refuses
			// the merge.
			String strComent = "Cuenta marcada como cobrandose en servidor por otra maquina, no se unen cambios"; 			
			logConflict(conn,cuentaId,trs1.getInt("id_seccion"),trs1.getInt("id_sintoma"),strComent,"idCuenta="+cuentaId+" idCuentaServ="+cuentaIdServ);
	        return 0;
		}
		
		// comprueba si esta cobrada en el servidor
		if( ObjectUtils.equals(trsQ1.getString("enlazado"),"S") ) 
		{
			String strComent = "Cuenta cobrada en servidor, no se unen cambios";
			logConflict(conn,cuentaId,trs1.getInt("id_seccion"),trs1.getInt("id_sintoma"),strComent,"idCuenta="+cuentaId+" idCuentaServ="+cuentaIdServ);
	        return 0;
		}            			
			
		// if it is in local PDA , is not need to combine
		if( ObjectUtils.equals(trs1.getString("enlazado"),"S") ) {
			// Locally settled (enlazado "S") while the server is not: the local rows replace the
			// server's whole, without merging lines. This returns before the totals are
			// recomputed, so the local head totals are uploaded unchanged.
			String strComent = "Cuenta cobrada en local y no en servidor, no se unen cambios (sobreescribiendo)"; 			
			logConflict(conn,cuentaId,trs1.getInt("id_seccion"),trs1.getInt("id_sintoma"),strComent,"idCuenta="+cuentaId+" idCuentaServ="+cuentaIdServ);
			
			// sobreescribe datos de la cuenta en el servidor
			loadAccountRows(data_p1, data_p2,cuentaId,false,trs1,trs2);

			return 1;
		}                			
		
		// Comprueba id_cierre
		
		String id_cierre_serv = FirstNonNull.firstNonNull(trsQ1.getString("id_cierre"),"");
		// id_cierre of the current server head is compared with the last downloaded copy, with
		// null counting as empty; any change refuses the merge.
		if( !id_cierre_serv.equals(FirstNonNull.firstNonNull(trsP1.getString("id_cierre"),"")) ) 
		{
			String strComent = "Cuenta con ID cierre distinto en servidor, no se unen cambios"; 			
			logConflict(conn,cuentaId,trs1.getInt("id_seccion"),trs1.getInt("id_sintoma"),strComent,"idCuenta="+cuentaId+" idCuentaServ="+cuentaIdServ);
	        return 0;
		}

		// Recolecta cambios
		Map<Integer,Map<String,Object>> p2Pda = new HashMap<Integer,Map<String,Object>>();
		trs2.beforeFirst();
		while( trs2.next() ) {
			if( trs2.getInt("n_parte") != cuentaId )
				continue;
			int num = trs2.getInt("__dbsync_master_pk");
			if( trs2.wasNull() ) num = -trs2.getInt("num");
			p2Pda.put(num, prc.toMap(trs2,true));
		}
		Map<Integer,Map<String,Object>> p2Join = new HashMap<Integer,Map<String,Object>>();
		for( Map<String,Object> mp : data_p2 )
		{
			int id = ParseUtils2.parseIntOrNull(mp.get("__dbsync_master_pk").toString());
			p2Join.put(id, mp);
		}
		// The base copy keyed by server num, limited to the lines of this account.
		Map<Integer,Map<String,Object>> p2Serv = new HashMap<Integer,Map<String,Object>>();
		trsP2.beforeFirst();
		while( trsP2.next() ) {
			if( trsP2.getInt("n_parte") != cuentaIdServ )
				continue;
			p2Serv.put(trsP2.getInt("num"),prc.toMap(trsP2,true));
		}

		// Une las 3 listas
		List<Integer> p2Ids = new ArrayList<Integer>(Sets.union(Sets.union(p2Pda.keySet(),p2Join.keySet()),p2Serv.keySet()));
		for( Integer num:p2Ids )
		{
			// Cuando son lineas nuevas (sin valor en servidor)
			if( num < 0 ) {
				Map p2Row = p2Pda.get(num);					
				LOG.debug("Añadida linea nueva a cuenta, con id local "+(-num));
				data_p2.add(p2Row);
				continue;
			}
			
			Map<String,Object> p2JoinRow = p2Join.get(num);
			Map<String,Object> p2ServRow = p2Serv.get(num);
			Map<String,Object> p2PdaRow = p2Pda.get(num);
			
			// Linea local que ya existe en el servidor (viene de traspaso)
			if ( (p2PdaRow != null) && (p2JoinRow == null) && (p2ServRow == null) ) {
				Map p2Row = p2Pda.get(num);
				LOG.debug("Añadida linea nueva a cuenta, ya existente en servidor (viene de traspaso), con num serv "+num);
				data_p2.add(p2Row);
				continue;
			}

			// Present in the joined rows but not in the base: the line was added on the server and
			// stays in data_p2. If the local snapshot also has that server id, the three sources
			// disagree and the merge is abandoned.
			if( (p2JoinRow != null) && (p2ServRow == null) ) {
				// Linea nueva en servidor: es un error si tambien existe en local
				if( p2PdaRow != null ) {
					ToastUtils.showToast("ERROR E923647, en linea con id servidor "+num);				
					LOG.error("ERROR E923647, en linea con id servidor "+num);
					LOG.error("rsP1Local: "+PrinterHelper.toJsonString(trs1));
					LOG.error("rsP2Local: "+PrinterHelper.toJsonString(trs2));
					LOG.error("rsP1Serv: "+PrinterHelper.toJsonString(trsQ1));
					LOG.error("rsP2Serv: "+PrinterHelper.toJsonString(trsQ2));
					LOG.error("rsP1Ant: "+PrinterHelper.toJsonString(trsP1));
					LOG.error("rsP2Ant: "+PrinterHelper.toJsonString(trsP2));
					return 0; // Descarta los cambios
				}
			}
			else if( p2ServRow == null ) {
				LOG.error("ERROR E923645, en linea con id servidor "+num);
				LOG.error("rsP1Local: "+PrinterHelper.toJsonString(trs1));
				LOG.error("rsP2Local: "+PrinterHelper.toJsonString(trs2));
				LOG.error("rsP1Serv: "+PrinterHelper.toJsonString(trsQ1));
				LOG.error("rsP2Serv: "+PrinterHelper.toJsonString(trsQ2));
				LOG.error("rsP1Ant: "+PrinterHelper.toJsonString(trsP1));
				LOG.error("rsP2Ant: "+PrinterHelper.toJsonString(trsP2));
				return 0; // Descarta los cambios
			}
			else if ( p2JoinRow == null ) { // esta borrada en el servidor
				if( p2PdaRow != null ) {
					LOG.debug("Linea borrada en servidor, pero no en local. Se borra la linea, con id servidor "+num);
				} else  {
					LOG.debug("Linea borrada en servidor, y tambien en local. Se borra la linea, con id servidor "+num);
				}
			}
			else if( p2PdaRow == null ) {
				data_p2.remove(p2JoinRow);
				LOG.debug("Linea borrada en local, pero no en servidor. Se borra la linea, con id servidor "+num);
			} else {				

				// Columnas modificadas en el servidor desde la ultima copia bajada
				Set<String> colMod_p2_loc = new HashSet<String>();
				// A column counts as changed when exactly one side is null or the values differ by
				// equals. For example, importe 2.5 on both sides is unchanged, while null against
				// 0 is a change.
				for( String cod : p2JoinRow.keySet() )
				{
					if( cod.equals("num") || cod.startsWith("__dbsync") ) // num es un indice, __dbsyn_ hablan de cambios hechos por el mismo 
						continue;
					Object p2JoinVal = p2JoinRow.get(cod);
					Object p2ServVal = p2ServRow.get(cod);
					if ( ( p2JoinVal == null) != ( p2ServVal == null) ) {
						colMod_p2_loc.add(cod);
						continue;
					}
					if ( ( p2JoinVal != null) && !p2JoinVal.equals(p2ServVal) ) {
						colMod_p2_loc.add(cod);
					}
				}

				// Columnas modificadas en local desde la ultima copia bajada
				Set<String> colMod_p2_serv = new HashSet<String>();
				for( String cod : p2JoinRow.keySet() )
				{
					// Keys, the parent link, id_comb, sync bookkeeping and timestamps are excluded
					// here, but __dbsync_uuid_for_ columns are still compared. Only columns
					// present in the joined row are checked.
					if( cod.equals("num") || cod.equals("n_parte") || cod.equals("id_comb") || (cod.startsWith("__dbsync") && !cod.startsWith("__dbsync_uuid_for_")) || timestampFields.contains(cod) ) // num es un indice, __dbsyn_ hablan de cambios hechos por el mismo 
						continue;
					Object p2PdaVal = p2PdaRow.get(cod);
					Object p2ServVal = p2ServRow.get(cod);
					if ( ( p2PdaVal == null) != ( p2ServVal == null) ) {
						colMod_p2_serv.add(cod);
						continue;
					}
					if ( ( p2PdaVal != null) && !p2PdaVal.equals(p2ServVal) ) {
						colMod_p2_serv.add(cod);
					}
				}
				
				// No hay cambios locales en la linea
				if( colMod_p2_serv.isEmpty() ) 
					continue;

				// Sustituye la linea del servidor por la local
				data_p2.remove(p2JoinRow);
				data_p2.add (p2PdaRow);
				
				Set<String> unhandled = Sets.intersection(colMod_p2_loc, trackedFields);
				if( !unhandled.isEmpty() ) {
					LOG.warn("Hay cambios en campos no controlados en la linea, con id servidor "+num+", en los campos ["+TextUtils2.join(unhandled,", ")+"]. Se ignora la diferencia.");
					LOG.warn("rsP1Local: "+PrinterHelper.toJsonString(trs1));
					LOG.warn("rsP2Local: "+PrinterHelper.toJsonString(trs2));
					LOG.warn("rsP1Serv: "+PrinterHelper.toJsonString(trsQ1));
					LOG.warn("rsP2Serv: "+PrinterHelper.toJsonString(trsQ2));
					LOG.warn("rsP1Ant: "+PrinterHelper.toJsonString(trsP1));
					LOG.warn("rsP2Ant: "+PrinterHelper.toJsonString(trsP2));
				}
				
				// Une valores actualizados
				int maxVersion = Math.max((int)p2PdaRow.get("version"),(int)p2JoinRow.get("version")) + 1;
				p2PdaRow.put("version",maxVersion);				          			                				
				Timestamp valF = new Timestamp(new Date().getTime());			                				
				p2PdaRow.put("f_mod",valF);
				p2PdaRow.put("fecha_mod",valF);
				
				// Toma del servidor los campos que no se han cambiado en local
				Iterator iterator = Sets.difference( colMod_p2_loc,textFields ).iterator();
				while( iterator.hasNext() )
				{
					String cod = (String) iterator.next();
					Object p2PdaVal = p2PdaRow.get(cod);
					Object p2ServVal = p2ServRow.get(cod);
					if ( ( ( p2PdaVal == null ) && ( p2ServVal == null ) ) || ( ( p2PdaVal != null ) && ( p2ServVal != null ) && p2PdaVal.equals(p2ServVal) ) )
						p2PdaRow.put(cod,p2JoinRow.get(cod));
				}

				// Quantities are merged only when the local side changed one of cantidad, importe
				// or impoiva and the server changed one as well. If the server changed only the
				// amounts and strictSync is off, the local values stand.
				if( colMod_p2_serv.contains("cantidad") || colMod_p2_serv.contains("importe") || colMod_p2_serv.contains("impoiva"))
				{
					boolean check_importe =  colMod_p2_loc.contains("importe") || colMod_p2_loc.contains("impoiva");
					boolean check_cantidad = colMod_p2_loc.contains("cantidad");
					if( check_importe || check_cantidad ) 
					{
						if( !check_cantidad ) {
							// Marca error para sincronizar con otro metodo
							if( ConstantTable.strictSync.isEnabled() ) {
								String strComent = "Marcando cuenta como conflicto por cambios no sincronizables (importe cambiado sin cambiar cantidad)"; 			
								logConflict(conn,cuentaId,trs1.getInt("id_seccion"),trs1.getInt("id_sintoma"),strComent,"idCuentaServ="+cuentaIdServ);
								return 0;
							}
						}
						else {
							// Example without an amount change on the server: base cantidad 2,
							// server 3 and local 4 give 4 + (3 - 2) = 5.
							double cantidad_prev_serv = (double) p2JoinRow.get("cantidad");
							double cantidad_base_serv = (double) p2ServRow.get("cantidad");
							double cantidad_prev = (double) p2PdaRow.get("cantidad");
							double importe_prev_serv = (double) p2JoinRow.get("importe");
							double importe_base_serv = (double) p2ServRow.get("importe");
							double importe_prev = (double) p2PdaRow.get("importe");

							if( check_importe ) {	                   							
								// The server's change counts as proportional when its amount ratio
								// matches its quantity ratio within 0.0001. For example, base 2
								// units at 10.0 and server 3 units at 15.0 both give 1.5. With
								// local 4 units at 20.0, cantidad becomes 5 and importe 20.0 × 5/4
								// = 25.0, and impoiva is scaled the same way.
								if( Math.abs((importe_prev_serv / importe_base_serv) - (cantidad_prev_serv / cantidad_base_serv)) < 0.0001 ) {                				
	                    			// Suma la diferencia de cantidad del servidor y ajusta los importes de forma proporcional
									double cantidad = cantidad_prev + (cantidad_prev_serv - cantidad_base_serv);
									double impoiva = (double) p2PdaRow.get("impoiva") * cantidad / cantidad_prev;
									p2PdaRow.put("cantidad", cantidad);
									p2PdaRow.put("importe", importe_prev * cantidad / cantidad_prev);
									p2PdaRow.put("impoiva", impoiva);
								}
								else
								{                   							
									// Marca error para sincronizar con otro metodo
									String strComent = "Marcando cuenta como conflicto por cambios no sincronizables (importe cambiado de forma no proporcional a cambio cantidad)";
									logConflict(conn,cuentaId,trs1.getInt("id_seccion"),trs1.getInt("id_sintoma"),strComent,"idCuentaServ="+cuentaIdServ);
	                      return 0;// conflicto
	                   }
	                }
	                else 
	                {
	                	// Suma la diferencia de cantidades
	                	p2PdaRow.put("cantidad", cantidad_prev + (cantidad_prev_serv - cantidad_base_serv));
	                }	                		                			
	            }
	        }
				}
				else
				{
					// Sin cambios locales de cantidades: se toman las del servidor
					p2PdaRow.put("cantidad", p2JoinRow.get("cantidad"));
					p2PdaRow.put("importe", p2JoinRow.get("importe"));
					p2PdaRow.put("impoiva", p2JoinRow.get("impoiva"));
				}
		}
	}

    // asigna bloqueo en servidor
    if( ObjectUtils.equals(trsQ1.getString("matricula"),Tpvand2Application.getMatricula()) ) { // maquina de la pda
    	// If the server head names this machine in matricula, the local marcado and matricula are
    	// uploaded, including a release of this machine's own lock. Otherwise data_p1 keeps the
    	// values it was loaded with.
    	data_p1.put("marcado", trs1.getString("marcado"));
    	data_p1.put("matricula", trs1.getString("matricula"));
        LOG.debug("Asignando nuestro estado de bloqueo: marcado="+data_p1.get("marcado")+", matricula="+data_p1.get("matricula"));
    } else {
        LOG.debug("Dejando estado de bloqueo del servidor: marcado="+data_p1.get("marcado")+", matricula="+data_p1.get("matricula"));    	
    }

    // Actualiza totales de la cuenta
    double base = 0D;
    double imp = 0D;
    
    for( Map mapRow:data_p2 ) {
    	double importe = ParseUtils2.parseDoubleOrDefault(FirstNonNull.firstNonNull(mapRow.get("importe"),0).toString(),0D);
    	base += importe;
    	double impoiva = ParseUtils2.parseDoubleOrDefault(FirstNonNull.firstNonNull(mapRow.get("impoiva"),0).toString(),0D);
    	imp += impoiva;	
    }
        
    // Si no se incluye el iva, sumarlo al total
    if( FirstNonNull.firstNonNull(data_p1.get("ivainc"),1).toString().equals("0") ) {
    	base += imp;
    }   		
    
    data_p1.put("iva", imp);
    data_p1.put("total", base);
    data_p1.put("importe", base - imp);
		return 1;
	}

	/**
	 * Runs one sync cycle and returns true when anything was pending, downloaded, deleted or
	 * reported by checkPartialUpdates, so the caller can run another. The steps must keep this
	 * order: snapshot, dirty check, write server rows, merge, upload, link, deletions, partial
	 * updates, cursors. Merging reads the snapshots taken before writeServerAccounts changed the
	 * live tables. Any SyncRetryException or SQLException propagates to the caller.
	 */
	public static boolean syncAccounts(DbSlaveSync dbSlaveSync, DbConnection conn, DbConnection connS, int uploaderId, UploadedAccountIds uploadedIds) throws SQLException, InterruptedException {
	    boolean bucle = false;

	    LOG.trace("Iniciando sincronizacion de cuentas");

	    List<Integer> cuentasId = getPendingUploadIds(conn);		        	        
    	LOG.trace("Cuentas a subir (id local): "+TextUtils2.join(cuentasId,", "));

    	FetchResult cp = fetchChangedAccounts(dbSlaveSync,connS,uploaderId);

    	List<Integer> cuentasIdServ = cp.accountIds;
    	
    	LOG.trace("Cuentas a bajar (id servidor): "+TextUtils2.join(cuentasIdServ,", "));
    	
    	boolean downloaded_any_account = (!cuentasId.isEmpty() || !cuentasIdServ.isEmpty());

    	if( downloaded_any_account ) {
    		String cuentasIdStr = TextUtils2.join(cuentasId,",");
    		// "0" keeps the IN list syntactically valid when one side is empty.
    		if( cuentasIdStr.isEmpty() ) cuentasIdStr = "0";
    		
    		String cuentasIdServStr = TextUtils2.join(cuentasIdServ,",");
    		if( cuentasIdServStr.isEmpty() ) cuentasIdServStr = "0";


    		// The local snapshots are copied into MEMORY tables by queries using FOR UPDATE, and
    		// later steps read these copies while the live tables change. The line snapshot covers
    		// every line of every head in the head snapshot.
    		String SQ_LOCAL = "SELECT * FROM p1011997 WHERE n_parte IN ("+cuentasIdStr+") OR __dbsync_master_pk IN ("+cuentasIdServStr+") FOR UPDATE";
    		ResultSet trs1 = MySqlDbUtils.copyTable(conn, SQ_LOCAL, conn, "tmp_dorvitec_p1_local", "", TableEngine.MEMORY,"SELECT * FROM tmp_dorvitec_p1_local",true).getResultSet();
	        ResultSet trs2 = MySqlDbUtils.copyTable(conn, "SELECT * FROM p2011997 WHERE n_parte IN (SELECT n_parte FROM tmp_dorvitec_p1_local) FOR UPDATE", conn, "tmp_dorvitec_p2_local", "", TableEngine.MEMORY,"SELECT * FROM tmp_dorvitec_p2_local",true).getResultSet();

    		Set<Integer> cuentasId_servers = new HashSet<Integer>();
    		trs1.beforeFirst();
    		// getInt returns 0 for SQL NULL, which is why 0 is skipped. Heads never uploaded
    		// therefore add no server id.
    		while( trs1.next() ) {
    			int servId = trs1.getInt("__dbsync_master_pk"); // puede ser null
    			if(  servId != 0 )
    				cuentasId_servers.add(servId);
    		}
    		cuentasId_servers.addAll(cuentasIdServ);
    		LOG.trace("Recuperando cuentas del servidor (id servidor): "+TextUtils2.join(cuentasId_servers,", "));

    		String cuentasIdServ2Str = TextUtils2.join(cuentasId_servers,",");
    		if( cuentasIdServ2Str.isEmpty() )
    			cuentasIdServ2Str = "0";            		

    		// Current server rows (trsQ*) and the last downloaded copy from the local _serv tables
    		// (trsP*) for every id collected above. Both are queried before writeServerAccounts
    		// rewrites the _serv tables, so hasConflict compares the server against the
    		// pre-download base.
    		Statement stQ1 = null, stQ2 = null, stP1 = null, stP2 = null;
    		try {
    		stQ1 = connS.createStatement();
    		ResultSet trsQ1 = stQ1.executeQuery("SELECT * FROM p1011997 WHERE n_parte IN ("+cuentasIdServ2Str+")");
    		stQ2 = connS.createStatement();
    		ResultSet trsQ2 = stQ2.executeQuery("SELECT * FROM p2011997 WHERE n_parte IN ("+cuentasIdServ2Str+")");

    		stP1 = conn.createStatement();
    		ResultSet trsP1 = stP1.executeQuery("SELECT * FROM p1011997_serv WHERE n_parte IN ("+cuentasIdServ2Str+")");
    		stP2 = conn.createStatement();
    		ResultSet trsP2 = stP2.executeQuery("SELECT * FROM p2011997_serv WHERE n_parte IN ("+cuentasIdServ2Str+")");

    		// Si hay cuentas que subir o bajar, bucle 
    		if( !cuentasIdServ.isEmpty() || !cuentasId.isEmpty() ) 
    			bucle = true;

    			// Intenta reducir riesgo de error: Comprobar, si alguna de las filas que se ha devuelto, tiene marca dbsync_dirty = 1
    			ResultSet[] trs_list = {trs1,trs2,trsQ1,trsQ2};
    			// If any snapshot or server row is still dirty, the cycle returns true before
    			// writing anything. Deletions, partial updates and cursor saving are skipped for
    			// this pass, and the finally block still closes the statements.
    			for(ResultSet trs : trs_list) { 	    			
    				trs.beforeFirst();
    				while( trs.next() ) {
    					if( trs.getInt("__dbsync_dirty") != 0 ) {
    						// Termina proceso
    						LOG.trace("Una de las cuentas tiene __dbsync_dirty = 1, saliendo del ciclo.");
        	                return bucle;
    					}
    	            }	    				
    				trs.beforeFirst();
    			}

    			// Escribe cuentas del servidor
    			if( !cuentasIdServ.isEmpty() ) 
    			{
    				LOG.trace("Escribiendo cuentas del servidor en tablas locales");

    				writeServerAccounts(dbSlaveSync, conn, connS, cuentasId, cuentasIdServ, cuentasId_servers, trs1, trs2, trsQ1, trsQ2);
    			}

    			// Une cuentas locales conflictivas del servidor y local
    			if( !cuentasId.isEmpty() )
    			{
    				LOG.trace("Uniendo cuentas y resolviendo conflictos...");

    				// Each pending account is merged in turn; mergeAccount may roll back and throw
    				// SyncRetryException, which ends this cycle.
    				for( int cuentaId : cuentasId )  
    				{
    					if( !ResultSetUtils.seekRow(trs1, "n_parte", cuentaId) )
    						throw new IllegalStateException();
		            	
    					Integer cuentaIdServ2 = ResultSetUtils.getNullableInt(trs1, "__dbsync_master_pk");

    					mergeAccount(dbSlaveSync,conn,connS,cuentaId,cuentaIdServ2,trs1,trs2,trsQ1,trsQ2,trsP1,trsP2,uploaderId,cuentasIdServ);
    	            }                			
                
    				dbSlaveSync.linkRelations(conn, "p1011997");
    				dbSlaveSync.linkRelations(conn, "p2011997");
    			}

    			// Sube las cuentas locales fusionadas al servidor
    			if( !cuentasId.isEmpty() )
    			{
    				// Re-read after merging, so the upload sends the merged rows. The snapshot
    				// trs1 is still used to tell whether the account already had a server id.
    				ResultSet trs1b = conn.createStatement().executeQuery("SELECT * FROM p1011997 WHERE n_parte IN ("+TextUtils2.join(cuentasId,",")+")");
    				ResultSet trs2b = conn.createStatement().executeQuery("SELECT * FROM p2011997 WHERE n_parte IN ("+TextUtils2.join(cuentasId,",")+")");		                            		                
    				LOG.trace("Subiendo cuentas...");
		            
		            for( int cuentaId : cuentasId )  {
		            	if( !ResultSetUtils.seekRow(trs1, "n_parte", cuentaId) )
		            		throw new IllegalStateException();
		            	            	
		            	Integer newcuentaIdServ = ResultSetUtils.getNullableInt(trs1, "__dbsync_master_pk");
		            	
		            	int cuentaIdServ = uploadNewAccount(dbSlaveSync,conn,connS,cuentaId,trs1b,trs2b,trsQ1,trsQ2,uploaderId);

		            	// A null __dbsync_master_pk in the snapshot means the account was new, so
		            	// its freshly assigned server id is reported through uploadedIds.
		            	boolean upload_new = (newcuentaIdServ == null);
		            	if( upload_new ) {
		                    // Asigna numero de servidor
		            		uploadedIds.add(cuentaIdServ);
		            	}
		            }
		            
		            LOG.trace("Corrigiendo parciales en copia local del servidor...");
		            // Uploaded lines sit in _serv under negated local keys until their uuid links
		            // resolve; these calls swap in the server keys where the targets are known.
		            fixPartialForeignKeys(dbSlaveSync,conn,"p1011997"+"_serv","p1011997");
		            fixPartialForeignKeys(dbSlaveSync,conn,"p2011997"+"_serv","p2011997");
		            
		            LOG.trace("Corrigiendo parciales en el servidor...");
		            dbSlaveSync.linkRelations(connS, "p1011997");
		            dbSlaveSync.linkRelations(connS, "p2011997");
    			}
    		} finally {
    			DbUtils.closeQuietly(stQ1);
    			DbUtils.closeQuietly(stQ2);
    			DbUtils.closeQuietly(stP1);
    			DbUtils.closeQuietly(stP2);
    		}
		}

		boolean deleted_any_account = processDeletions(conn,connS);
		bucle = bucle || deleted_any_account;
		
		// Starts true so checkPartialUpdates runs at least once, and repeats while it reports
		// deletions. Once bucle is true it stays true.
		boolean[] out_deleted = {true};
		while( out_deleted[0] == true )
		{
			if( checkPartialUpdates(dbSlaveSync, out_deleted) || bucle ) 
				bucle = true;
			else
				bucle = false;
		}
	    
	    // Cursors are saved only when something was downloaded, and only for a table whose cycle
	    // saw rows (sequence above 0), so a table with no rows never gets a -1 cursor.
	    if( !cuentasIdServ.isEmpty() )
	    {
	    	LOG.trace("Enviando progreso de bajada al servidor...");
	
	        if( cp.p1Cursor.downloadCursor > 0L )
	        {
	        	dbSlaveSync.saveDownloadProgress("p1011997",cp.p1Cursor);
			}
			if( cp.p2Cursor.downloadCursor > 0L )
			{
				dbSlaveSync.saveDownloadProgress("p2011997",cp.p2Cursor);
			}
		}

		LOG.trace("Fin de sincronizacion de cuentas.");
	    return bucle;	
	}
	
	/**
	 * Deletes an account listed in dbsync_deletions, but only when the rows read through connS
	 * still match the _serv copy read through conn. Each head and line is compared as id, version,
	 * amount and text, in table then id order. Commas in text become underscores so they cannot
	 * shift fields. If neither side has the account, both strings are empty, they match, and the
	 * delete runs as a no-op.
	 */
	private static void deleteAccountIfSynced(DbConnection conn, DbConnection connS, Integer cuentaIdServ) throws SQLException {

		final String SQ_LOCAL = "SELECT * FROM ("
		    	+ "SELECT n_parte AS id, version, 'p1' AS table_name, total AS importe, enlazado AS texto FROM p1011997 p1 WHERE n_parte = "+cuentaIdServ
		    	+ " UNION ALL "
		    	+ "SELECT num AS id, version, 'p2' AS table_name, importe AS importe, descrip AS texto FROM p2011997 p2 WHERE n_parte = "+cuentaIdServ
		    	+ " ) d ORDER BY table_name ASC, id ASC";
	    final String SQ_SERV = "SELECT * FROM ("
		    	+ "SELECT `n_parte` AS id, version, 'p1' AS table_name, total AS importe, enlazado AS texto FROM p1011997_serv p1 WHERE `n_parte` = "+cuentaIdServ
		    	+ " UNION ALL "
		    	+ "SELECT `num` AS id, version, 'p2' AS table_name, importe AS importe, descrip AS texto FROM p2011997_serv p2 WHERE n_parte = "+cuentaIdServ
		    	+ " ) d ORDER BY table_name ASC, id ASC";

		ResultSet trsP = null,trsQ = null;
		Statement stp = null,stq = null;
		String cadenaAntiguo;
		String cadenaNuevo;
	    try {
	    	// Intenta ver si la cuenta es la misma que la que se bajo, si es asi se borra
	    	stp = conn.createStatement();
	        trsP = stp.executeQuery(SQ_SERV);
	        cadenaAntiguo = "";
	        while( trsP.next() ) {
	        	cadenaAntiguo = cadenaAntiguo + trsP.getInt("id") + ",";
 	        	cadenaAntiguo = cadenaAntiguo + trsP.getInt("version") + ",";
 	        	cadenaAntiguo = cadenaAntiguo + trsP.getDouble("importe") + ",";
        		cadenaAntiguo = cadenaAntiguo + FirstNonNull.firstNonNull(trsP.getString("texto"),"").replaceAll(",","_") + ",";
	        }
	        
	        DbUtils.closeQuietly(trsP);
	        DbUtils.closeQuietly(stp);
	        
	        stq = connS.createStatement();
	        trsQ = stq.executeQuery(SQ_LOCAL);
	        cadenaNuevo = "";
	        while( trsQ.next() ) {
	        	cadenaNuevo = cadenaNuevo + trsQ.getInt("id") + ",";
	        	cadenaNuevo = cadenaNuevo + trsQ.getInt("version") + ",";
	        	cadenaNuevo = cadenaNuevo + trsQ.getDouble("importe") + ",";
	        	cadenaNuevo = cadenaNuevo + FirstNonNull.firstNonNull(trsQ.getString("texto"),"").replaceAll(",","_") + ",";
	        }
	    }
	    finally {
            DbUtils.closeQuietly(trsP);
	        DbUtils.closeQuietly(trsQ);
	        DbUtils.closeQuietly(stp);
	        DbUtils.closeQuietly(stq);
	    }

	    if( cadenaAntiguo.equals(cadenaNuevo) ) {
	        LOG.info("Borrando cuenta, tras ver que coincide con la de la PDA, con id servidor "+cuentaIdServ);                			    
            deleteAccountCopies(conn,connS,cuentaIdServ);    	            	
        }
        else {
        	LOG.info("No se borra cuenta porque la ultima version que se bajo no coincide con el servidor, con id servidor "+cuentaIdServ);
        }
	}

    /**
     * Reads the unprocessed deletions for slave 0 for both tables. Head deletions collect the
     * account id. Line deletions look up the line's account in p2011997_serv and queue it for a
     * version bump. Accounts being deleted get no bump, and bumps run before the deletions. Every
     * collected deletion id is then marked processed in one batch, even where
     * deleteAccountIfSynced kept the account because of a mismatch.
     */
    public static boolean processDeletions(DbConnection conn,DbConnection connS) throws SQLException {
    	List<Integer> delIdLocList = new ArrayList<Integer>();

    	// cuentas a las que se actualiza la version
    	Set<Integer> nparteset = new HashSet<Integer>();
    	// cuentas borradas
    	List<Integer> nparteset2 = new ArrayList<Integer>();
    	
    	Iterator<Integer> it;
    	ResultSet trs = null, trsN = null;
    	Statement std = null, stn = null;
    	PreparedStatement ps = null;
    	try
    	{
	    	std = conn.createStatement();
	        trs = std.executeQuery("select `dbsync_deletions`.* from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = 0) where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = 'p1011997' union all select `dbsync_deletions`.* from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = 0) where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = 'p2011997' ");
	        while( trs.next() ) 
	        {
	            int deletionId = trs.getInt("id");
	            int masterTablePk = trs.getInt("table_master_pk");
	            String table = trs.getString("table");
	
	            // Deletions without a positive key are neither applied nor marked processed, so
	            // they are read again in every cycle.
	            if( masterTablePk <= 0 )
	                continue;
	
	            delIdLocList.add(deletionId);

	            // The query returns only p1011997 and p2011997 rows, so anything not starting with
	            // "p1" is a line deletion.
	            if( table.startsWith("p1") ) {
	            	nparteset2.add(masterTablePk);
	            }
	            else {
	            	// versiona la cuenta de la linea borrada
            		stn = conn.createStatement();
	                // A line missing from the _serv copy triggers no version bump, but its
	                // deletion is still marked processed.
	                trsN = stn.executeQuery("SELECT n_parte FROM p2011997_serv p2 WHERE p2.`num` = "+masterTablePk);                				                    			
                    if( trsN.next() )
            			nparteset.add(trsN.getInt("n_parte"));
                    DbUtils.closeQuietly(trsN);
                    DbUtils.closeQuietly(stn);
	            }           
	        }
	        
            trsN = null;
            stn = null;
	        
	        DbUtils.closeQuietly(trs);
        	DbUtils.closeQuietly(std);

        	for( int nParteIgnore : nparteset2 ) {
	        	nparteset.remove(nParteIgnore);
	        }
        	
        	for( int nParte : nparteset ) {                	
				bumpVersion(conn,nParte);
			}
	        
			for(int nParteBorrado : nparteset2) {
				deleteAccountIfSynced(conn,connS,nParteBorrado);    	            	
			}
			
        	ps = conn.prepareStatement ("insert into `dbsync_deletion_processed` (`deletion_id`, `slave_id`) VALUES (?, 0)");
        	it = delIdLocList.iterator();
        	while(it.hasNext()) {
                ps.setInt(1, it.next());
                ps.addBatch();
            }
	        ps.executeBatch();
	        
    	}
    	finally {
	        DbUtils.closeQuietly(trs);
	        DbUtils.closeQuietly(trsN);
        	DbUtils.closeQuietly(std);
        	DbUtils.closeQuietly(ps);
	        DbUtils.closeQuietly(stn);	        
    	}        	    
    	// The result counts collected deletions with a positive key, whether or not any row was
    	// actually deleted.
    	return delIdLocList.size()>0;
    }

	// Sube la cuenta local al servidor y devuelve su id en el servidor
	private static int uploadNewAccount(DbSlaveSync dbSlaveSync, DbConnection conn,DbConnection connS, int cuentaId, ResultSet trs1, ResultSet trs2, ResultSet trsQ1,ResultSet trsQ2,int uploaderId)
			throws SQLException {
		// The order of steps matters: server head, server lines, server cleanup, local id
		// write-back, then the _serv refresh. The line ids returned by upsertRows are matched to
		// data_p2 by index at every step, so data_p2 must keep its order throughout.
		Map data_p1;
		List<Map<String,Object>> data_p2;
		// Keys as the columns are named, whatever their case (the code below writes them in lower case).
		data_p1 = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		data_p2 = new ArrayList<Map<String,Object>>();
		loadAccountRows(data_p1, data_p2,cuentaId,true,trs1,trs2);
		
		// Si es actualizacion, comprueba que la cuenta no se haya modificado en el servidor
		int cuentaIdServ = ParseUtils2.parseIntOrNull(FirstNonNull.firstNonNull(data_p1.get("__dbsync_master_pk"),0).toString());
		if( (cuentaIdServ > 0) && ResultSetUtils.seekRow(trsQ1,"n_parte",cuentaIdServ) )
		{
			int version = trsQ1.getInt("version");
			ResultSet trsQ = connS.createStatement().executeQuery("SELECT version FROM p1011997 WHERE n_parte = "+cuentaIdServ+" FOR UPDATE");
			if( trsQ.first() && (trsQ.getInt(1) != version) )
			{
				LOG.warn("Cuenta modificada mientras la subiamos, reiniciando ciclo (id servidor: "+cuentaIdServ+")");
				connS.rollback();					
				conn.rollback();
				throw new SyncRetryException();
			}
		}
		
		// Insertar o actualizar, marca __dbsync_uploader_id con el valor de la maquina
		List<Integer> accountIds = upsertRows(dbSlaveSync,connS,"p1011997", (List) Arrays.asList(new Map[] {data_p1}) ,true,false,false,false,1,uploaderId);
		// Obtiene el nuevo id de cuenta (n_parte)
		int new_cuentaIdServ = accountIds.get(0);

		// Lines still carry the local n_parte, which upsertRows writes negated. So local account
		// 12 puts its lines under n_parte -12 on the server until they are linked.
		List<Integer> lineIds = upsertRows(dbSlaveSync,connS,"p2011997", data_p2 ,true,false,false,false,1,uploaderId);
				
		// Borra copia original de la cuenta 
		MySqlDbUtils.executeSql(connS, "SET @disable_triggers := 0; DELETE FROM p2011997 WHERE __dbsync_inserted_flag = 0 AND ((__dbsync_partial = 0 AND n_parte = "+new_cuentaIdServ+") OR (__dbsync_partial = 1 AND n_parte = "+(-(cuentaId))+" AND __dbsync_uploader_id = "+uploaderId+")); SET @disable_triggers := 1;");

		// Rows written now are reset to flag 0 and marked pending, dirty and without a sequence.
		// fetchChangedAccounts skips rows in that state.
		MySqlDbUtils.executeSql(connS, "UPDATE p1011997 SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 1, __dbsync_master_partial = 0, __dbsync_seq = null, __dbsync_dirty = 1 WHERE __dbsync_inserted_flag = 1 AND n_parte = "+new_cuentaIdServ);
		MySqlDbUtils.executeSql(connS, "UPDATE p2011997 SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 1, __dbsync_master_partial = 0, __dbsync_seq = null, __dbsync_dirty = 1 WHERE __dbsync_inserted_flag = 1 AND n_parte = "+(- (cuentaId)));

		// Asigna numero de servidor localmente																                		
        MySqlDbUtils.executeSql(conn,"UPDATE p1011997 SET __dbsync_pending_upload = 0, __dbsync_master_pk = "+new_cuentaIdServ+" WHERE n_parte = "+cuentaId);
        // lineIds.get(i) belongs to data_p2.get(i); the local line is found by the local num saved
        // in __dbsync_tmp_local_pk.
        for( int i=0; i < data_p2.size(); i++ ) {
			MySqlDbUtils.executeSql(conn, "UPDATE p2011997 SET __dbsync_pending_upload = 0, __dbsync_master_pk = "+lineIds.get(i)+" WHERE num = "+data_p2.get(i).get("__dbsync_tmp_local_pk")+" AND n_parte = "+cuentaId);
		}
        
		// Actualiza copia local del servidor con los ids del servidor
		data_p1.put("n_parte",new_cuentaIdServ);
		for( int i=0; i < data_p2.size(); i++ ) {
			data_p2.get(i).put("num", lineIds.get(i));
		}                			
		upsertRows(dbSlaveSync,conn,"p1011997"+"_serv", (List) Arrays.asList(new Map[] {data_p1}) ,true,false,false,false,1,uploaderId);
		upsertRows(dbSlaveSync,conn,"p2011997"+"_serv", data_p2 ,true,false,false,false,1,uploaderId);


		MySqlDbUtils.executeSql(conn, "DELETE FROM p2011997_serv WHERE __dbsync_inserted_flag = 0 AND ((__dbsync_partial = 0 AND n_parte = "+new_cuentaIdServ+") OR (__dbsync_partial = 1 AND n_parte = "+(-(cuentaId))+" AND __dbsync_uploader_id = "+uploaderId+"))");
		MySqlDbUtils.executeSql(conn, "UPDATE p1011997_serv SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 1, __dbsync_master_partial = 0, __dbsync_seq = null, __dbsync_dirty = 1 WHERE __dbsync_inserted_flag = 1 AND n_parte = "+new_cuentaIdServ);
		MySqlDbUtils.executeSql(conn, "UPDATE p2011997_serv SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 1, __dbsync_master_partial = 0, __dbsync_seq = null, __dbsync_dirty = 1 WHERE __dbsync_inserted_flag = 1 AND n_parte = "+(- (cuentaId)));

		return new_cuentaIdServ;
	}
	
	/**
	 * Merges one pending local account with the server before upload. With no server id, or with
	 * the current server account matching the last downloaded copy, the local snapshot is used as
	 * is; otherwise resolveAccountConflict merges. A refused merge stores the local account in
	 * q1011997/q2011997 and leaves the local tables untouched. The chosen rows are then upserted
	 * locally, followed by the inserted-flag cleanup.
	 */
	private static void mergeAccount(DbSlaveSync dbSlaveSync, final DbConnection conn, DbConnection connS, int cuentaId, Integer cuentaIdServ, ResultSet trs1, ResultSet trs2,
			ResultSet trsQ1, ResultSet trsQ2, ResultSet trsP1, ResultSet trsP2, int uploaderId, List<Integer> cuentasIdServ) throws SQLException {
		Map data_p1 = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		List<Map<String,Object>> data_p2 = new ArrayList<Map<String,Object>>();
		
	    boolean conflictos_antes = hasConflict(cuentaId,cuentaIdServ,trsQ1,trsQ2,trsP1,trsP2);	                			    

		if( conflictos_antes ) { // la cuenta ha cambiado en el servidor desde la ultima copia bajada

			// Si la cuenta no esta en la lista a bajar, se marca para bajarla y se reinicia el ciclo
			if( !cuentasIdServ.contains(cuentaIdServ) && ResultSetUtils.seekRow(trsQ1, "n_parte", cuentaIdServ) ) {
				LOG.warn("Detectado conflicto en cuenta, pero cuenta no se ha bajado, corrigiendo y reiniciando ciclo (id servidor: "+cuentaIdServ+")");
				LOG.warn("rsP1Local: "+PrinterHelper.toJsonString(trs1));
				LOG.warn("rsP2Local: "+PrinterHelper.toJsonString(trs2));
				LOG.warn("rsP1Serv: "+PrinterHelper.toJsonString(trsQ1));
				LOG.warn("rsP2Serv: "+PrinterHelper.toJsonString(trsQ2));
				LOG.warn("rsP1Ant: "+PrinterHelper.toJsonString(trsP1));
				LOG.warn("rsP2Ant: "+PrinterHelper.toJsonString(trsP2));
				connS.rollback();
				connS.createStatement().execute("UPDATE p1011997 SET __dbsync_dirty = 1, __dbsync_seq = null, __dbsync_uploader_id = null WHERE n_parte = "+cuentaIdServ+" AND (__dbsync_partial = 0 OR __dbsync_uploader_id = "+uploaderId+")");
				connS.commit();
				throw new SyncRetryException();
			}

			// Carga el valor local en data_pX 
			loadAccountRows(data_p1, data_p2,cuentaId,false,
					conn.createStatement().executeQuery("SELECT * FROM p1011997 WHERE n_parte = "+cuentaId),
					conn.createStatement().executeQuery("SELECT * FROM p2011997 WHERE n_parte = "+cuentaId));

			// Mezcla versiones
			LOG.info("Detectado conflicto en cuenta, id local: "+cuentaId+", id servidor: "+FirstNonNull.firstNonNull(cuentaIdServ,"NULL"));

			int resultado_conflicto = resolveAccountConflict(data_p1, data_p2, dbSlaveSync,conn,connS,cuentaId,cuentaIdServ,trs1,trs2,trsQ1,trsQ2,trsP1,trsP2,uploaderId);
			if( resultado_conflicto == 0 ) { // 0 conflicto, marcando error
				
				// Recarga la cuenta local
				loadAccountRows(data_p1, data_p2,cuentaId,false,trs1,trs2);

				// The queued copy drops server ids, and every line is tied to the new queue head
				// through q1_id.
				data_p1.put("__dbsync_master_pk",null);
				
				// guardar en q1011997, pues no se sube nada al servidor
				List<Integer> queueIds = upsertRows(dbSlaveSync,conn,"q1011997", (List) Arrays.asList(new Map[] {data_p1}) ,true,false,true,true,1,null);
				for( Map data_map_p2 : data_p2 ) {
					data_map_p2.put("__dbsync_master_pk",null);
					data_map_p2.put("q1_id",queueIds.get(0));
				}
				upsertRows(dbSlaveSync,conn,"q2011997", data_p2 ,true,false,true,true,1,null);

				// No se puede resolver conflicto
	            LOG.debug("No se puede resolver conflicto, anotando en q1011997 y descartando cambios.");
				return;

			} else if( resultado_conflicto == 1 ) { // 1 se sube la cuenta unida
				
			} else {
				throw new UnsupportedOperationException();				
			}				
			
			LOG.debug("Conflicto resuelto con exito.");
			
		} else {
			
			LOG.info("Cuenta sin conflicto, usando cuenta local con id local "+cuentaId+", id servidor "+FirstNonNull.firstNonNull(cuentaIdServ,"NULL"));	    				
			loadAccountRows(data_p1, data_p2,cuentaId,false,trs1,trs2);
		}
		
		// Actualiza cuenta local					                			 
		upsertRows(dbSlaveSync,conn,"p1011997", (List) Arrays.asList(new Map[] {data_p1}) ,true,false,true,true,1,null);
		// Actualiza lineas locales
		upsertRows(dbSlaveSync,conn,"p2011997", data_p2 ,true,false,true,true,1,null);

        // Borra copia original de la cuenta 
        MySqlDbUtils.executeSql(conn, "DELETE FROM p2011997 WHERE __dbsync_inserted_flag = 0 AND ((__dbsync_partial = 0 AND n_parte = "+cuentaId+") OR (__dbsync_partial = 1 AND n_parte = "+(-FirstNonNull.firstNonNull(cuentaIdServ,0))+"))");
				
		// Lines rewritten now are found under the local n_parte as well as under the negated local
		// or server id, because foreign keys were written negated. Stale lines at flag 0 were
		// deleted just before, and the survivors become pending upload and not dirty.
		MySqlDbUtils.executeSql(conn, "UPDATE p1011997 SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 1, __dbsync_master_partial = 0, __dbsync_seq = null, __dbsync_dirty = 0 WHERE __dbsync_inserted_flag = 1 AND n_parte = "+cuentaId);
		MySqlDbUtils.executeSql(conn, "UPDATE p2011997 SET __dbsync_inserted_flag = 0, __dbsync_pending_upload = 1, __dbsync_master_partial = 0, __dbsync_seq = null, __dbsync_dirty = 0 WHERE __dbsync_inserted_flag = 1 AND n_parte IN ("+(-cuentaId)+", "+(-FirstNonNull.firstNonNull(cuentaIdServ,0))+")");
	}
	

	/**
	 * Inserts or updates the rows with INSERT ... ON DUPLICATE KEY UPDATE.
	 * Returns the primary keys of the rows, unless import_master_pk_to_dbsync is set.
	 */
	private static List<Integer> upsertRows(DbSlaveSync dbSlaveSync, DbConnection conn, String talbefullname, List<Map<String, Object>> rows, 
			boolean marca_partial_update,
			boolean import_master_pk_to_dbsync,
			boolean import_pk_to_dbsync,
			boolean used_in_queue, 			
			int inserted_flag, Integer uploader_id) throws SQLException 
	{
		// The flags work together. marca_partial_update writes __dbsync_partial 1 and negates
		// foreign keys to tracked tables. import_master_pk_to_dbsync writes __dbsync_master_pk
		// instead of touching the key column. import_pk_to_dbsync writes it as well. used_in_queue
		// stops version from going down. Every row must hold version and
		// __dbsync_pending_fk_to_uuid, since both are read with toString.
		List<Integer> ids = new ArrayList<Integer>();
		
		// Las copias locales del servidor tienen _serv
		String tablenameWoserv = talbefullname.endsWith("_serv") ? talbefullname.replaceFirst("_serv$", "") : talbefullname;		
		SyncTable syncTable = dbSlaveSync.getSyncSchema().getTable(tablenameWoserv);
		TableRegistry tsyncInfo = dbSlaveSync.getTableRegistry();
		
		String local_table_pk = syncTable.getPrimaryKey();

		if( rows.isEmpty() )
			return ids;

		// The column list is the union of all rows' keys, and a row lacking a column gets NULL for
		// it. The same list drives the column clause and every value tuple, so their order always
		// agrees.
		HashSet<String> col_alias_set = new HashSet<String>(rows.iterator().next().keySet());
		
		for( Map<String, Object> row_alias : rows ) {
			col_alias_set.addAll(row_alias.keySet());
		}
			
		List<String> col_alias_arrays = new ArrayList<String>(col_alias_set);
		
		StringBuilder QUERY_cols = new StringBuilder();
		StringBuilder QUERY_vals_ALIAS = new StringBuilder();
		StringBuilder QUERY_setcol = new StringBuilder();
		QUERY_cols.append("(");
		QUERY_vals_ALIAS.append("(");

		if( import_master_pk_to_dbsync )  {			
			// On a duplicate, the key is kept only if it equals the incoming value; otherwise
			// CAST(-1 AS UNSIGNED) + 1 evaluates to 2^64, which MySQL rejects as out of range. So
			// an upsert that collides with a row holding a different key raises an error instead
			// of overwriting it.
			QUERY_setcol.append("__dbsync_master_pk=IF(__dbsync_master_pk=VALUES(__dbsync_master_pk),__dbsync_master_pk,(CAST(-1 AS UNSIGNED) + 1)),");
			QUERY_cols.append("__dbsync_master_pk,");
			QUERY_vals_ALIAS.append("?,");
		} else {
			SqlUtils.appendIdentifier(QUERY_setcol, local_table_pk);
			QUERY_setcol.append("=IF(");
			SqlUtils.appendIdentifier(QUERY_setcol, local_table_pk);
			QUERY_setcol.append("=VALUES(");
			SqlUtils.appendIdentifier(QUERY_setcol, local_table_pk);
			QUERY_setcol.append("),");
			SqlUtils.appendIdentifier(QUERY_setcol, local_table_pk);
			QUERY_setcol.append(",(CAST(-1 AS UNSIGNED) + 1)),");
			if( import_pk_to_dbsync ) {
				QUERY_setcol.append("__dbsync_master_pk=VALUES(__dbsync_master_pk),");
				QUERY_cols.append("__dbsync_master_pk,");
				QUERY_vals_ALIAS.append("?,");
			}
		} 
		
		// These fixed columns come first, in the same order as the fixed values written per row in
		// the loop below; the two must change together.
		QUERY_cols.append("__dbsync_partial,");
		QUERY_vals_ALIAS.append("?,");
		QUERY_setcol.append("__dbsync_partial=VALUES(__dbsync_partial),");

		QUERY_cols.append("__dbsync_inserted_flag,");
		QUERY_vals_ALIAS.append("?,");
		QUERY_setcol.append("__dbsync_inserted_flag=VALUES(__dbsync_inserted_flag),");

		QUERY_cols.append("__dbsync_uploader_id,");
		QUERY_vals_ALIAS.append("?,");
		QUERY_setcol.append("__dbsync_uploader_id=VALUES(__dbsync_uploader_id),");
		
		QUERY_cols.append("version,");
		QUERY_vals_ALIAS.append("?,"); 
		if( used_in_queue )
			QUERY_setcol.append("version=GREATEST(version + 1, VALUES(version)),");
		else
			QUERY_setcol.append("version=VALUES(version),");

		QUERY_cols.append("__dbsync_pending_fk_to_uuid,");
		QUERY_vals_ALIAS.append("?,");
		QUERY_setcol.append("__dbsync_pending_fk_to_uuid=VALUES(__dbsync_pending_fk_to_uuid),");

		for( String cname : col_alias_arrays ) {
			
			// Bookkeeping columns and version are covered by the fixed list above, except the uuid
			// columns, which are copied from the row.
			if( cname.startsWith("__dbsync_") || cname.equals("version") ) { // no se copian, salvo los uuid
				if( !cname.equals("__dbsync_uuid") && !cname.startsWith("__dbsync_uuid_for_") )  
					continue;
			}

			SqlUtils.appendIdentifier(QUERY_cols, cname);
			QUERY_cols.append(",");
			QUERY_vals_ALIAS.append("?,");
			// The key column gets no plain assignment; its update is the guarded expression built
			// above.
			if( !cname.equalsIgnoreCase(local_table_pk) ) {
				SqlUtils.appendIdentifier(QUERY_setcol, cname);
				QUERY_setcol.append("=VALUES(");
				SqlUtils.appendIdentifier(QUERY_setcol, cname);
				QUERY_setcol.append("),");
			}
		}
		QUERY_cols.setLength(QUERY_cols.length() - 1);
		QUERY_vals_ALIAS.setLength(QUERY_vals_ALIAS.length() - 1);
		QUERY_setcol.setLength(QUERY_setcol.length() - 1);
		QUERY_cols.append(")");
		QUERY_vals_ALIAS.append(")");
		
		Map<String,String> fks_alias_name_map = syncTable.getForeignKeys();
		
		// Foreign keys pointing at tracked tables, held case-insensitively so they match row keys
		// of any case.
		Set<String> isNullableMap = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for( String cname : fks_alias_name_map.keySet() ) {
			String tableName = fks_alias_name_map.get(cname);
			if( tsyncInfo.getTable(tableName).isTracked() )
				isNullableMap.add(cname);
		}
		
		// max_allowed_packet bounds each multi-row INSERT, and auto_increment_increment is the
		// step between keys generated in one insert.
		int manxAllowedPacket = conn.unwrap(ConnectionImpl.class).getMaxAllowedPacket();		

		int autoIncrementIncrement = conn.unwrap(ConnectionImpl.class).getAutoIncrementIncrement();

		int i = 0;
		// Value tuples are written as SQL literals: strings quoted, dates formatted, byte arrays
		// as hex, and a null uploader id appended as the text null, which SQL reads as NULL.
		StringBuilder QUERY_vals_ALL = QUERY_vals_ALIAS;
		QUERY_vals_ALL.setLength(0);
		
		Statement st = conn.createStatement();
		try {
        
		int minBufferStart = -1;
		boolean partial_isolated_generate_pk = false;
		
		while( i < rows.size() )
		{
			int last_index_length = QUERY_vals_ALL.length();

    		if( minBufferStart == -1 )
    			minBufferStart = i;
    		
    		Map<String, Object> dato = rows.get(i);
    				
			// Any row without its key makes the batch request generated keys.
			if( !import_master_pk_to_dbsync && ( dato.get(local_table_pk)==null ) ) {
				partial_isolated_generate_pk = true;
			}				
			
			if( QUERY_vals_ALL.length() > 0 )
				QUERY_vals_ALL.append(",");
			
			QUERY_vals_ALL.append("(");
			
			if( import_master_pk_to_dbsync || import_pk_to_dbsync ) {
				Object id_master_pk = dato.get("__dbsync_master_pk");
				if( id_master_pk == null )
					QUERY_vals_ALL.append("NULL");
				else
					QUERY_vals_ALL.append(id_master_pk.toString());
				QUERY_vals_ALL.append(",");
			}
			
			QUERY_vals_ALL.append((marca_partial_update?1:0)).append(",");		
			QUERY_vals_ALL.append(inserted_flag).append(",");	
			QUERY_vals_ALL.append(uploader_id).append(",");
			
			QUERY_vals_ALL.append(dato.get("version").toString()).append(",");
			QUERY_vals_ALL.append(dato.get("__dbsync_pending_fk_to_uuid").toString());
			
			for( String cname : col_alias_arrays ){ 
				if( cname.startsWith("__dbsync_") || cname.equals("version") ) {
					if( !cname.equals("__dbsync_uuid") && !cname.startsWith("__dbsync_uuid_for_") )
						continue;
				}
			
				if( marca_partial_update ) {
					if( isNullableMap.contains(cname) ) {
						Object val = dato.get(cname);
						Integer fk_val = (val != null ? ParseUtils2.parseIntOrNull(val.toString()) : null);
						// Both 57 and -57 become -57, so a value that is already negated stays the
						// same.
						if( fk_val != null ) fk_val = -Math.abs(fk_val.intValue());						
						if( fk_val != null ) val = fk_val; // Converts to a negative value
						if( val == null )
							QUERY_vals_ALL.append(",").append("NULL");
						else
							QUERY_vals_ALL.append(",").append(val);
					} else {    																
						Object val = dato.get(cname);
						if( val == null )
							QUERY_vals_ALL.append(",").append("NULL");
						else {
							if( 	val instanceof Date )
								QUERY_vals_ALL.append(",").append(SqlUtils.formatDate(((Date) val)));
							else if( val instanceof byte[] )
								QUERY_vals_ALL.append(",").append(SqlUtils.toHexLiteral(((byte[]) val)));
							else							
								QUERY_vals_ALL.append(",").append(SqlUtils.quote(val.toString()));
						}							
					}
				} else {
					Object val = dato.get(cname);
					if( val == null )
						QUERY_vals_ALL.append(",NULL");
					else {
						if( val instanceof Date )
							QUERY_vals_ALL.append(",").append(SqlUtils.formatDate(((Date) val)));
						else if( val instanceof byte[] )
							QUERY_vals_ALL.append(",").append(SqlUtils.toHexLiteral(((byte[]) val)));
						else
							QUERY_vals_ALL.append(",").append(SqlUtils.quote(val.toString()));						
					}
				}
			}
			
			QUERY_vals_ALL.append(")\n");
			
			boolean do_actual_insert = false;
			
			// When adding this row would push the statement past max_allowed_packet (with 100
			// characters of slack), it is removed and i-- replays it in the next batch. The first
			// row of a batch is always kept. Example: with room for two rows out of three, rows
			// 0–1 are sent, and row 2 then goes alone as the last batch.
			if( (i > minBufferStart) && (QUERY_cols.length() + QUERY_vals_ALL.length() + QUERY_setcol.length() + talbefullname.length() + 100 > manxAllowedPacket) ) {
				// La fila no cabe en el paquete: se quita y se inserta en la siguiente tanda
				QUERY_vals_ALL.setLength(last_index_length);		
				i--;
				do_actual_insert = true;				
			}
			
			if( i == rows.size() - 1 ) {
				// Last row reached
				do_actual_insert = true;								
			}										
			
			if( do_actual_insert ) {
				
				String query_sql = "INSERT INTO "+SqlUtils.quoteIdentifier(talbefullname) + "\n"
				+QUERY_cols + "\n"
				+"VALUES\n"
				+QUERY_vals_ALL
				+" ON DUPLICATE KEY UPDATE "
				+ QUERY_setcol;

				int serialFlag = ( partial_isolated_generate_pk == true ) ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS;
				st.executeUpdate(query_sql,serialFlag);
				
				if( !import_master_pk_to_dbsync ) {
					int j = minBufferStart;
					int lastgenid = -1;

					if( partial_isolated_generate_pk ) {
						ResultSet rs = st.getGeneratedKeys();
						
						if( !rs.first() )
							throw new IllegalStateException("Expecting generated key, got nothing");
						
						lastgenid = rs.getInt(1);
					}

					// Ids are returned in row order. A row with a key yields that key, and rows
					// without one take successive generated keys from the first one. For example,
					// with increment 2 and first generated key 101, two keyless rows get 101 and
					// 103.
					while( j <= i ) {
						Object key = rows.get(j).get(local_table_pk);
						Integer tableKey = (key != null ? 
								ParseUtils2.parseIntOrNull(key.toString()) 
								: null);
						if( tableKey == null ) {
							if( partial_isolated_generate_pk && (lastgenid != -1) ) {
								// Las claves generadas en un insert multiple van de autoIncrementIncrement en autoIncrementIncrement
								ids.add(lastgenid); 
								lastgenid += autoIncrementIncrement;
							} else throw new IllegalStateException("rowTablePk == null but pk not generated");
						}
						else {
							ids.add(tableKey);
						}
						j++;
					}
				}
				
				// The batch state is reset, so the next row starts a new buffer.
				minBufferStart = -1;
				QUERY_vals_ALL.setLength(0);
				partial_isolated_generate_pk = false;
			}
				
			i++;				
		}		
		
		return ids;
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

    // Sustituye las claves ajenas negativas (locales) por las del servidor en las filas parciales
	private static boolean fixPartialForeignKeys(DbSlaveSync dbSlaveSync, Connection c, String database_name_master_tmp,
			String tableMaster) throws SQLException {
		// Builds one UPDATE joining the table to each foreign-key target through its
		// __dbsync_uuid_for_<column>, replacing each negative key with the target's
		// __dbsync_master_pk where one exists. __dbsync_partial drops to 0 unless some negative
		// key stays unresolved (T0). Only partial rows with a resolvable negative key (T2) or none
		// at all (T1) are touched. Example: n_parte -12 whose uuid matches a head with master pk
		// 340 becomes 340.
		String SQ_UPD_FK = "UPDATE `"+database_name_master_tmp+"` t \n";
		
		Map<String,String> foreignKeyMap = dbSlaveSync.getForeignKeys(tableMaster);
		
		int index = -1;
		// The seeds 0 and 1 keep the OR and AND chains valid SQL. With no foreign keys, every
		// partial row matches and has its partial flag cleared.
		String T0 = "0"; String T1 = "1"; String T2 = "0";
		for( Map.Entry<String,String> key_table_map : foreignKeyMap.entrySet() ) {
			index++;
			String fk_alias_column = key_table_map.getKey(); 
			String table = key_table_map.getValue();

		    String fk_ = "fk"+index;
		    SQ_UPD_FK = SQ_UPD_FK + "LEFT JOIN `"+table+"` "+fk_+" ON (t.`__dbsync_uuid_for_"+fk_alias_column+"` IS NOT NULL AND t.`__dbsync_uuid_for_"+fk_alias_column+"` = "+fk_+".`__dbsync_uuid`) \n";
		    
		    T0 = T0 + " OR  (t.`__dbsync_uuid_for_" + fk_alias_column + "` IS NOT NULL AND t.`" + fk_alias_column + "` < 0 AND "+fk_+".`__dbsync_master_pk` IS NULL)";
		    T2 = T2 + " OR  (t.`__dbsync_uuid_for_" + fk_alias_column + "` IS NOT NULL AND t.`" + fk_alias_column + "` < 0 AND "+fk_+".`__dbsync_master_pk` IS NOT NULL)";
		    T1 = T1 + " AND  (t.`" + fk_alias_column + "` >= 0 OR t.`" + fk_alias_column + "` IS NULL)";
		}

		SQ_UPD_FK = SQ_UPD_FK + "SET \n"+"t.__dbsync_partial = IF((" +T0+ "), t.__dbsync_partial, 0) \n";
		index = -1;
		for( Map.Entry<String,String> key_table_map : foreignKeyMap.entrySet() ) {
			index++;
			String colname = key_table_map.getKey(); 
			String table = key_table_map.getValue();

		    String fk_ = "fk"+index;
		    SQ_UPD_FK = SQ_UPD_FK + ",t.`"+colname+"` = IF(t.`"+colname+"` < 0 AND "+fk_+".`__dbsync_master_pk` IS NOT NULL, "+fk_+".`__dbsync_master_pk`, t.`"+colname+"`) \n";
		}
		
		SQ_UPD_FK = SQ_UPD_FK + "WHERE \n"+"t.__dbsync_partial = 1 \n";

		SQ_UPD_FK = SQ_UPD_FK + "AND ((" + T2 + ") OR (" + T1 + ")) \n";
		
		int n_changes = c.createStatement().executeUpdate(SQ_UPD_FK);
		return n_changes > 0;
	}

	/**
	 * Compares the account signature of the first pair of result sets with the second one.
	 * @return True if conflicts are detected
	 * @throws SQLException
	 */
	private static boolean hasConflict(int cuentaId, Integer cuentaIdServ, ResultSet trs1, ResultSet trs2, ResultSet trsQ1,
			ResultSet trsQ2) throws SQLException {
		// mergeAccount passes the current server rows as trs1/trs2 and the last downloaded copy as
		// trsQ1/trsQ2, so a true result means the server changed since the last download. An
		// account without a server id is never in conflict.
		boolean conflictos_antes = false;
		
		// No hay conflicto porque no existe
		if( cuentaIdServ == null )
			return false;
		
		String cadenaAntiguo = buildAccountSignature(trsQ1,trsQ2,cuentaIdServ);
		String cadenaNuevo = buildAccountSignature(trs1,trs2,cuentaIdServ);
		conflictos_antes = !(cadenaAntiguo.equals(cadenaNuevo));
		if( conflictos_antes ) {
			// Hay conflicto
			LOG.trace("Detectado conflicto en cuenta (id servidor: "+cuentaIdServ+")");
			LOG.trace("cadenaAntiguo = " + cadenaAntiguo);
			LOG.trace("cadenaNuevo   = " + cadenaNuevo);
		}
	    			
		return conflictos_antes;
	}

}
