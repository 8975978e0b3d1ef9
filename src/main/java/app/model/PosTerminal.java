/*
 * Loads point-of-sale terminals from the key/value table parametros2, where each terminal is a set
 * of rows sharing one clave_paso and each setting is a row picked by its clave. The four finders
 * run the same pivot query and differ only in their WHERE filter, and each result row goes through
 * fromResultSet to become one object. The getters and describe turn the loaded values into display
 * text. The setters change only the object in memory, since no method in this class writes back to
 * the database.
 */
package app.model;

import com.bratatix.tpvand2.DatabaseHelper;
import app.util.ObjectUtils2;
import app.ui.SqlUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosTerminal
{
	private String stepKey;
	private String name;
	/**
	 * Boxed so that a terminal with no PUESTO row, or a NULL value in it, keeps null here instead
	 * of 0.
	 */
	private Integer post;
	private int pointOfSale;
	private String platform;
	private String productVersion;
	private Date lastRun;
	/**
	 * Taken from the activo column of the APP_ULTIMA_COPIA row, not from its valor, while lastCopy
	 * holds that row's valor parsed as a date.
	 */
	private boolean copyInProgress;
	private Date lastCopy;

	public static List<PosTerminal> findAll() throws SQLException
	{
		List<PosTerminal> terminals=new ArrayList<PosTerminal>();
		// The subquery gives one row per distinct puntoventa and clave_paso pair. Each LEFT JOIN
		// adds one setting by its clave, so a missing setting yields NULL and the terminal is
		// still listed. GROUP BY clave_paso makes one row per step key even when that key appears
		// under several puntoventa values.
		PreparedStatement sqlStatement=DatabaseHelper.prepare(
			"SELECT p1.puntoventa as puntoventa, p1.clave_paso AS clave_paso, "+
				"p2.valor AS nombre, p3.valor AS puesto, "+
				"p4.valor AS plataforma, p5.valor AS producto_version, "+
				"p6.valor AS ultima_ejecucion, p7.activo AS copia_en_progreso, p7.valor AS ultima_copia "+
				"FROM (SELECT DISTINCT puntoventa, clave_paso FROM parametros2) p1 "+
					"LEFT JOIN parametros2 p2 ON (p2.clave = 'NOMBRE_EQUIPO' AND p2.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p3 ON (p3.clave = 'PUESTO' AND p3.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p4 ON (p4.clave = 'APP_PLATAFORMA' AND p4.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p5 ON (p5.clave = 'APP_PRODUCTO_VERSION' AND p5.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p6 ON (p6.clave = 'APP_ULTIMA_EJECUCION' AND p6.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p7 ON (p7.clave = 'APP_ULTIMA_COPIA' AND p7.clave_paso = p1.clave_paso) "+
				"GROUP BY p1.clave_paso "+
				"ORDER BY p3.valor, p2.valor"
		);
		// The finally block closes the statement whether the query and mapping succeed or throw.
		try
		{
			ResultSet rs=sqlStatement.executeQuery();
			while(rs.next()) terminals.add(fromResultSet(rs));
			rs.close();
		}
		finally { sqlStatement.close(); }
		return terminals;
	}

	/**
	 * Returns null when no row matches. Because the filter and the grouping are both on
	 * clave_paso, at most one row can come back, so only the first row is read.
	 */
	public static PosTerminal findByStep(String stepKey) throws SQLException
	{
		PreparedStatement sqlStatement=DatabaseHelper.prepare(
			"SELECT p1.puntoventa as puntoventa, p1.clave_paso AS clave_paso, "+
				"p2.valor AS nombre, p3.valor AS puesto, "+
				"p4.valor AS plataforma, p5.valor AS producto_version, "+
				"p6.valor AS ultima_ejecucion, p7.activo AS copia_en_progreso, p7.valor AS ultima_copia "+
				"FROM (SELECT DISTINCT puntoventa, clave_paso FROM parametros2) p1 "+
					"LEFT JOIN parametros2 p2 ON (p2.clave = 'NOMBRE_EQUIPO' AND p2.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p3 ON (p3.clave = 'PUESTO' AND p3.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p4 ON (p4.clave = 'APP_PLATAFORMA' AND p4.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p5 ON (p5.clave = 'APP_PRODUCTO_VERSION' AND p5.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p6 ON (p6.clave = 'APP_ULTIMA_EJECUCION' AND p6.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p7 ON (p7.clave = 'APP_ULTIMA_COPIA' AND p7.clave_paso = p1.clave_paso) "+
				"WHERE p1.clave_paso = ? "+
				"GROUP BY p1.clave_paso "+
				"ORDER BY p3.valor, p2.valor"
		);
		PosTerminal m=null;
		try
		{
			sqlStatement.setString(1,stepKey);
			ResultSet rs=sqlStatement.executeQuery();
			if(rs.next()) m=fromResultSet(rs);
			rs.close();
		}
		finally { sqlStatement.close(); }
		return m;
	}

	/**
	 * Compares the PUESTO setting's valor with the int parameter. A terminal with no PUESTO row
	 * has NULL there, which never matches, so it is never returned for any post.
	 */
	public static List<PosTerminal> findByPost(int post) throws SQLException
	{
		List<PosTerminal> terminals=new ArrayList<PosTerminal>();
		PreparedStatement sqlStatement=DatabaseHelper.prepare(
			"SELECT p1.puntoventa as puntoventa, p1.clave_paso AS clave_paso, "+
				"p2.valor AS nombre, p3.valor AS puesto, "+
				"p4.valor AS plataforma, p5.valor AS producto_version, "+
				"p6.valor AS ultima_ejecucion, p7.activo AS copia_en_progreso, p7.valor AS ultima_copia "+
				"FROM (SELECT DISTINCT puntoventa, clave_paso FROM parametros2) p1 "+
					"LEFT JOIN parametros2 p2 ON (p2.clave = 'NOMBRE_EQUIPO' AND p2.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p3 ON (p3.clave = 'PUESTO' AND p3.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p4 ON (p4.clave = 'APP_PLATAFORMA' AND p4.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p5 ON (p5.clave = 'APP_PRODUCTO_VERSION' AND p5.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p6 ON (p6.clave = 'APP_ULTIMA_EJECUCION' AND p6.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p7 ON (p7.clave = 'APP_ULTIMA_COPIA' AND p7.clave_paso = p1.clave_paso) "+
				"WHERE p3.valor = ? "+
				"GROUP BY p1.clave_paso "+
				"ORDER BY p3.valor, p2.valor"
		);
		try
		{
			sqlStatement.setInt(1,post);
			ResultSet rs=sqlStatement.executeQuery();
			while(rs.next()) terminals.add(fromResultSet(rs));
			rs.close();
		}
		finally { sqlStatement.close(); }
		return terminals;
	}

	/**
	 * Filters on puntoventa from the subquery, so only step keys recorded under this point of sale
	 * are matched.
	 */
	public static List<PosTerminal> findByPointOfSale(int pointOfSale) throws SQLException
	{
		List<PosTerminal> terminals=new ArrayList<PosTerminal>();
		PreparedStatement sqlStatement=DatabaseHelper.prepare(
			"SELECT p1.puntoventa as puntoventa, p1.clave_paso AS clave_paso, "+
				"p2.valor AS nombre, p3.valor AS puesto, "+
				"p4.valor AS plataforma, p5.valor AS producto_version, "+
				"p6.valor AS ultima_ejecucion, p7.activo AS copia_en_progreso, p7.valor AS ultima_copia "+
				"FROM (SELECT DISTINCT puntoventa, clave_paso FROM parametros2) p1 "+
					"LEFT JOIN parametros2 p2 ON (p2.clave = 'NOMBRE_EQUIPO' AND p2.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p3 ON (p3.clave = 'PUESTO' AND p3.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p4 ON (p4.clave = 'APP_PLATAFORMA' AND p4.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p5 ON (p5.clave = 'APP_PRODUCTO_VERSION' AND p5.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p6 ON (p6.clave = 'APP_ULTIMA_EJECUCION' AND p6.clave_paso = p1.clave_paso) "+
					"LEFT JOIN parametros2 p7 ON (p7.clave = 'APP_ULTIMA_COPIA' AND p7.clave_paso = p1.clave_paso) "+
				"WHERE p1.puntoventa = ? "+
				"GROUP BY p1.clave_paso "+
				"ORDER BY p3.valor, p2.valor"
		);
		try
		{
			sqlStatement.setInt(1,pointOfSale);
			ResultSet rs=sqlStatement.executeQuery();
			while(rs.next()) terminals.add(fromResultSet(rs));
			rs.close();
		}
		finally { sqlStatement.close(); }
		return terminals;
	}

	/**
	 * Reads columns by the aliases that all four queries share, so an alias renamed in one query
	 * must be renamed in the others too.
	 */
	private static PosTerminal fromResultSet(ResultSet rs) throws SQLException
	{
		PosTerminal stationObject=new PosTerminal();
		stationObject.stepKey=rs.getString("clave_paso");
		stationObject.name=rs.getString("nombre");
		// getInt returns 0 for SQL NULL, so wasNull is what tells a missing post apart from a real
		// post 0.
		stationObject.post=rs.getInt("puesto"); if(rs.wasNull()) stationObject.post=null;
		stationObject.pointOfSale=rs.getInt("puntoventa");
		stationObject.platform=rs.getString("plataforma");
		stationObject.productVersion=rs.getString("producto_version");
		// A missing APP_ULTIMA_COPIA row gives NULL, which getInt reads as 0, so the flag is
		// false. Any nonzero value, such as 1 or -1, gives true.
		stationObject.copyInProgress=rs.getInt("copia_en_progreso")!=0;
		// Missing or malformed dates leave the field unset
		try { stationObject.lastRun=SqlUtils.dateTimeFormat.parse(rs.getString("ultima_ejecucion")); } catch(Exception ex) { }
		try { stationObject.lastCopy=SqlUtils.dateTimeFormat.parse(rs.getString("ultima_copia")); } catch(Exception ex) { }
		return stationObject;
	}

	/**
	 * Both a null name and an empty name display as "SIN NOMBRE".
	 */
	public String getDisplayName() { String s=ObjectUtils2.defaultIfNull(name,""); return s.isEmpty()?"SIN NOMBRE":s; }
	public String getStepKey() { return stepKey; }
	public boolean isCopyInProgress() { return copyInProgress; }
	public String describe()
	{
		// Example: name "Caja", post 2, platform null and step key "K1" give "Caja (puesto 2, sin
		// plataforma, clave K1)". A null post gives "sin puesto" instead.
		return String.format("%s (%s, %s, clave %s)",getDisplayName(),post!=null?String.format(Locale.US,"puesto %d",post):"sin puesto",platform!=null?platform:"sin plataforma",stepKey);
	}
	public String getName() { return name; }
	public String getPlatform() { return platform; }
	public String getProductVersion() { return productVersion; }
	public Integer getPost() { return post; }
	public Date getLastRun() { return lastRun; }
	/**
	 * These setters change only this object, and nothing in this class saves the new values.
	 */
	public void setStepKey(String newStepKey) {stepKey=newStepKey;}
	public void setName(String newName) {name=newName;}
	public void setPost(Integer newPost) {post=newPost;}
}
