/*
 * Maps rows of the table named by tableName to WorkOrder objects, and adds in-memory flags and
 * texts that no column backs. select builds a query over every name in columns, runs it on
 * Database.getConnection(), and passes each row through queryAll to fromRow. findWhere,
 * findWhereParams, findPending and findPendingBySymptom all lead into select. fromRow keeps SQL
 * NULL as Java null in boxed fields, while primitive fields get the driver's zero value. Setters
 * only change the object and never write to the database; most of them return this so calls can be
 * chained.
 */
package app.model;

import com.bratatix.tpvand2.Database;
import db.ResultSetUtils;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkOrder {

	private static String tableName = "p1011997";
	/**
	 * fromRow reads every column by label, so each column it reads must appear here. A name
	 * missing from this list makes the JDBC getter throw SQLException for that row.
	 */
	private static String[] columns = new String[] {"n_parte","codcliente","fecha_fac","importe","impocoste","iva","total","enlazado","descuento","nif","localidad","CP","proveedor","observaci","observaci2","tipo","neto","direccion","fecha_fin","lineas","matricula","kilometros","vehiculo","codigodep","codigorep","codagente","comision","ctaabono","mes","telefono","pago","numero","serie","nom_fac","loc_fac","dom_fac","prov_fac","n_presup","cp","n_project","cuenta_con","idcobro","formacobro","observaci3","fecha_ent","fecha_int","id_factura","asignado","fecha_en","usuario","s_project","archivado","id_project","comenzado","estado","id_sintoma","id_defecto","numerac_take","id_seccion","codtercerofac","cp_fac","provincia","cif_fac","tiporep","marcado","telefono2","anulada","fecha_asig","imp","interv_real","zona","id_emp","tarifa","entrega","cambio","id_cierre","id_puesto","ivainc","f_mod","bote","norden2","borrado","fecha_mod","cambiomoneda","moneda","mixto","ordenpcocina","id_cierre_orig","pdaconflicto","importecobrado","tipodcto","n_parte_serv","importado","pagadores","sonado","tipoventa","n_parte_orig","puntoventa","leido_os","sinc","imp_ticket_veces","sinqro_id","sinqro_market_name","sinqro_market_id","localizador"};

	/**
	 * A primitive field, so a NULL n_parte reads as 0 and can't be told apart from a real zero.
	 */
	int partNumber;

	String clientCode;

	Date invoiceDate;

	Double amount;

	Double costAmount;

	Double vat;

	Double total;

	String linked;

	Double discount;

	String taxId;

	String city;

	String postalCode;

	String supplier;

	String observation;

	/**
	 * Stored as raw bytes and turned into text only through getObservation2Text and
	 * setObservation2Text, which use ISO-8859-1.
	 */
	byte[] observation2Bytes;

	String type;

	Double net;

	String address;

	Date finishDate;

	Integer lines;

	String plate;

	/**
	 * Primitive; fromRow sets a NULL kilometros to 0.0.
	 */
	double kilometers;

	String vehicle;

	String departmentCode;

	Double repCode;

	String agentCode;

	Double commission;

	String creditAccount;

	Integer month;

	String phone;

	String payment;

	Double number;

	String series;

	String invoiceName;

	String invoiceCity;

	String invoiceAddress;

	String invoiceProvince;

	Double estimateNumber;

	/**
	 * Read from the lower-case label "cp", while postalCode is read from "CP". Both are listed as
	 * separate columns.
	 */
	String postalCodeText;

	Double projectNumber;

	String accountContact;

	String collectionId;

	String paymentMethod;

	/**
	 * Raw bytes of observaci3, with no text decoding of its own.
	 */
	byte[] observation3Bytes;

	Date entryDate;

	Date internalDate;

	Double invoiceId;

	Integer assigned;

	Date endDate;

	String user;

	String projectSource;

	Integer archived;

	Integer projectId;

	Integer started;

	String state;

	Integer symptomId;

	Integer defectId;

	Integer numbering;

	Integer sectionId;

	String thirdPartyCode;

	String invoicePostalCode;

	String province;

	String invoiceTaxId;

	String repairType;

	Integer marked;

	String phone2;

	Integer cancelled;

	Date assignedDate;

	String importText;

	byte[] realInterventionBytes;

	String zone;

	/**
	 * Like closureId and positionId, this primitive has no wasNull check, so NULL reads as 0.
	 */
	int employeeId;

	String rate;

	/**
	 * delivery and change are primitives, so NULL reads as 0.0.
	 */
	double delivery;

	double change;

	int closureId;

	int positionId;

	Integer vatIncluded;

	Date modifiedTime;

	Double pot;

	Integer orderNumber2;

	Integer deleted;

	Date modifiedDate;

	Double exchangeRate;

	String currency;

	Double mixed;

	Integer kitchenOrder;

	Integer originalClosureId;

	/**
	 * Set to true for any nonzero pdaconflicto and false for 0 or NULL.
	 */
	boolean pdaConflict;

	Double collectedAmount;

	Integer documentType;

	/**
	 * servicePartNumber, imported, alerted, originalPartNumber and synced are primitives with no
	 * null check, so NULL reads as 0.
	 */
	int servicePartNumber;

	int imported;

	Integer payers;

	int alerted;

	Integer saleType;

	int originalPartNumber;

	Integer salePoint;

	Integer osRead;

	int synced;

	Integer ticketPrintCount;

	Integer syncId;

	String syncMarketName;

	Integer syncMarketId;

	String locator;

	// Not mapped to table columns

	private boolean active;

	/**
	 * This and the fields below are never filled by fromRow. They start at false, 0 or null, and
	 * only their setters change them.
	 */
	private int counter;

	private String tag;

	private String note;

	private String label;

	private String comment;

	private String remark;

	private boolean hidden;

	private boolean done;

	private boolean closed;

	/**
	 * Stays null until setBalance is called.
	 */
	private Double balance;

	/**
	 * Loads all rows before returning and closes the result set; select closes the statement.
	 */
	public static List<WorkOrder> queryAll(PreparedStatement ps) throws SQLException {
		List<WorkOrder> result = new ArrayList<WorkOrder>();
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			result.add(fromRow(rs));
		}
		rs.close();
		return result;
	}

	/**
	 * Each boxed numeric read is followed at once by wasNull, which reports on the most recent
	 * getter only. Putting another read between the two would test the wrong column. For example,
	 * a NULL importe gives 0.0 from getDouble, wasNull is true, and amount becomes null.
	 */
	public static WorkOrder fromRow(ResultSet rs) throws SQLException {
		WorkOrder workorder = new WorkOrder();
		workorder.partNumber = rs.getInt("n_parte");
		workorder.clientCode = rs.getString("codcliente");
		workorder.invoiceDate = ResultSetUtils.getDate(rs, "fecha_fac");
		workorder.amount = rs.getDouble("importe");
		if (rs.wasNull()) workorder.amount = null;
		workorder.costAmount = rs.getDouble("impocoste");
		if (rs.wasNull()) workorder.costAmount = null;
		workorder.vat = rs.getDouble("iva");
		if (rs.wasNull()) workorder.vat = null;
		workorder.total = rs.getDouble("total");
		if (rs.wasNull()) workorder.total = null;
		workorder.linked = rs.getString("enlazado");
		workorder.discount = rs.getDouble("descuento");
		if (rs.wasNull()) workorder.discount = null;
		workorder.taxId = rs.getString("nif");
		workorder.city = rs.getString("localidad");
		workorder.province = rs.getString("provincia");
		workorder.postalCode = rs.getString("CP");
		workorder.supplier = rs.getString("proveedor");
		workorder.observation = rs.getString("observaci");
		workorder.observation2Bytes = rs.getBytes("observaci2");
		workorder.type = rs.getString("tipo");
		workorder.net = rs.getDouble("neto");
		if (rs.wasNull()) workorder.net = null;
		workorder.address = rs.getString("direccion");
		workorder.finishDate = ResultSetUtils.getDate(rs, "fecha_fin");
		workorder.lines = rs.getInt("lineas");
		if (rs.wasNull()) workorder.lines = null;
		workorder.plate = rs.getString("matricula");
		// getDouble already returns 0.0 for NULL; the explicit 0. keeps the primitive at zero
		// rather than trying to hold null.
		workorder.kilometers = rs.getDouble("kilometros");
		if (rs.wasNull()) workorder.kilometers = 0.;
		workorder.vehicle = rs.getString("vehiculo");
		workorder.departmentCode = rs.getString("codigodep");
		workorder.repCode = rs.getDouble("codigorep");
		if (rs.wasNull()) workorder.repCode = null;
		workorder.agentCode = rs.getString("codagente");
		workorder.commission = rs.getDouble("comision");
		if (rs.wasNull()) workorder.commission = null;
		workorder.creditAccount = rs.getString("ctaabono");
		workorder.month = rs.getInt("mes");
		if (rs.wasNull()) workorder.month = null;
		workorder.phone = rs.getString("telefono");
		workorder.payment = rs.getString("pago");
		workorder.number = rs.getDouble("numero");
		if (rs.wasNull()) workorder.number = null;
		workorder.series = rs.getString("serie");
		workorder.invoiceName = rs.getString("nom_fac");
		workorder.invoiceCity = rs.getString("loc_fac");
		workorder.invoiceAddress = rs.getString("dom_fac");
		workorder.invoiceProvince = rs.getString("prov_fac");
		workorder.estimateNumber = rs.getDouble("n_presup");
		if (rs.wasNull()) workorder.estimateNumber = null;
		workorder.postalCodeText = rs.getString("cp");
		workorder.projectNumber = rs.getDouble("n_project");
		if (rs.wasNull()) workorder.projectNumber = null;
		workorder.accountContact = rs.getString("cuenta_con");
		workorder.collectionId = rs.getString("idcobro");
		workorder.paymentMethod = rs.getString("formacobro");
		workorder.observation3Bytes = rs.getBytes("observaci3");
		workorder.entryDate = ResultSetUtils.getDate(rs, "fecha_ent");
		workorder.internalDate = ResultSetUtils.getDate(rs, "fecha_int");
		workorder.invoiceId = rs.getDouble("id_factura");
		if (rs.wasNull()) workorder.invoiceId = null;
		workorder.assigned = rs.getInt("asignado");
		if (rs.wasNull()) workorder.assigned = null;
		workorder.endDate = ResultSetUtils.getDate(rs, "fecha_en");
		workorder.user = rs.getString("usuario");
		workorder.projectSource = rs.getString("s_project");
		workorder.archived = rs.getInt("archivado");
		if (rs.wasNull()) workorder.archived = null;
		workorder.projectId = rs.getInt("id_project");
		if (rs.wasNull()) workorder.projectId = null;
		workorder.started = rs.getInt("comenzado");
		if (rs.wasNull()) workorder.started = null;
		workorder.state = rs.getString("estado");
		workorder.symptomId = rs.getInt("id_sintoma");
		if (rs.wasNull()) workorder.symptomId = null;
		workorder.defectId = rs.getInt("id_defecto");
		if (rs.wasNull()) workorder.defectId = null;
		workorder.numbering = rs.getInt("numerac_take");
		if (rs.wasNull()) workorder.numbering = null;
		workorder.sectionId = rs.getInt("id_seccion");
		if (rs.wasNull()) workorder.sectionId = null;
		workorder.thirdPartyCode = rs.getString("codtercerofac");
		workorder.invoicePostalCode = rs.getString("cp_fac");
		workorder.province = rs.getString("provincia");
		workorder.invoiceTaxId = rs.getString("cif_fac");
		workorder.repairType = rs.getString("tiporep");
		workorder.marked = rs.getInt("marcado");
		if (rs.wasNull()) workorder.marked = null;
		workorder.phone2 = rs.getString("telefono2");
		workorder.cancelled = rs.getInt("anulada");
		if (rs.wasNull()) workorder.cancelled = null;
		workorder.assignedDate = ResultSetUtils.getDate(rs, "fecha_asig");
		workorder.importText = rs.getString("imp");
		workorder.realInterventionBytes = rs.getBytes("interv_real");
		workorder.zone = rs.getString("zona");
		// From here to positionId the reads have no wasNull check, because these fields are
		// primitives.
		workorder.employeeId = rs.getInt("id_emp");
		workorder.rate = rs.getString("tarifa");
		workorder.delivery = rs.getDouble("entrega");
		workorder.change = rs.getDouble("cambio");
		workorder.closureId = rs.getInt("id_cierre");
		workorder.positionId = rs.getInt("id_puesto");
		workorder.vatIncluded = rs.getInt("ivainc");
		if (rs.wasNull()) workorder.vatIncluded = null;
		workorder.modifiedTime = ResultSetUtils.getDate(rs, "f_mod");
		workorder.pot = rs.getDouble("bote");
		if (rs.wasNull()) workorder.pot = null;
		workorder.orderNumber2 = rs.getInt("norden2");
		if (rs.wasNull()) workorder.orderNumber2 = null;
		workorder.deleted = rs.getInt("borrado");
		if (rs.wasNull()) workorder.deleted = null;
		workorder.modifiedDate = ResultSetUtils.getDate(rs, "fecha_mod");
		workorder.exchangeRate = rs.getDouble("cambiomoneda");
		if (rs.wasNull()) workorder.exchangeRate = null;
		workorder.currency = rs.getString("moneda");
		workorder.mixed = rs.getDouble("mixto");
		if (rs.wasNull()) workorder.mixed = null;
		workorder.kitchenOrder = rs.getInt("ordenpcocina");
		if (rs.wasNull()) workorder.kitchenOrder = null;
		workorder.originalClosureId = rs.getInt("id_cierre_orig");
		if (rs.wasNull()) workorder.originalClosureId = null;
		// NULL reads as 0 from getInt, so a NULL flag gives false.
		workorder.pdaConflict = (rs.getInt("pdaconflicto") != 0);
		workorder.collectedAmount = rs.getDouble("importecobrado");
		if (rs.wasNull()) workorder.collectedAmount = null;
		workorder.documentType = rs.getInt("tipodcto");
		if (rs.wasNull()) workorder.documentType = null;
		workorder.servicePartNumber = rs.getInt("n_parte_serv");
		workorder.imported = rs.getInt("importado");
		workorder.payers = rs.getInt("pagadores");
		if (rs.wasNull()) workorder.payers = null;
		workorder.alerted = rs.getInt("sonado");
		workorder.saleType = rs.getInt("tipoventa");
		if (rs.wasNull()) workorder.saleType = null;
		workorder.originalPartNumber = rs.getInt("n_parte_orig");
		workorder.salePoint = rs.getInt("puntoventa");
		if (rs.wasNull()) workorder.salePoint = null;
		workorder.osRead = rs.getInt("leido_os");
		if (rs.wasNull()) workorder.osRead = null;
		workorder.synced = rs.getInt("sinc");
		// Like the other boxed fields, ticketPrintCount, syncId and syncMarketId become null on
		// NULL.
		workorder.ticketPrintCount = rs.getInt("imp_ticket_veces");
		if (rs.wasNull()) workorder.ticketPrintCount = null;
		workorder.syncId = rs.getInt("sinqro_id");
		if (rs.wasNull()) workorder.syncId = null;
		workorder.syncMarketName = rs.getString("sinqro_market_name");
		if (rs.wasNull()) workorder.syncMarketName = null;
		workorder.syncMarketId = rs.getInt("sinqro_market_id");
		if (rs.wasNull()) workorder.syncMarketId = null;
		workorder.locator = rs.getString("localizador");
		if (rs.wasNull()) workorder.locator = null;
		return workorder;
	}

	/**
	 * Decodes one character per byte as ISO-8859-1. A NULL observaci2 leaves the array null, and
	 * then the String constructor throws NullPointerException.
	 */
	public String getObservation2Text() {
		try {
			return new String(observation2Bytes, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Characters outside ISO-8859-1 become '?' bytes, so "€" is stored as a single '?'. A null
	 * argument throws NullPointerException.
	 */
	public WorkOrder setObservation2Text(String s) {
		try {
			observation2Bytes = s.getBytes("ISO-8859-1");
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The IS NULL tests are needed because in SQL a NULL enlazado makes "<> 'S'" unknown, and such
	 * a row would otherwise drop out. A row counts as pending when enlazado is not 'S' and borrado
	 * is 0 or NULL.
	 */
	public static List<WorkOrder> findPending() throws SQLException {
		String whereClause = "(enlazado IS NULL OR enlazado <> 'S') AND (borrado = 0 OR borrado IS NULL) ";
		return findWhere(whereClause);
	}

	/**
	 * Same pending filter as findPending, narrowed to one symptom. The int is added as digits, for
	 * example "id_sintoma = 7".
	 */
	public static List<WorkOrder> findPendingBySymptom(int symptomId) throws SQLException {
		String whereClause = "(enlazado IS NULL OR enlazado <> 'S') AND (borrado = 0 OR borrado IS NULL) AND id_sintoma = " + symptomId;
		return findWhere(whereClause);
	}

	/**
	 * Builds "select `n_parte`,`codcliente`,... from `<table>` where <clause>". With orderBy
	 * "fecha_ent" and limit 10 it adds " order by fecha_ent limit 10". Both are left out when
	 * null, and the where clause is always required.
	 */
	public static List<WorkOrder> select(String whereClause, Iterable<String> parameters, String orderBy, Integer limit) throws SQLException {
		String selectSql = "select ";
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) selectSql += ",";
			selectSql += "`";
			// Doubling any backtick keeps the column name inside its quotes.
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

		// A connection is fetched from Database on every call. This method closes only the
		// statement, not the connection.
		PreparedStatement ps = Database.getConnection().prepareStatement(selectSql);
		try {
			// Values fill the ? markers as strings from index 1 in iteration order, so their count
			// must match the markers in whereClause.
			if (parameters != null) {
				int i = 1;
				for (String s : parameters) {
					ps.setString(i, s);
					i++;
				}
			}

			// The rows are read in full before the statement is closed in the finally block.
			return queryAll(ps);
		} finally {
			ps.close();
		}
	}

	/**
	 * No parameters are bound, so the clause must contain no ? markers.
	 */
	public static List<WorkOrder> findWhere(String whereClause) throws SQLException {
		return findWhereParams(whereClause, null);
	}

	/**
	 * No order or limit is applied, so rows come back in whatever order the database returns them.
	 */
	public static List<WorkOrder> findWhereParams(String whereClause, Iterable<String> parameters) throws SQLException {
		return select(whereClause, parameters, null, null);
	}

	public Date getEntryDate() { return entryDate; }

	public WorkOrder setRepCode(Double repCode) {
		this.repCode = repCode;
		return this;
	}

	/**
	 * done, closed and comment live only in memory, and their setters return void rather than
	 * this.
	 */
	public boolean isDone() {
		return done;
	}

	/** Marked (MARCADO other than 0 or null): the table map shows it highlighted. */
	public boolean isHighlighted() {
		return marked != null && marked.intValue() != 0;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String s) {
		this.comment = s;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public String getLocator() {
		return locator;
	}

	public WorkOrder setLocator(String locator) {
		this.locator = locator;
		return this;
	}

	public double getKilometers() {
		return this.kilometers;
	}

	/**
	 * Only changes the object; fromRow fills this field from kilometros on load.
	 */
	public WorkOrder setKilometers(double kilometers) {
		this.kilometers = kilometers;
		return this;
	}

	public Integer getStarted() {
		return started;
	}

	public WorkOrder setStarted(Integer started) {
		this.started = started;
		return this;
	}

	public String getPostalCodeText() {
		return this.postalCodeText;
	}

	public WorkOrder setPostalCodeText(String postalCodeText) {
		this.postalCodeText = postalCodeText;
		return this;
	}

	public String getAddress() {
		return this.address;
	}

	public WorkOrder setAddress(String address) {
		this.address = address;
		return this;
	}

	public String getState() {
		return this.state;
	}

	/**
	 * state holds the estado column as text, with no check on its value.
	 */
	public WorkOrder setState(String state) {
		this.state = state;
		return this;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public WorkOrder setEndDate(Date endDate) {
		this.endDate = endDate;
		return this;
	}

	public boolean isActive() {
		return this.active;
	}

	/**
	 * active, counter, tag, note, label, remark and hidden, set here and below, are in-memory
	 * only.
	 */
	public WorkOrder setActive(boolean active) {
		this.active = active;
		return this;
	}

	public Date getInvoiceDate() {
		return this.invoiceDate;
	}

	public WorkOrder setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
		return this;
	}

	/**
	 * Returns null unless setBalance was called, since fromRow never sets it.
	 */
	public Double getBalance() {
		return this.balance;
	}

	public WorkOrder setBalance(Double balance) {
		this.balance = balance;
		return this;
	}

	public int getPartNumber() {
		return this.partNumber;
	}

	public WorkOrder setPartNumber(int partNumber) {
		this.partNumber = partNumber;
		return this;
	}

	public int getCounter() {
		return this.counter;
	}

	public WorkOrder setCounter(int counter) {
		this.counter = counter;
		return this;
	}

	public String getClientCode() {
		return this.clientCode;
	}

	public WorkOrder setClientCode(String clientCode) {
		this.clientCode = clientCode;
		return this;
	}

	public String getTag() {
		return this.tag;
	}

	public WorkOrder setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public Integer getSymptomId() {
		return this.symptomId;
	}

	public WorkOrder setSymptomId(Integer symptomId) {
		this.symptomId = symptomId;
		return this;
	}

	public String getNote() {
		return this.note;
	}

	public WorkOrder setNote(String note) {
		this.note = note;
		return this;
	}

	public Integer getSectionId() {
		return this.sectionId;
	}

	public WorkOrder setSectionId(Integer sectionId) {
		this.sectionId = sectionId;
		return this;
	}

	public String getLabel() {
		return this.label;
	}

	public WorkOrder setLabel(String label) {
		this.label = label;
		return this;
	}

	public String getCity() {
		return this.city;
	}

	public WorkOrder setCity(String city) {
		this.city = city;
		return this;
	}

	public String getRemark() {
		return this.remark;
	}

	public WorkOrder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public WorkOrder setRate(String rate) {
		this.rate = rate;
		return this;
	}

	public Integer getNumbering() {
		return this.numbering;
	}

	public WorkOrder setNumbering(Integer numbering) {
		this.numbering = numbering;
		return this;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public WorkOrder setHidden(boolean hidden) {
		this.hidden = hidden;
		return this;
	}

	public boolean isPdaConflict() {
		return this.pdaConflict;
	}

	/**
	 * Overrides the value fromRow took from pdaconflicto, but only in this object.
	 */
	public WorkOrder setPdaConflict(boolean pdaConflict) {
		this.pdaConflict = pdaConflict;
		return this;
	}

	public String getSupplier() {
		return this.supplier;
	}

	public String getProvince() {
		return this.province;
	}

	public WorkOrder setProvince(String province) {
		this.province = province;
		return this;
	}

	public String getSyncMarketName() {
		return this.syncMarketName;
	}

	/**
	 * syncMarketName, syncId and syncMarketId mirror the sinqro_* columns read in fromRow.
	 */
	public WorkOrder setSyncMarketName(String syncMarketName) {
		this.syncMarketName = syncMarketName;
		return this;
	}

	public String getPhone() {
		return this.phone;
	}

	public WorkOrder setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public Double getTotal() {
		return this.total;
	}

	public WorkOrder setTotal(Double total) {
		this.total = total;
		return this;
	}

	public WorkOrder setSyncId(Integer syncId) {
		this.syncId = syncId;
		return this;
	}

	/**
	 * Takes a primitive int that is boxed when stored, so this setter can't reset syncMarketId to
	 * null the way a NULL column does.
	 */
	public WorkOrder setSyncMarketId(int syncMarketId) {
		this.syncMarketId = syncMarketId;
		return this;
	}

}
