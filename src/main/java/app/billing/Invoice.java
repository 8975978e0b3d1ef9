/*
 * Holds one sale row of table p1011997 with its line items from p2011997, loads both through JDBC,
 * clones a sale, and recomputes its money totals. Loading runs through loadById or
 * loadWithOptions, which query both tables. Then fromResultSets builds the header with
 * fromResultSet and appends the matching line rows. recalculate runs three line passes in a fixed
 * order before its totalling loop, because excludeUntaxedLines reads the descuento values that the
 * earlier passes may have set or reset. verifyRecalculation snapshots the stored amounts, calls
 * recalculate, and throws when any amount differs at two decimals.
 */
package app.billing;

import app.core.NumberRounding;
import app.util.TextUtils2;
import db.ResultSetUtils;
import core.AppContext;
import sales.InvoiceNumbering;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Venta guardada en p1011997, con sus líneas de p2011997.
 */
public class Invoice {
	/**
	 * Shared with InvoiceNumbering so that every division here uses the same precision and
	 * rounding as that class.
	 */
	private static final MathContext mathContext = InvoiceNumbering.mathContext;
	/**
	 * Divisor that turns stored percentages into fractions, so that 21 becomes 0.21.
	 */
	private static final BigDecimal hundred = new BigDecimal("100");

	// Columnas de p1011997, incluidas las de sincronización
	public static final String[] columnNames = {
		"n_parte",
		"codcliente",
		"fecha_fac",
		"importe",
		"impocoste",
		"iva",
		"total",
		"enlazado",
		"descuento",
		"nif",
		"localidad",
		"proveedor",
		"observaci",
		"observaci2",
		"tipo",
		"neto",
		"direccion",
		"fecha_fin",
		"lineas",
		"matricula",
		"kilometros",
		"vehiculo",
		"codigodep",
		"codigorep",
		"codagente",
		"comision",
		"ctaabono",
		"mes",
		"telefono",
		"pago",
		"numero",
		"serie",
		"nom_fac",
		"loc_fac",
		"dom_fac",
		"prov_fac",
		"n_presup",
		"cp",
		"n_project",
		"cuenta_con",
		"idcobro",
		"formacobro",
		"observaci3",
		"fecha_ent",
		"fecha_int",
		"id_factura",
		"asignado",
		"fecha_en",
		"usuario",
		"s_project",
		"archivado",
		"id_project",
		"comenzado",
		"estado",
		"id_sintoma",
		"id_defecto",
		"numerac_take",
		"id_seccion",
		"codtercerofac",
		"cp_fac",
		"provincia",
		"cif_fac",
		"tiporep",
		"marcado",
		"telefono2",
		"anulada",
		"fecha_asig",
		"imp",
		"interv_real",
		"zona",
		"id_emp",
		"tarifa",
		"entrega",
		"cambio",
		"id_cierre",
		"id_puesto",
		"ivainc",
		"f_mod",
		"bote",
		"norden2",
		"borrado",
		"fecha_mod",
		"cambiomoneda",
		"moneda",
		"mixto",
		"ordenpcocina",
		"puntoventa",
		"pagadores",
		"sonado",
		"importado",
		"id_cierre_orig",
		"imp_ticket_veces",
		"leido_os",
		"sinc",
		"tipodcto",
		"pdaconflicto",
		"n_parte_orig",
		"n_parte_serv",
		"importecobrado",
		"tipoventa",
		"localizador",
		"tbai_signature_value",
		"sinqro_market_name",
		"tbai_id",
		"sinqro_market_id",
		"sinqro_id",
		"tbai_qr",
		"email",
		"version",
		"__dbsync_uuid",
		"__dbsync_pending_fk_to_uuid",
		"__dbsync_master_pk",
		"__dbsync_seq",
		"__dbsync_dirty",
		"__dbsync_pending_upload",
		"__dbsync_partial",
		"__dbsync_master_partial",
		"__dbsync_uploader_id",
		"__dbsync_inserted_flag",
		"__dbsync_do_not_transfer",
		"__dbsync_uuid_for_id_cierre",
		"__dbsync_uuid_for_id_seccion",
		"__dbsync_uuid_for_id_sintoma",
		"__dbsync_uuid_for_id_factura",
		"conrec",
		"imporec",
		"tipo_documento",
		"tipo_rectificativa",
		"regimen_exportacion"};

	// Columnas de p1011997 sin version ni las de sincronización
	public static final String[] columnNamesBasic = {
		"n_parte",
		"codcliente",
		"fecha_fac",
		"importe",
		"impocoste",
		"iva",
		"total",
		"enlazado",
		"descuento",
		"nif",
		"localidad",
		"proveedor",
		"observaci",
		"observaci2",
		"tipo",
		"neto",
		"direccion",
		"fecha_fin",
		"lineas",
		"matricula",
		"kilometros",
		"vehiculo",
		"codigodep",
		"codigorep",
		"codagente",
		"comision",
		"ctaabono",
		"mes",
		"telefono",
		"pago",
		"numero",
		"serie",
		"nom_fac",
		"loc_fac",
		"dom_fac",
		"prov_fac",
		"n_presup",
		"cp",
		"n_project",
		"cuenta_con",
		"idcobro",
		"formacobro",
		"observaci3",
		"fecha_ent",
		"fecha_int",
		"id_factura",
		"asignado",
		"fecha_en",
		"usuario",
		"s_project",
		"archivado",
		"id_project",
		"comenzado",
		"estado",
		"id_sintoma",
		"id_defecto",
		"numerac_take",
		"id_seccion",
		"codtercerofac",
		"cp_fac",
		"provincia",
		"cif_fac",
		"tiporep",
		"marcado",
		"telefono2",
		"anulada",
		"fecha_asig",
		"imp",
		"interv_real",
		"zona",
		"id_emp",
		"tarifa",
		"entrega",
		"cambio",
		"id_cierre",
		"id_puesto",
		"ivainc",
		"f_mod",
		"bote",
		"norden2",
		"borrado",
		"fecha_mod",
		"cambiomoneda",
		"moneda",
		"mixto",
		"ordenpcocina",
		"puntoventa",
		"pagadores",
		"sonado",
		"importado",
		"id_cierre_orig",
		"imp_ticket_veces",
		"leido_os",
		"sinc",
		"tipodcto",
		"pdaconflicto",
		"n_parte_orig",
		"n_parte_serv",
		"importecobrado",
		"tipoventa",
		"localizador",
		"tbai_signature_value",
		"sinqro_market_name",
		"tbai_id",
		"sinqro_market_id",
		"sinqro_id",
		"tbai_qr",
		"email",
		"conrec",
		"imporec",
		"tipo_documento",
		"tipo_rectificativa",
		"regimen_exportacion"};

public String licensePlate;
public byte[] actualIntervention;
public Double kilometers;
public String zone;
public String vehicle;
public int companyId;
public String departmentCode;
public String tariff;
public Double repairCode;
public double delivery;
public String agentCode;
public double change;
public Double commission;
public int closingId;
public String creditAccount;
public int postId;
public Integer month;
public Date modificationDateTime;
public String phone;
public Double pot;
public String payment;
public Integer orderNumber2;
public Integer number;
public Integer deleted;
public String series;
public Date modifiedDate;
public String invoiceName;
public Double currencyChange;
public String invoiceLocality;
public String currency;
public String invoiceAddress;
public Double mixed;
public String invoiceProvince;
public Integer kitchenOrder;
public Double estimateNumber;
public int salePoint;
public String postalCode;
public Integer payers;
public Double projectNumber;
public int sounded;
public String accountCon;
public int imported;
public String collectionId;
public Integer originalClosingId;
public String collectionMethod;
public Integer ticketPrintCount;
public byte[] observation3;
public Integer readByOs;
public Date entryDate;
public int synced;
public Date internalDate;
public Integer documentType;
public Integer invoiceId;
public boolean pdaConflict;
public int partNumber;
public Integer assigned;
public int originalPartNumber;
public double total;
public Date endDate;
public int servicePartNumber;
public double net;
public String user;
public Double collectedAmount;
public double vat;
public String projectState;
public Integer saleType;
public boolean withRecharge;
public Integer archived;
public String locator;
public double surchargeAmount;
public Integer projectId;
public String tbaiSignature;
public boolean taxFree;
public Integer started;
public String sinqroMarketName;
public boolean vatIncluded;
public String status;
public String tbaiId;
public double discount;
public Integer symptomId;
public Integer sinqroMarketId;
public int type;
public Integer defectId;
public Integer sinqroId;
public RectificationType rectificationType;
public Integer numberingTake;
public String tbaiQr;
/**
 * Default for a sale built in memory; fromResultSet replaces it with whatever
 * InvoiceType.findByCode returns for tipo_documento.
 */
public InvoiceType documentKind = InvoiceType.F2_FACTURA_SIMPLIFICADA;
public Integer sectionId;
public String email;
public int customerId;
public String thirdPartyCode;
public String companyNif;
public Date invoiceDate;
public String invoicePostalCode;
public String companyName;
public double amount;
public String province;
public String companyNameNoSurnames;
public double costAmount;
public String invoiceNameNoSurnames;
public String companySurname1;
public String linked;
public String invoiceSurname1;
public String companySurname2;
public String nif;
public String invoiceSurname2;
/**
 * Not read from or written to the database by the code shown; only copy() carries it over.
 */
public int extraCount;
public String locality;
public String invoiceTaxId;
/**
 * Reset to 0 by every recalculate call.
 */
public double pendingAmount;
public String supplier;
public String repType;
public double pendingTax;
public String observation;
public Integer marked;
/**
 * Set at the start of recalculate from InvoiceNumbering.findReferenceLine and left null when that
 * finds none. applyReferenceTaxes then uses it to decide how the other lines are retyped.
 */
private LineaVenta referenceLine = null;
public String observation2;
public String phone2;
public String address;
public Integer cancelled;
public Date finishDate;
public Date assignedDate;
public Integer lineCount;
public String importText;
	/**
	 * Starts empty and is filled by fromResultSets. recalculate only marks lines as deleted and
	 * never removes them, so list indices stay stable across a recalculation.
	 */
	public List<LineaVenta> lines = new ArrayList<>();

	// Usado en recalcular
	private void applyReferenceTaxes() {
		// Only non-deleted, billable lines that are not a special combination are touched. Deleted
		// and non-billable lines keep their type and discount.
		for (int i = 0; i < lines.size(); i++) {
			LineaVenta line = lines.get(i);
			if (!line.borrada && line.esFacturable() && line.noEsCombinacionEspecial()) {
				// With a reference line, type 3 maps to 13 and type 5 maps to 15, and any other
				// reference type leaves tipoLinea as it is. The reference discount is copied in
				// every case, so a reference at 10 makes each eligible line's descuento 10.
				if (referenceLine != null) {
					if (referenceLine.tipoLinea == 3) {
						line.tipoLinea = 13;
					} else if (referenceLine.tipoLinea == 5) {
						line.tipoLinea = 15;
					}
					line.descuento = referenceLine.descuento;
				} else if (line.esTipoEspecialB()) {
					line.tipoLinea = 0;
					line.descuento = 0;
				}
			}
		}
	}

	// Usado en recalcular
	private void excludeUntaxedLines() {
		for (int i = 0; i < lines.size(); i++) {
			LineaVenta venta = lines.get(i);
			// A combined line is hidden when its pair is missing or carries a zero discount.
			// noDeshacerBorrado is set as well, so the hide is marked as not to be undone.
			if (!venta.borrada && venta.esTipoCombinado()) {
				LineaVenta line1 = InvoiceNumbering.findPairedLine(lines, venta);
				if (line1 == null || line1.descuento == 0) {
					venta.borrada = true;
					venta.noDeshacerBorrado = true;
				}
			}
		}
	}

	/**
	 * Crea una venta a partir de la fila actual del ResultSet (sin sus líneas).
	 */
	public static Invoice fromResultSet(ResultSet rs) throws SQLException {
    Invoice object = new Invoice();
    // For the primitive fields read with getInt, getDouble or getBoolean, JDBC turns SQL NULL into
    // 0 or false. Nullable columns go through the ResultSetUtils readers and boxed fields instead.
    object.partNumber = rs.getInt("n_parte");
    object.customerId = rs.getInt("codcliente");
    object.invoiceDate = ResultSetUtils.readDate(rs,"fecha_fac");
    object.amount = rs.getDouble("importe");
    object.costAmount = rs.getDouble("impocoste");
    object.vat = rs.getDouble("iva");
    object.withRecharge = rs.getBoolean("conrec");
    object.surchargeAmount = rs.getDouble("imporec");
    object.taxFree = rs.getBoolean("regimen_exportacion");
    object.total = rs.getDouble("total");
    object.linked = rs.getString("enlazado");
    object.discount = rs.getDouble("descuento");
    object.nif = rs.getString("nif");
    object.locality = rs.getString("localidad");
    object.supplier = rs.getString("proveedor");
    object.observation = rs.getString("observaci");
    // Stored as raw bytes and decoded as ISO-8859-1, which every Java runtime must support, so the
    // catch below is not reached in practice. A NULL column leaves observation2 null.
    byte[] bytes = rs.getBytes("observaci2");
    if (bytes != null) {
      try {
        object.observation2 =
            new String(bytes, "ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
    }
    object.type = rs.getInt("tipo");
    object.documentKind = InvoiceType.findByCode(rs.getString("tipo_documento"));
    object.rectificationType =
        RectificationType.findByCode(rs.getString("tipo_rectificativa"));
    object.net = rs.getDouble("neto");
    object.address = rs.getString("direccion");
    object.finishDate = ResultSetUtils.readDate(rs,"fecha_fin");
    object.lineCount = ResultSetUtils.readInteger(rs,"lineas");
    object.licensePlate = rs.getString("matricula");
    object.kilometers = ResultSetUtils.readDouble(rs,"kilometros");
    object.vehicle = rs.getString("vehiculo");
    object.departmentCode = rs.getString("codigodep");
    object.repairCode = ResultSetUtils.readDouble(rs,"codigorep");
    object.agentCode = rs.getString("codagente");
    object.commission = ResultSetUtils.readDouble(rs,"comision");
    object.creditAccount = rs.getString("ctaabono");
    object.month = ResultSetUtils.readInteger(rs,"mes");
    object.phone = rs.getString("telefono");
    object.payment = rs.getString("pago");
    object.number = ResultSetUtils.readInteger(rs,"numero");
    object.series = rs.getString("serie");
    object.invoiceName = rs.getString("nom_fac");
    object.invoiceLocality = rs.getString("loc_fac");
    object.invoiceAddress = rs.getString("dom_fac");
    object.invoiceProvince = rs.getString("prov_fac");
    object.estimateNumber = ResultSetUtils.readDouble(rs,"n_presup");
    object.postalCode = rs.getString("cp");
    object.projectNumber = ResultSetUtils.readDouble(rs,"n_project");
    object.accountCon = rs.getString("cuenta_con");
    object.collectionId = rs.getString("idcobro");
    object.collectionMethod = rs.getString("formacobro");
    // Kept as raw bytes with no decoding, unlike observaci2.
    object.observation3 = rs.getBytes("observaci3");
    object.entryDate = ResultSetUtils.readDate(rs,"fecha_ent");
    object.internalDate = ResultSetUtils.readDate(rs,"fecha_int");
    object.invoiceId = ResultSetUtils.readInteger(rs,"id_factura");
    object.assigned = ResultSetUtils.readInteger(rs,"asignado");
    object.endDate = ResultSetUtils.readDate(rs,"fecha_en");
    object.user = rs.getString("usuario");
    object.projectState = rs.getString("s_project");
    object.archived = ResultSetUtils.readInteger(rs,"archivado");
    object.projectId = ResultSetUtils.readInteger(rs,"id_project");
    object.started = ResultSetUtils.readInteger(rs,"comenzado");
    object.status = rs.getString("estado");
    object.symptomId = ResultSetUtils.readInteger(rs,"id_sintoma");
    object.defectId = ResultSetUtils.readInteger(rs,"id_defecto");
    object.numberingTake = ResultSetUtils.readInteger(rs,"numerac_take");
    object.sectionId = ResultSetUtils.readInteger(rs,"id_seccion");
    object.thirdPartyCode = rs.getString("codtercerofac");
    object.invoicePostalCode = rs.getString("cp_fac");
    object.province = rs.getString("provincia");
    // These three billing-name columns, and the empresa_ columns read at the end, are not in
    // columnNames, so the row passed in must carry them too or getString throws SQLException.
    object.invoiceNameNoSurnames = rs.getString("nom_sin_apellidos_fac");
    object.invoiceSurname1 = rs.getString("apellido1_fac");
    object.invoiceSurname2 = rs.getString("apellido2_fac");
    object.invoiceTaxId = rs.getString("cif_fac");
    object.repType = rs.getString("tiporep");
    object.marked = ResultSetUtils.readInteger(rs,"marcado");
    object.phone2 = rs.getString("telefono2");
    object.cancelled = ResultSetUtils.readInteger(rs,"anulada");
    object.assignedDate = ResultSetUtils.readDate(rs,"fecha_asig");
    object.importText = rs.getString("imp");
    object.actualIntervention = rs.getBytes("interv_real");
    object.zone = rs.getString("zona");
    object.companyId = rs.getInt("id_emp");
    object.tariff = rs.getString("tarifa");
    object.delivery = rs.getDouble("entrega");
    object.change = rs.getDouble("cambio");
    object.closingId = rs.getInt("id_cierre");
    object.postId = rs.getInt("id_puesto");
    object.vatIncluded = rs.getBoolean("ivainc");
    object.modificationDateTime = ResultSetUtils.readDate(rs,"f_mod");
    object.pot = ResultSetUtils.readDouble(rs,"bote");
    object.orderNumber2 = ResultSetUtils.readInteger(rs,"norden2");
    object.deleted = ResultSetUtils.readInteger(rs,"borrado");
    object.modifiedDate = ResultSetUtils.readDate(rs,"fecha_mod");
    object.currencyChange = ResultSetUtils.readDouble(rs,"cambiomoneda");
    object.currency = rs.getString("moneda");
    object.mixed = ResultSetUtils.readDouble(rs,"mixto");
    object.kitchenOrder = ResultSetUtils.readInteger(rs,"ordenpcocina");
    object.salePoint = rs.getInt("puntoventa");
    object.payers = ResultSetUtils.readInteger(rs,"pagadores");
    object.sounded = rs.getInt("sonado");
    object.imported = rs.getInt("importado");
    object.originalClosingId = ResultSetUtils.readInteger(rs,"id_cierre_orig");
    object.ticketPrintCount = ResultSetUtils.readInteger(rs,"imp_ticket_veces");
    object.readByOs = ResultSetUtils.readInteger(rs,"leido_os");
    object.synced = rs.getInt("sinc");
    object.documentType = ResultSetUtils.readInteger(rs,"tipodcto");
    object.pdaConflict = rs.getBoolean("pdaconflicto");
    object.originalPartNumber = rs.getInt("n_parte_orig");
    object.servicePartNumber = rs.getInt("n_parte_serv");
    object.collectedAmount = ResultSetUtils.readDouble(rs,"importecobrado");
    object.saleType = ResultSetUtils.readInteger(rs,"tipoventa");
    object.locator = rs.getString("localizador");
    object.tbaiSignature = rs.getString("tbai_signature_value");
    object.sinqroMarketName = rs.getString("sinqro_market_name");
    object.tbaiId = rs.getString("tbai_id");
    object.sinqroMarketId = ResultSetUtils.readInteger(rs,"sinqro_market_id");
    object.sinqroId = ResultSetUtils.readInteger(rs,"sinqro_id");
    object.tbaiQr = rs.getString("tbai_qr");
    object.email = rs.getString("email");
    object.companyNif = rs.getString("empresa_nif");
    object.companyName = rs.getString("empresa_nombre_fact");
    object.companyNameNoSurnames = rs.getString("empresa_nombre_sin_apellidos_fact");
    object.companySurname1 = rs.getString("empresa_apellido1_fact");
    object.companySurname2 = rs.getString("empresa_apellido2_fact");
    return object;
	}

	public static Invoice fromResultSets(ResultSet rsInvoice, ResultSet rsLines) throws SQLException {
		// The header row must already be positioned, as loadWithOptions does with first().
		Invoice factura = fromResultSet(rsInvoice);
		// isBeforeFirst and first need a scrollable result set. A set that was already advanced is
		// read from its current row.
		if (rsLines.isBeforeFirst())
			rsLines.first();
		int partNumber = factura.partNumber;
		// Stops at the first row with a different n_parte, so the lines of one sale must be
		// contiguous. For example, rows for 7, 7 and 8 give part 7 two lines and leave the cursor
		// on the 8.
		while (!ResultSetUtils.isEnd(rsLines) && rsLines.getInt("n_parte") == partNumber) {
			factura.lines.add(LineaVenta.fromResultSet(rsLines));
			rsLines.next();
		}
		return factura;
	}

	public static Invoice loadWithOptions(Connection conn, int partNumber, int flags) throws SQLException {
		// Bit 1 of flags appends FOR UPDATE to both queries, so the sale and line rows stay locked
		// for the rest of the caller's transaction. Other bits are ignored.
		String forUpdateClause = ((flags & 1) != 0) ? "FOR UPDATE" : "";
		// Scroll-insensitive statements are needed because fromResultSets calls first and
		// isBeforeFirst. Both result sets close with their statements, so all reading finishes
		// inside these blocks.
		try (Statement st1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
		ResultSet rsInvoice = st1.executeQuery("SELECT * FROM p1011997 " +
			"WHERE n_parte = " + partNumber + " " + forUpdateClause);
		// An unknown part number throws IllegalArgumentException with no message, before the lines
		// are queried.
		if (!rsInvoice.first()) {
			throw new IllegalArgumentException();
		}
		try (Statement st2 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
		ResultSet rsLines = st2.executeQuery("SELECT * FROM p2011997 " +
			"WHERE n_parte = " + partNumber + " " + forUpdateClause);
		return fromResultSets(rsInvoice, rsLines);
		}
		}
	}

	// Usado en recalcular
	private void clearEmptyTaxLines() {
		for (int i = 0; i < lines.size(); i++) {
			LineaVenta line = lines.get(i);
			// A billable special-A line with no paired line is reset to plain type 0 with no
			// discount. This runs after applyReferenceTaxes, so it can undo a discount that pass
			// copied in.
			if (!line.borrada && line.esFacturable() && line.esTipoEspecialA()) {
				LineaVenta partner = InvoiceNumbering.findPairedLine(lines, line);
				if (partner == null) {
					line.tipoLinea = 0;
					line.descuento = 0;
				}
			}
		}
	}

	public void updateRechargeFlag() {
		for (LineaVenta line : lines) {
			// Only ever turns withRecharge on. A sale whose lines all have a zero surcharge rate
			// keeps whatever flag it already had.
			if (line.porcentajeTipoRec > 0) {
				withRecharge = true;
			}
		}
	}

	public Invoice copy() {
		Invoice clone = new Invoice();
		// These make the clone a new, unlinked sale: part number 0, linked "N", no closing, no
		// invoice id, no NorneRex QR or signature, and no rectification type.
		clone.partNumber = 0;
		clone.linked = "N";
		clone.series = null;
		clone.number = null;
		clone.finishDate = null;
		clone.closingId = 0;
		clone.invoiceId = null;
		clone.projectId = null;
		clone.tbaiId = null;
		clone.tbaiQr = null;
		clone.tbaiSignature = null;
		clone.rectificationType = null;
		clone.lines = new ArrayList<>();
		// Each line is duplicated through LineaVenta.copy, so editing a clone's lines leaves this
		// sale's list alone. Dates and byte arrays below are assigned by reference and stay
		// shared.
		for (LineaVenta line : lines) {
			clone.lines.add(line.copy());
		}
		clone.total = total;
		clone.net = net;
		clone.vat = vat;
		clone.surchargeAmount = surchargeAmount;
		clone.vatIncluded = vatIncluded;
		clone.discount = discount;
		clone.type = type;
		clone.documentKind = documentKind;
		clone.customerId = customerId;
		clone.invoiceDate = invoiceDate;
		clone.amount = amount;
		clone.costAmount = costAmount;
		clone.nif = nif;
		clone.locality = locality;
		clone.supplier = supplier;
		clone.observation = observation;
		clone.observation2 = observation2;
		clone.address = address;
		clone.lineCount = lineCount;
		clone.licensePlate = licensePlate;
		clone.kilometers = kilometers;
		clone.vehicle = vehicle;
		clone.departmentCode = departmentCode;
		clone.repairCode = repairCode;
		clone.agentCode = agentCode;
		clone.commission = commission;
		clone.creditAccount = creditAccount;
		clone.month = month;
		clone.phone = phone;
		clone.payment = payment;
		clone.series = series;
		clone.invoiceName = invoiceName;
		clone.invoiceLocality = invoiceLocality;
		clone.invoiceAddress = invoiceAddress;
		clone.invoiceProvince = invoiceProvince;
		clone.estimateNumber = estimateNumber;
		clone.postalCode = postalCode;
		clone.projectNumber = projectNumber;
		clone.accountCon = accountCon;
		clone.collectionId = collectionId;
		clone.collectionMethod = collectionMethod;
		clone.observation3 = observation3;
		clone.entryDate = entryDate;
		clone.internalDate = internalDate;
		clone.assigned = assigned;
		clone.endDate = endDate;
		clone.user = user;
		clone.projectState = projectState;
		clone.archived = archived;
		clone.started = started;
		clone.status = status;
		clone.symptomId = symptomId;
		clone.defectId = defectId;
		clone.numberingTake = numberingTake;
		clone.sectionId = sectionId;
		clone.thirdPartyCode = thirdPartyCode;
		clone.invoicePostalCode = invoicePostalCode;
		clone.province = province;
		clone.invoiceNameNoSurnames = invoiceNameNoSurnames;
		clone.invoiceSurname1 = invoiceSurname1;
		clone.invoiceSurname2 = invoiceSurname2;
		clone.invoiceTaxId = invoiceTaxId;
		clone.repType = repType;
		clone.marked = marked;
		clone.phone2 = phone2;
		clone.cancelled = cancelled;
		clone.assignedDate = assignedDate;
		clone.importText = importText;
		clone.actualIntervention = actualIntervention;
		clone.zone = zone;
		clone.companyId = companyId;
		clone.tariff = tariff;
		clone.delivery = delivery;
		clone.change = change;
		clone.postId = postId;
		clone.modificationDateTime = modificationDateTime;
		clone.pot = pot;
		clone.orderNumber2 = orderNumber2;
		clone.deleted = deleted;
		clone.modifiedDate = modifiedDate;
		clone.currencyChange = currencyChange;
		clone.currency = currency;
		clone.mixed = mixed;
		clone.kitchenOrder = kitchenOrder;
		clone.salePoint = salePoint;
		clone.payers = payers;
		clone.sounded = sounded;
		clone.imported = imported;
		clone.originalClosingId = originalClosingId;
		clone.ticketPrintCount = ticketPrintCount;
		clone.readByOs = readByOs;
		clone.synced = synced;
		clone.documentType = documentType;
		clone.pdaConflict = pdaConflict;
		clone.originalPartNumber = originalPartNumber;
		clone.servicePartNumber = servicePartNumber;
		clone.collectedAmount = collectedAmount;
		clone.saleType = saleType;
		clone.locator = locator;
		clone.sinqroMarketName = sinqroMarketName;
		clone.sinqroMarketId = sinqroMarketId;
		clone.sinqroId = sinqroId;
		clone.email = email;
		clone.companyNif = companyNif;
		clone.companyName = companyName;
		clone.companyNameNoSurnames = companyNameNoSurnames;
		clone.companySurname1 = companySurname1;
		clone.companySurname2 = companySurname2;
		clone.extraCount = extraCount;
		clone.pendingAmount = pendingAmount;
		clone.pendingTax = pendingTax;
		clone.withRecharge = withRecharge;
		clone.referenceLine = referenceLine;
		return clone;
	}

	public void recalculate(AppContext rc) {
		// The reference line must be found before the three passes, since applyReferenceTaxes
		// reads it.
		referenceLine = InvoiceNumbering.findReferenceLine(lines);

		applyReferenceTaxes();

		clearEmptyTaxLines();

		excludeUntaxedLines();

		// Totals are summed as BigDecimal so that per-line amounts add without binary rounding
		// drift. They become double only at the end.
		BigDecimal decTotal = BigDecimal.ZERO;
		BigDecimal decNeto = BigDecimal.ZERO;
		BigDecimal decImporteIva = BigDecimal.ZERO;
		BigDecimal decImporteRec = BigDecimal.ZERO;

		// Runs before the loop, because withRecharge decides both whether surcharge rates are
		// copied onto lines and whether a surcharge is added.
		updateRechargeFlag();

		for (LineaVenta linea : lines) {
			// Skipped lines keep their stored importe and importeIva untouched.
			// verifyRecalculation relies on this when it compares them by index.
			if (linea.borrada || !linea.esFacturable()) {
				continue;
			}
			
			TaxRate TaxRate = null;
			// Linear search by code in which the first match wins. A line whose codigoIva is null
			// matches nothing.
			for (TaxRate e : rc.taxRates) {
				if (e.code.equals(linea.codigoIva)) {
					TaxRate = e;
					break;
				}
			}
			if (TaxRate == null && !TextUtils2.isBlank(linea.codigoIva) && taxFree) {
				throw new RuntimeException("No se encuentra el tipo de IVA al recalcular la cuenta: " + linea.codigoIva);
			}
			
			// When no rate matches, the line keeps the porcentajeTipoIva it already had.
			if (TaxRate != null) {
				linea.porcentajeTipoIva = TaxRate.rate;
				if (withRecharge) {
					linea.porcentajeTipoRec = TaxRate.surcharge;
				}
			}

			// The two discounts compound, each rounded half-up (mode 4) to
			// InvoiceNumbering.decimalScale. For example, 100 with 10% and then 5% gives 10 off to
			// 90, then 4.50 off to 85.50.
			BigDecimal importe = linea.calcularImporteDecimal(rc);
			BigDecimal porcentajeTipoIva = BigDecimal.valueOf(linea.porcentajeTipoIva)
					.divide(hundred, mathContext);
			BigDecimal discount1 = applyPercentage(rc, importe, BigDecimal.valueOf(linea.descuento));
			importe = importe.subtract(discount1).setScale(InvoiceNumbering.decimalScale(rc), 4);
			BigDecimal discount2 = applyPercentage(rc, importe, BigDecimal.valueOf(linea.descuento2));
			importe = importe.subtract(discount2).setScale(InvoiceNumbering.decimalScale(rc), 4);

			// In the export regime, a price that included VAT is first brought back to net, so 121
			// at 21% becomes 100 before the rate is zeroed below.
			if (linea.ivaIncluido && taxFree) {
				importe = importe.divide(BigDecimal.ONE.add(porcentajeTipoIva), mathContext);
			}
			// Sin IVA ni recargo en régimen de exportación
			if (taxFree) {
				porcentajeTipoIva = BigDecimal.ZERO;
				linea.porcentajeTipoIva = 0;
				linea.porcentajeTipoRec = 0;
			}
			// Stored before VAT is added for lines priced without VAT, and as the gross amount for
			// lines priced with VAT included.
			linea.importe = importe.doubleValue();

			// The paired line carries the combined discount as a negative unit price. In the 100 →
			// 85.50 example that price is -14.50.
			LineaVenta peer = InvoiceNumbering.findPairedLine(lines, linea);
			if (peer != null) {
				peer.precioVentaUnidad = -discount1.add(discount2).doubleValue();
			}

			BigDecimal importeIva;
			BigDecimal neto;
			// VAT is either extracted or added. Included: 121 at 21% gives neto 100 and importeIva
			// 21. Excluded: 100 gives importeIva 21, and importe becomes 121.
			if (linea.ivaIncluido) {
				neto = importe.divide(BigDecimal.ONE.add(porcentajeTipoIva), mathContext);
				importeIva = importe.subtract(neto);
			} else {
				importeIva = importe.multiply(porcentajeTipoIva);
				neto = importe;
				importe = importe.add(importeIva);
			}

			linea.importeIva = importeIva.doubleValue();

			BigDecimal importeRec = BigDecimal.ZERO;
			// The surcharge is taken on neto, not on the VAT-inclusive amount. For example, neto
			// 100 at 5.2% adds 5.20 to importe and to decImporteRec.
			if (withRecharge) {
				importeRec = neto.multiply(BigDecimal.valueOf(linea.porcentajeTipoRec)
						.divide(hundred, mathContext));
				importe = importe.add(importeRec);
			}

			decTotal = decTotal.add(importe);
			decNeto = decNeto.add(neto);
			decImporteIva = decImporteIva.add(importeIva);
			decImporteRec = decImporteRec.add(importeRec);
		}

		if (referenceLine != null) {
			referenceLine.precioVentaUnidad = -BigDecimal.ZERO.add(BigDecimal.ZERO).doubleValue();
		}

		// Only the total is rounded here, half-up to 2 decimals. Net, VAT and surcharge keep the
		// full precision of their sums.
		decTotal = decTotal.setScale(2, 4);

		total = decTotal.doubleValue();
		net = decNeto.doubleValue();
		vat = decImporteIva.doubleValue();
		surchargeAmount = decImporteRec.doubleValue();
		// Any pending amounts are cleared whenever the totals are rebuilt.
		pendingAmount = 0;
		pendingTax = 0;
	}

	/**
	 * Compara contra los datos actualmente guardados de la instancia
 * los que se calcula que deberían tener después de su recalculación.
	 */
	public void verifyRecalculation(AppContext rc) {
		// Guardar valores actuales
		double origTotal = total;
		// Header amounts and the surcharge flag are captured before recalculate overwrites them in
		// place.
		double origNeto = net;
		double origImporteIva = vat;
		double origImporteRec = surchargeAmount;
		boolean conrec = withRecharge;
		// Per-line amounts are kept by position, which stays valid because recalculate never adds
		// or removes list entries.
		List<Double> origImportes = new ArrayList<>();
		List<Double> origImporteIvas = new ArrayList<>();
		for (LineaVenta ln : lines) {
			origImportes.add(ln.importe);
			origImporteIvas.add(ln.importeIva);
		}
		// Recalcular
		recalculate(rc);
		// Verificar que coinciden
		if (NumberRounding.round(origTotal, 2) != NumberRounding.round(total, 2)) {
			throw new IllegalArgumentException("venta.total no coincide con despues de recalcular, antes: " + origTotal + ", despues: " + total);
		} else if (NumberRounding.round(origNeto, 2) != NumberRounding.round(net, 2)) {
			throw new IllegalArgumentException("venta.neto no coincide con despues de recalcular, antes: " + origNeto + ", despues: " + net);
		} else if (NumberRounding.round(origImporteIva, 2) != NumberRounding.round(vat, 2)) {
			throw new IllegalArgumentException("venta.importeIva no coincide con despues de recalcular, antes: " + origImporteIva + ", despues: " + vat);
		} else if (NumberRounding.round(origImporteRec, 2) != NumberRounding.round(surchargeAmount, 2)) {
			// A surcharge mismatch is tolerated only when recharge was off beforehand and the
			// stored surcharge was exactly 0.
			if (conrec || origImporteRec != 0) {
				throw new IllegalArgumentException("venta.importeRecargoEquivalencia no coincide con despues de recalcular, antes: " + origImporteRec + ", despues: " + surchargeAmount);
			}
		}
		// Lines are compared after the header, and the first mismatching line stops the check with
		// its description in the message.
		for (int i = 0; i < lines.size(); i++) {
			if (NumberRounding.round(origImportes.get(i), 2) != NumberRounding.round(lines.get(i).importe, 2)) {
				throw new IllegalArgumentException("linea.importe no coincide con despues de recalcular, descripcion: "
						+ lines.get(i).descripcion + ", antes: " + origImportes.get(i) + ", despues: " + lines.get(i).importe);
			} else if (NumberRounding.round(origImporteIvas.get(i), 2) != NumberRounding.round(lines.get(i).importeIva, 2)) {
				throw new IllegalArgumentException("linea.importeIva no coincide con despues de recalcular, descripcion: "
						+ lines.get(i).descripcion + ", antes: " + origImporteIvas.get(i) + ", despues: " + lines.get(i).importeIva);
			}
		}
	}

	private static BigDecimal applyPercentage(AppContext rc, BigDecimal bigDecimal, BigDecimal discount) {
		// Returns amount × percent / 100, rounded half-up to InvoiceNumbering.decimalScale. For
		// example, 90 at 5 gives 4.50 when that scale is 2.
		return bigDecimal.multiply(discount.divide(hundred, mathContext), mathContext)
				.setScale(InvoiceNumbering.decimalScale(rc), 4);
	}

	public static Invoice loadById(Connection conn, int id) throws SQLException {
		// Flags 0 means a plain read with no FOR UPDATE lock.
		return loadWithOptions(conn, id, 0);
	}

	public boolean isSimplifiedInvoice() {
		// Also requires that isMultiPart be false, so a sale with customer 5 that is not archived
		// is not simplified even with the F2 kind.
		return this.documentKind == InvoiceType.F2_FACTURA_SIMPLIFICADA && !isMultiPart();
	}

	public boolean hasCustomer() {
		// Customer ids 0 and 1 both count as having no customer.
		return this.customerId > 1;
	}

	public boolean isMultiPart() {
		// A null archived value counts as not archived, so only an archived value of exactly 1
		// turns this off for a sale whose customer id is above 1.
		return this.customerId > 1 && !Objects.equals(this.archived, Integer.valueOf(1));
	}
}
