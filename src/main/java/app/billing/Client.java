/*
 * Turns a row of table cl011997 into a Client whose public fields each hold one column, read by
 * column label. findById runs a SELECT keyed on id, moves to the first row and passes the open
 * ResultSet to fromResultSet, which maps it without moving the cursor. Nullable numeric and date
 * columns go through ResultSetUtils into boxed fields, while text uses getString and a few
 * integers use primitive getInt. The columns array repeats allColumns without version and the
 * __dbsync_ bookkeeping columns.
 */
package app.billing;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import db.ResultSetUtils;

// Tabla cl011997
public class Client {

    /**
     * Every column of the table, including version and the __dbsync_ columns; columns below keeps
     * the same order with those dropped.
     */
    public static final String[] allColumns = {"id", "codiclient", "codiemp", "nombre", "contacto", "direccion", "localidad", "provincia", "telefono", "fax", "cif", "cp", "codarti", "tipo", "coddescu", "descuento", "codpago", "formapago", "numtalon", "banco", "cod_cont", "cuenta", "pais", "nbanco", "telefono2", "telefono3", "tel1", "tel2", "tel3", "nom_fac", "dom_fac", "loc_fac", "prov_fac", "cuenta_con", "idcobro", "tipoprov", "email", "idpago", "comision", "predeter", "obser", "comismanual", "dcto_cpra", "cobrar_cte", "bloq", "agenda", "id_emp", "tarifa", "siempre", "clave", "oculta", "imagen", "puestos", "tarjeta", "cp_fac", "nofacttickcredito", "esusu", "f_mod", "borrado", "fecha_mod", "conrec", "cajon", "ptosventa", "encao", "numero_socio", "web_token", "nom_sin_apellidos_fac", "apellido1_fac", "apellido2_fac", "colorletras", "colorfondo", "paisnif", "fechaentrada", "version", "__dbsync_uuid", "__dbsync_pending_fk_to_uuid", "__dbsync_master_pk", "__dbsync_seq", "__dbsync_dirty", "__dbsync_pending_upload", "__dbsync_partial", "__dbsync_master_partial", "__dbsync_uploader_id", "__dbsync_inserted_flag", "__dbsync_do_not_transfer", "internal_use", "regimen_exportacion", "tipo_documento"};
    public static final String[] columns = {"id", "codiclient", "codiemp", "nombre", "contacto", "direccion", "localidad", "provincia", "telefono", "fax", "cif", "cp", "codarti", "tipo", "coddescu", "descuento", "codpago", "formapago", "numtalon", "banco", "cod_cont", "cuenta", "pais", "nbanco", "telefono2", "telefono3", "tel1", "tel2", "tel3", "nom_fac", "dom_fac", "loc_fac", "prov_fac", "cuenta_con", "idcobro", "tipoprov", "email", "idpago", "comision", "predeter", "obser", "comismanual", "dcto_cpra", "cobrar_cte", "bloq", "agenda", "id_emp", "tarifa", "siempre", "clave", "oculta", "imagen", "puestos", "tarjeta", "cp_fac", "nofacttickcredito", "esusu", "f_mod", "borrado", "fecha_mod", "conrec", "cajon", "ptosventa", "encao", "numero_socio", "web_token", "nom_sin_apellidos_fac", "apellido1_fac", "apellido2_fac", "colorletras", "colorfondo", "paisnif", "fechaentrada", "internal_use", "regimen_exportacion", "tipo_documento"};
    /**
     * Filled from tel1, tel2 and tel3; these are separate from phone2 and phone3, which come from
     * telefono2 and telefono3.
     */
    public String contactPhone1, contactPhone2, contactPhone3;
    public String billingName;
    public String billingAddress;
    public String billingTown;
    public String billingProvince;
    public String accountContact;
    public String collectionId, supplierType, email, paymentId;
    public Double commission;
    public String defaultFlag, notes;
    public Integer manualCommission;
    public Double purchaseDiscount;
    public Integer chargeFlag;
    public String blocked;
    /**
     * Primitive ints read with getInt, so by JDBC rules a NULL agenda or id_emp becomes 0 and
     * cannot be told apart from a stored 0.
     */
    public int agenda, employeeId;
    public String tariff, always, password, hidden, image;
    /**
     * Primary key, from the id column; findById looks rows up by this value.
     */
    public int clientId;
    public String posts, clientCode, card, employeeCode, billingPostalCode, name;
    public Integer noTicketCredit;
    public String contact;
    public Integer isUser;
    public String address;
    /**
     * From f_mod; modificationDate below is filled from the separate fecha_mod column, so the two
     * can hold different dates.
     */
    public Date modifiedOn;
    public String town;
    public Integer deleted;
    public String province;
    public Date modificationDate;
    public String phone;
    public Integer surchargeFlag;
    public String fax;
    public String cashDrawer;
    public String taxId;
    public String salePoints;
    public String postalCode;
    public Integer articleCode;
    public String type;
    public Integer discountCode;
    public Double discount;
    public Integer paymentCode;
    public String paymentMethod;
    /**
     * Read from numtalon as a nullable Double, not as a string.
     */
    public Double checkNumber;
    public String bank;
    public String accountingCode;
    public String account;
    public String country;
    public String bankName, phone2, phone3;
    /**
     * billingNameNoSurname comes from nom_sin_apellidos_fac, backgroundColor from colorfondo and
     * taxCountry from paisnif.
     */
    public String billingSurname1,          // apellido1_fac
            billingSurname2,          // apellido2_fac
            billingNameNoSurname, textColor,  // colorletras
            backgroundColor, taxCountry;
    public Date entryDate;
    public Integer encao;
    public String memberNumber;      // numero_socio
    public String webToken;          // web_token
    /**
     * Never null once fromResultSet has run: a NULL internal_use is stored as false.
     */
    public Boolean internalUse;

    /**
     * Reads the row the cursor is already on, so the caller must have called next() first. Each
     * value is fetched by label, so the order of the assignments does not matter, but a label
     * missing from the result makes the JDBC getter throw SQLException.
     */
    public static Client fromResultSet(ResultSet rs) throws SQLException {
        Client c = new Client();
        c.clientId = rs.getInt("id");
        c.clientCode = rs.getString("codiclient");
        c.employeeCode = rs.getString("codiemp");
        c.name = rs.getString("nombre");
        c.contact = rs.getString("contacto");
        c.address = rs.getString("direccion");
        c.town = rs.getString("localidad");
        c.province = rs.getString("provincia");
        c.phone = rs.getString("telefono");
        c.fax = rs.getString("fax");
        c.taxId = rs.getString("cif");
        c.postalCode = rs.getString("cp");
        // Boxed fields like this one are filled through ResultSetUtils helpers, whereas agenda and
        // id_emp use rs.getInt, which turns NULL into 0.
        c.articleCode = ResultSetUtils.getNullableInt(rs, "codarti");
        c.type = rs.getString("tipo");
        c.discountCode = ResultSetUtils.getNullableInt(rs, "coddescu");
        c.discount = ResultSetUtils.getNullableDouble(rs, "descuento");
        c.paymentCode = ResultSetUtils.getNullableInt(rs, "codpago");
        c.paymentMethod = rs.getString("formapago");
        c.checkNumber = ResultSetUtils.getNullableDouble(rs, "numtalon");
        c.bank = rs.getString("banco");
        c.accountingCode = rs.getString("cod_cont");
        c.account = rs.getString("cuenta");
        c.country = rs.getString("pais");
        c.bankName = rs.getString("nbanco");
        c.phone2 = rs.getString("telefono2");
        c.phone3 = rs.getString("telefono3");
        c.contactPhone1 = rs.getString("tel1");
        c.contactPhone2 = rs.getString("tel2");
        c.contactPhone3 = rs.getString("tel3");
        c.billingName = rs.getString("nom_fac");
        c.billingAddress = rs.getString("dom_fac");
        c.billingTown = rs.getString("loc_fac");
        c.billingProvince = rs.getString("prov_fac");
        c.accountContact = rs.getString("cuenta_con");
        c.collectionId = rs.getString("idcobro");
        c.supplierType = rs.getString("tipoprov");
        c.email = rs.getString("email");
        c.paymentId = rs.getString("idpago");
        c.commission = ResultSetUtils.getNullableDouble(rs, "comision");
        c.defaultFlag = rs.getString("predeter");
        c.notes = rs.getString("obser");
        c.manualCommission = ResultSetUtils.getNullableInt(rs, "comismanual");
        c.purchaseDiscount = ResultSetUtils.getNullableDouble(rs, "dcto_cpra");
        c.chargeFlag = ResultSetUtils.getNullableInt(rs, "cobrar_cte");
        c.blocked = rs.getString("bloq");
        c.agenda = rs.getInt("agenda");
        c.employeeId = rs.getInt("id_emp");
        c.tariff = rs.getString("tarifa");
        c.always = rs.getString("siempre");
        c.password = rs.getString("clave");
        c.hidden = rs.getString("oculta");
        c.image = rs.getString("imagen");
        c.posts = rs.getString("puestos");
        c.card = rs.getString("tarjeta");
        c.billingPostalCode = rs.getString("cp_fac");
        c.noTicketCredit = ResultSetUtils.getNullableInt(rs, "nofacttickcredito");
        c.isUser = ResultSetUtils.getNullableInt(rs, "esusu");
        c.modifiedOn = ResultSetUtils.getNullableDate(rs, "f_mod");
        c.deleted = ResultSetUtils.getNullableInt(rs, "borrado");
        c.modificationDate = ResultSetUtils.getNullableDate(rs, "fecha_mod");
        c.surchargeFlag = ResultSetUtils.getNullableInt(rs, "conrec");
        c.cashDrawer = rs.getString("cajon");
        c.salePoints = rs.getString("ptosventa");
        c.encao = ResultSetUtils.getNullableInt(rs, "encao");
        c.memberNumber = rs.getString("numero_socio");
        c.webToken = rs.getString("web_token");
        c.billingNameNoSurname = rs.getString("nom_sin_apellidos_fac");
        c.billingSurname2 = rs.getString("apellido2_fac");
        c.billingSurname1 = rs.getString("apellido1_fac");
        c.backgroundColor = rs.getString("colorfondo");
        c.taxCountry = rs.getString("paisnif");
        c.textColor = rs.getString("colorletras");
        c.entryDate = ResultSetUtils.getNullableDate(rs, "fechaentrada");
        // The check below replaces a null from the boolean helper with false, so callers can unbox
        // internalUse without a NullPointerException.
        c.internalUse = ResultSetUtils.getNullableBoolean(rs, "internal_use");
        if (c.internalUse == null) {
            c.internalUse = false;
        }
        return c;
    }

    /**
     * Looks up one client by primary key and maps only the first row returned. When no row matches
     * it throws IllegalArgumentException with no message rather than SQLException, so a caller
     * that catches only SQLException will see it propagate.
     */
    public static Client findById(Connection con, int id) throws SQLException {
        // try-with-resources closes the ResultSet and then the Statement on every exit, including
        // the not-found throw; the Connection stays open and belongs to the caller.
        try (Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM cl011997 WHERE id = " + id)) {
            // next() moves to the first row and returns false when the result is empty.
            if (!rs.next()) {
                throw new IllegalArgumentException();
            }
            // Mapping happens here, before the resources close, so the returned Client holds
            // values already read out of the row.
            return fromResultSet(rs);
        }
    }
}
