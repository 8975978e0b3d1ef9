/*
 * Maps rows of the reservas table to objects whose fields mirror the listed columns one to one.
 * findRecentBySection builds a where clause for one section and a time window around now. It and
 * the other finders pass through findWhereParams to query, which selects every listed column,
 * binds optional string parameters and hands the statement to fromStatement. fromStatement
 * iterates the result set, and fromResultSet copies each column into a new object, turning SQL
 * NULL into Java null for the boxed fields. Five getters expose some of the loaded values.
 */
package app.model;

import com.bratatix.tpvand2.Database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ui.SqlUtils;
import org.apache.commons.lang3.time.DateUtils;

public class Reserva {

	private static String tableName = "reservas";

	/**
	 * query selects the names in this order, but fromResultSet reads columns by label, so the
	 * order here only shapes the select list. Adding a column needs both a matching field and a
	 * read in fromResultSet.
	 */
	private static String[] columns = { "n_parte", "codcliente", "fecha_fac", "importe", "impocoste", "iva", "total",
			"enlazado", "descuento", "nif", "localidad", "proveedor", "observaci", "observaci2", "tipo", "neto",
			"direccion", "fecha_fin", "lineas", "matricula", "kilometros", "vehiculo", "codigodep", "codigorep",
			"codagente", "comision", "ctaabono", "mes", "telefono", "pago", "numero", "serie", "nom_fac", "loc_fac",
			"dom_fac", "prov_fac", "n_presup", "cp", "n_project", "cuenta_con", "idcobro", "formacobro", "observaci3",
			"fecha_ent", "fecha_int", "id_factura", "asignado", "fecha_en", "usuario", "s_project", "archivado",
			"id_project", "comenzado", "estado", "id_sintoma", "id_defecto", "id_reparacion", "id_seccion",
			"codtercerofac", "cp_fac", "provincia", "cif_fac", "tiporep", "marcado", "telefono2", "anulada",
			"fecha_asig", "imp", "interv_real", "zona", "id_emp", "tarifa", "entrega", "cambio", "id_cierre",
			"id_puesto", "ivainc", "f_mod", "msgid", "puntoventa", "beldato_id", "id_cuenta" };

	/**
	 * Read without a wasNull check, so a NULL n_parte arrives as 0, as with the other primitive
	 * fields below.
	 */
	int partNumber; // n_parte
	String clientCode; // codcliente
	Date invoiceDate; // fecha_fac
	Double amount; // importe
	Double costAmount; // impocoste
	Double vat; // iva
	Double total; // total
	String linked; // enlazado
	Double discount; // descuento
	String taxId; // nif
	String locality; // localidad
	String supplier; // proveedor
	String observation; // observaci
	/**
	 * The observaci2, observaci3 and interv_real columns are kept as raw bytes from getBytes.
	 */
	byte[] observation2; // observaci2
	String type; // tipo
	Double net; // neto
	String address; // direccion
	Date endDate; // fecha_fin
	Integer lines; // lineas
	String plate; // matricula
	Double kilometers; // kilometros
	String vehicle; // vehiculo
	String depCode; // codigodep
	Double repCode; // codigorep
	String agentCode; // codagente
	Double commission; // comision
	String ctaAbono; // ctaabono
	Integer month; // mes
	String phone; // telefono
	String payment; // pago
	Double number; // numero
	String series; // serie
	String invoiceName; // nom_fac
	String invoiceCity; // loc_fac
	String invoiceAddress; // dom_fac
	String invoiceProvince; // prov_fac
	Double presupNumber; // n_presup
	String invoicePostalCode; // cp
	Double projectNumber; // n_project
	String accountContact; // cuenta_con
	String collectionId; // idcobro
	String paymentMethod; // formacobro
	byte[] observation3; // observaci3
	Date entryDate; // fecha_ent
	Date internalDate; // fecha_int
	Double invoiceId; // id_factura
	Integer assigned; // asignado
	Date startDate; // fecha_en
	String user; // usuario
	String projectStatus; // s_project
	Integer archived; // archivado
	Integer projectId; // id_project
	Integer started; // comenzado
	String status; // estado
	Integer symptomId; // id_sintoma
	Integer defectId; // id_defecto
	Integer repairId; // id_reparacion
	Integer sectionId; // id_seccion
	String thirdPartyCode; // codtercerofac
	String invoicePostalCode2; // cp_fac
	String province; // provincia
	String invoiceTaxId; // cif_fac
	String repType; // tiporep
	Integer marked; // marcado
	String phone2; // telefono2
	Integer cancelled; // anulada
	Date assignedDate; // fecha_asig
	String importText; // imp
	byte[] interventionData; // interv_real
	String zone; // zona
	int employeeId; // id_emp
	String tariff; // tarifa
	double delivery; // entrega
	double change; // cambio
	int closingId; // id_cierre
	int placeId; // id_puesto
	Integer vatIncluded; // ivainc
	Date modifiedDate; // f_mod
	String msgId; // msgid
	Integer shopId; // puntoventa
	String beldaToId; // beldato_id
	Integer accountId; // id_cuenta

	/**
	 * The window spans 14 hours either side of the current time. Called at 12:00, it keeps invoice
	 * dates from 22:00 the previous day up to 02:00 the next day, both ends inclusive. Rows must
	 * also have a non-zero symptom id and a lineas value that is either NULL or different from
	 * '1'.
	 */
	public static List<Reserva> findRecentBySection( int sectionId ) throws SQLException {
		final Date now = new Date();
		final Date minDate = DateUtils.addHours(now, -14);
		final Date maxDate = DateUtils.addHours(now, 14);
		// sectionId is an int, so concatenating it yields a plain number; the two dates are
		// written by SqlUtils.formatDate.
		String query = "id_seccion = " + sectionId + " AND id_sintoma IS NOT NULL AND id_sintoma <> 0 " +
				"AND (lineas IS NULL OR lineas <> '1') " +
				"AND fecha_fac >= " + SqlUtils.formatDate(minDate) +
				"AND fecha_fac <= " + SqlUtils.formatDate(maxDate);
		return findWhere(query);
	}

	/**
	 * Runs the where clause with no bound parameters, so any value it needs must already be
	 * written into the text.
	 */
	public static List<Reserva> findWhere(String where) throws SQLException {
		return findWhereParams(where, null);
	}

	/**
	 * Passes null for orderBy and limit, so the select gets no order by or limit clause.
	 */
	public static List<Reserva> findWhereParams(String where, Iterable<String> parameters) throws SQLException {
		return query(where, parameters, null, null);
	}

	/**
	 * Builds select `n_parte`,`codcliente`,... from `reservas` where followed by the given clause,
	 * appending order by and limit only when they are given. Each parameter is bound with
	 * setString at positions 1, 2, 3 in iteration order, so the where clause must hold one ? per
	 * parameter in that same order.
	 */
	public static List<Reserva> query( String where, Iterable<String> parameters, String orderBy, Integer limit )
			throws SQLException {
		String query = "select ";
		for( int i = 0; i < columns.length; ++i ) {
			if( i > 0 ) {
				query += ",";
			}
			query += "`";
			query += columns[i].replaceAll("`", "``");
			query += "`";
		}
		query += " from `" + tableName + "` where " + where;
		if( orderBy != null ) {
			query += " order by " + orderBy;
		}
		if( limit != null ) {
			query += " limit " + limit;
		}

		PreparedStatement stmt = Database.getConnection().prepareStatement(query);
		try {
			if( parameters != null ) {
				int i = 1;
				for( String p : parameters ) {
					stmt.setString(i,p);
					++i;
				}
			}

			// Returning inside try still runs the finally block, so the statement is closed once
			// the rows have been read into the list.
			return fromStatement(stmt);
		} finally {
			stmt.close();
		}
	}

	public static List<Reserva> fromStatement( PreparedStatement stmt ) throws SQLException {
		List<Reserva> result = new ArrayList<>();

		// The result set is closed in finally even if mapping a row throws, and the list keeps the
		// rows in the order the query returned them.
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

	/**
	 * Builds one object from the current row, so the caller must already have moved the cursor
	 * onto a row with next().
	 */
	public static Reserva fromResultSet( ResultSet rs ) throws SQLException {
		Reserva result = new Reserva();

		// getInt and getDouble return 0 for SQL NULL, so each boxed field is read and then reset
		// to null when wasNull is true. wasNull only reflects the most recent read, so each check
		// must sit directly after its getter.
		result.partNumber = rs.getInt("n_parte");
		result.clientCode = rs.getString("codcliente");
		// Date columns are read through db.ResultSetUtils.getDate instead of the plain JDBC
		// getters.
		result.invoiceDate = db.ResultSetUtils.getDate( rs, "fecha_fac" );
		result.amount = rs.getDouble( "importe" );
		if( rs.wasNull() ) result.amount = null;
		result.costAmount = rs.getDouble( "impocoste" );
		if( rs.wasNull() ) result.costAmount = null;
		result.vat = rs.getDouble("iva");
		if( rs.wasNull() ) result.vat = null;
		result.total = rs.getDouble("total");
		if( rs.wasNull() ) result.total = null;
		result.linked = rs.getString("enlazado");
		result.discount = rs.getDouble( "descuento" );
		if( rs.wasNull() ) result.discount = null;
		result.taxId = rs.getString("nif");
		result.locality = rs.getString("localidad");
		result.supplier = rs.getString("proveedor");
		result.observation = rs.getString("observaci");
		result.observation2 = rs.getBytes("observaci2");
		result.type = rs.getString("tipo");
		result.net = rs.getDouble( "neto" );
		if( rs.wasNull() ) result.net = null;
		result.address = rs.getString("direccion");
		result.endDate = db.ResultSetUtils.getDate( rs, "fecha_fin" );
		result.lines = rs.getInt( "lineas" );
		if( rs.wasNull() ) result.lines = null;
		result.plate = rs.getString("matricula");
		result.kilometers = rs.getDouble( "kilometros" );
		if( rs.wasNull() ) result.kilometers = null;
		result.vehicle = rs.getString("vehiculo");
		result.depCode = rs.getString("codigodep");
		result.repCode = rs.getDouble("codigorep");
		if( rs.wasNull() ) result.repCode = null;
		result.agentCode = rs.getString("codagente");
		result.commission = rs.getDouble("comision");
		if( rs.wasNull() ) result.commission = null;
		result.ctaAbono = rs.getString("ctaabono");
		result.month = rs.getInt("mes");
		if( rs.wasNull() ) result.month = null;
		result.phone = rs.getString("telefono");
		result.payment = rs.getString("pago");
		result.number = rs.getDouble("numero");
		if( rs.wasNull() ) result.number = null;
		result.series = rs.getString("serie");
		result.invoiceName = rs.getString("nom_fac");
		result.invoiceCity = rs.getString("loc_fac");
		result.invoiceAddress = rs.getString("dom_fac");
		result.invoiceProvince = rs.getString("prov_fac");
		result.presupNumber = rs.getDouble("n_presup");
		if( rs.wasNull() ) result.presupNumber = null;
		result.invoicePostalCode = rs.getString("cp");
		result.projectNumber = rs.getDouble("n_project");
		if( rs.wasNull() ) result.projectNumber = null;
		result.accountContact = rs.getString("cuenta_con");
		result.collectionId = rs.getString("idcobro");
		result.paymentMethod = rs.getString("formacobro");
		result.observation3 = rs.getBytes("observaci3");
		result.entryDate = db.ResultSetUtils.getDate(rs,"fecha_ent" );
		result.internalDate = db.ResultSetUtils.getDate(rs,"fecha_int" );
		result.invoiceId = rs.getDouble("id_factura");
		if( rs.wasNull() ) result.invoiceId = null;
		result.assigned = rs.getInt("asignado");
		if( rs.wasNull() ) result.assigned = null;
		result.startDate = db.ResultSetUtils.getDate(rs,"fecha_en" );
		result.user = rs.getString("usuario");
		result.projectStatus = rs.getString("s_project");
		result.archived = rs.getInt("archivado");
		if( rs.wasNull() ) result.archived = null;
		result.projectId = rs.getInt("id_project");
		if( rs.wasNull() ) result.projectId = null;
		result.started = rs.getInt("comenzado");
		if( rs.wasNull() ) result.started = null;
		result.status = rs.getString("estado");
		result.symptomId = rs.getInt("id_sintoma");
		if( rs.wasNull() ) result.symptomId = null;
		result.defectId = rs.getInt("id_defecto");
		if( rs.wasNull() ) result.defectId = null;
		result.repairId = rs.getInt("id_reparacion");
		if( rs.wasNull() ) result.repairId = null;
		result.sectionId = rs.getInt("id_seccion");
		if( rs.wasNull() ) result.sectionId = null;
		result.thirdPartyCode = rs.getString("codtercerofac");
		result.invoicePostalCode2 = rs.getString("cp_fac");
		result.province = rs.getString("provincia");
		result.invoiceTaxId = rs.getString("cif_fac");
		result.repType = rs.getString("tiporep");
		result.marked = rs.getInt("marcado");
		if( rs.wasNull() ) result.marked = null;
		result.phone2 = rs.getString("telefono2");
		result.cancelled = rs.getInt("anulada");
		if( rs.wasNull() ) result.cancelled = null;
		result.assignedDate = db.ResultSetUtils.getDate( rs, "fecha_asig" );
		result.importText = rs.getString("imp");
		result.interventionData = rs.getBytes("interv_real");
		result.zone = rs.getString("zona");
		// No wasNull check follows these reads, so NULL in id_emp, entrega, cambio, id_cierre or
		// id_puesto arrives as 0.
		result.employeeId = rs.getInt("id_emp");
		result.tariff = rs.getString("tarifa");
		result.delivery = rs.getDouble("entrega");
		result.change = rs.getDouble("cambio");
		result.closingId = rs.getInt("id_cierre");
		result.placeId = rs.getInt("id_puesto");
		// ivainc is mapped into a boxed Integer, so NULL stays distinct from 0.
		result.vatIncluded = rs.getInt("ivainc");
		if( rs.wasNull() ) result.vatIncluded = null;
		result.modifiedDate = db.ResultSetUtils.getDate( rs, "f_mod" );
		result.msgId = rs.getString("msgid");
		result.shopId = rs.getInt("puntoventa");
		if( rs.wasNull() ) result.shopId = null;
		result.beldaToId = rs.getString("beldato_id");
		result.accountId = rs.getInt("id_cuenta");
		if( rs.wasNull() ) result.accountId = null;

		return result;
	}

	/**
	 * Getters return the stored values as loaded, and null means the column was NULL.
	 */
	public Double getKilometers() {
		return kilometers;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	/**
	 * Null when id_sintoma was NULL; rows from findRecentBySection always carry a non-null,
	 * non-zero value here.
	 */
	public Integer getSymptomId() {
		return symptomId;
	}

	/**
	 * Returns the array this object holds, so changes a caller makes to it show through this
	 * object.
	 */
	public byte[] getInterventionData() {
		return interventionData;
	}

	public String getSupplier() {
		return supplier;
	}
}
