/*
 * Turns a sale (a p1 row) or a v1 invoice into an alta or anulación billing record. Each builder
 * reads the sale, company and customer rows and checks them, links the record to the last stored
 * record of its chain through loadChainInfo, and hashes it. It then stores the record's XML in
 * aeat_registros_facturacion with state SIN_SUBIR. Both builders switch off autocommit and take
 * the MySQL named lock 'aeat' through acquireLock, then release it through closeConnection, so
 * reading the chain tail and inserting the next link happen under one lock. init must run before
 * startWorkers, because it creates the sender workers that startWorkers starts. canIssueInvoices
 * gates issuing on the shared licence state and on the print templates.
 */
package weltetor;

import app.core.Launcher;
import app.core.SharedLicense;
import app.core.TemplateLoader;

import sales.InvoiceLine;

import app.config.AppInfo;
import cf.LockHandle;

import app.log.ErrorLog;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.Policy;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.token.PatchedKeyStoreSignatureToken;
import eu.europa.esig.dss.spi.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import app.model.ConstantTable;
import app.util.DateUtils2;
import app.util.NifValidator;
import app.util.TextUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.apache.commons.lang3.time.FastDateFormat;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.x3y.ainformes.template.Template;

import app.billing.AeatContext;
import app.billing.InvoiceType;
import app.billing.Invoice;
import app.billing.LineaVenta;
import app.billing.ParametroSimple;
import app.billing.RecordType;
import app.billing.RectificationType;
import app.billing.RegistroEstado;

import db.ConnectionUtils;
import db.ResultSetUtils;

import core.AppContext;
import com.bratatix.tpvand2.BuildFlags;

import td.TemplateValidator;

import synora.taxreporting.aeat.AeatEntorno;
import synora.taxreporting.aeat.AeatModalidad;
import synora.taxreporting.aeat.xmlschema.RechazoPrevioType;
import synora.taxreporting.aeat.xmlschema.TipoFacturaType;
import synora.taxreporting.aeat.xmlschema.TipoHuellaType;
import synora.taxreporting.aeat.xmlschema.TipoRectificativaType;

import ud.AltaSender;
import ud.AnulacionSender;
import ud.CancelSender;
import ud.ConsultaSender;
import ud.SubsanacionSender;

import vd.AltaRecord;
import vd.AnulacionRecord;
import vd.ChainInfo;
import vd.ExemptionType;
import vd.GeneratedAt;
import vd.IdType;
import vd.InvoiceIdentifier;
import vd.InvoiceRef;
import vd.OperationType;
import vd.OtherId;
import vd.PreviousRecord;
import vd.Recipient;
import vd.RectificationAmounts;
import vd.SoftwareInfo;
import vd.TaxBreakdown;
import vd.TaxSubjection;

import enrollment.CompanyNameNormalizer;
import enrollment.KeyStoreInfo;

/**
 * Holds the per-application state for the billing records: the signing certificate, the sender
 * workers, the licence flags and the template status. One instance is built per AppContext.
 */
public class WeltetorService {
  /**
   * Supplies settings, licence data and connections to every method; buildSoftwareInfo,
   * loadChainInfo and the inserts all read the installation uuid and licence key through it.
   */
  AppContext context;

  // Creacion de lock del objeto
  public static final LockHandle generationLock = new LockHandle();
  /**
   * Both locks are static, so they are shared by every instance in the process; generationLock is
   * released at the end of each successful record build.
   */
  public static final LockHandle validationLock = new LockHandle();

  /**
   * The year, day and day_hour names of the three nested directories built by buildXmlFile;
   * FastDateFormat instances may be shared between threads, so they are static.
   */
  private static final FastDateFormat yearFormat  = FastDateFormat.getInstance("yyyy");
  private static final FastDateFormat dayFormat   = FastDateFormat.getInstance("yyyy-MM-dd");
  private static final FastDateFormat hourFormat  = FastDateFormat.getInstance("yyyy-MM-dd_HH");

  /**
   * Prefix of each XML file name; seconds resolution plus scope, key, environment, type and id
   * keep names apart within one hour directory.
   */
  private static final FastDateFormat timestampFormat = FastDateFormat.getInstance("yyyy-MM-dd_HH-mm-ss");
  /**
   * Set by init from AeatCertificate; null when loading fails or when a test certificate is found
   * outside test mode. signXml reads it.
   */
  public KeyStoreInfo signingConfig;
  /**
   * The sender fields stay null until init creates them, so startWorkers fails if it is called
   * first.
   */
  AltaSender altaSender;
  AnulacionSender anulacionSender;
  public ConsultaSender consultaSender;
  SubsanacionSender subsanacionSender;
  CancelSender cancelSender;

  /**
   * Local switch that, with isWeltetorActive, lets the shared licence check be skipped;
   * startWorkers also requires it before it starts the correction and status workers.
   */
  public boolean weltetorEnabled = false;
  /**
   * Read by validateTemplates before any template file is checked; when false, issuing is refused
   * and currentTemplate names the failing template in the message.
   */
  public boolean templatesValid = true;
  public String currentTemplate = "";
  /**
   * Filled by SharedLicense.isLicenseValid from tryLock; canIssueInvoices reads its "imp" entry.
   */
  public final Map<String, String> weltetorLockMap = new HashMap<String, String>();

  /**
   * Stores only the context; certificates, uuid and workers come later from init.
   */
  public WeltetorService(AppContext context) {
    this.context = context;
  }

  /**
   * Loads one named print template and runs TemplateValidator on it; a validator exception is
   * logged and counts as invalid. With showFatalError the Launcher shows a blocking message naming
   * the template.
   */
  private boolean validateTemplate(String name, boolean showFatalError) {
    // The printer type setting is passed to the loader, so the variant checked depends on the
    // configured printer.
    byte[] tpl = TemplateLoader.loadTemplate(context, name + ".xml", context.settings.printerType.getValorEntero());
    boolean validTemplate = true;
    // A template that cannot be found returns null and is left as valid; only templates that exist
    // are validated.
    if (tpl != null) { // Null si no se encuentra la plantilla
      Template template = Template.fromXmlContents(TextUtils2.decodeUtf8(tpl));
      try {
        boolean isDocumentoValido;
        // Names containing "solotexto" are validated with the flag set to true and all others with
        // false, so text-only and A4 variants get different checks.
        if (name.contains("solotexto")) {
          isDocumentoValido = TemplateValidator.validate(template, true);
        }
        else{
          isDocumentoValido = TemplateValidator.validate(template, false);
        }
        if (!isDocumentoValido) {
          validTemplate = false;
        }
      }
      catch(Exception ex) {
        ErrorLog.e("Error validando plantilla para VERI*FACTU", ex);
        validTemplate = false;
      }
      // The message is shown only for a template that was found and failed; the method returns
      // false whether or not it is shown.
      if (!validTemplate && showFatalError) {
        Launcher.launch("La plantilla " + name + " no es valida, no contiene el QR VERI*FACTU o los datos de impresion del QR han sido manipulados. Restaure la plantilla de impresión por defecto. No se pueden emitir facturas hasta que no se resuelva el problema.");
      }
    }
    return validTemplate;
  }

  /**
   * Fills the producer and software identity put into every alta and anulación record. The name,
   * the two-letter id and installationId are derived from build flags, the licence and settings;
   * the other fields are constants.
   */
  private SoftwareInfo buildSoftwareInfo() {
    SoftwareInfo swinfo = new SoftwareInfo();
    swinfo.producerName = "EXAMPLE SOFTWARE COMPANY";
    swinfo.producerNif = "B00000000";
    swinfo.producerId = null;
    swinfo.softwareName = AppInfo.name;
    // The app name gets " WINDOWS" or " ANDROID" appended; builds with neither flag keep the bare
    // name.
    if (BuildFlags.windows) {
      swinfo.softwareName += " WINDOWS";
    }
    else if (BuildFlags.android) {
      swinfo.softwareName += " ANDROID";
    }
    String softwareId;
    // The first matching branch wins. kiosk is tested before every other flag, and the Windows and
    // Android pairs are tested before the pos pairs. For example, a build with waiter, windows and
    // pos set gets "WW", not "WP".
    if (BuildFlags.kiosk) {
      softwareId = "KW";
    }
    else if (BuildFlags.waiter && BuildFlags.windows) {
      softwareId = "WW";
    }
    else if (BuildFlags.waiter && BuildFlags.android) {
      softwareId = "WA";
    }
    else if (BuildFlags.self && BuildFlags.windows) {
      softwareId = "SW";
    }
    else if (BuildFlags.self && BuildFlags.android) {
      softwareId = "SA";
    }
    else if (BuildFlags.express && BuildFlags.windows) {
      softwareId = "EW";
    }
    else if (BuildFlags.express && BuildFlags.android) {
      softwareId = "EA";
    }
    else if (BuildFlags.yard && BuildFlags.windows) {
      softwareId = "YW";
    }
    else if (BuildFlags.yard && BuildFlags.android) {
      softwareId = "YA";
    }
    else if (BuildFlags.lite && BuildFlags.windows) {
      softwareId = "LW";
    }
    else if (BuildFlags.lite && BuildFlags.android) {
      softwareId = "LA";
    }
    else if (BuildFlags.waiter && BuildFlags.pos) {
      softwareId = "WP";
    }
    else if (BuildFlags.self && BuildFlags.pos) {
      softwareId = "SP";
    }
    else if (BuildFlags.yard && BuildFlags.pos) {
      softwareId = "YP";
    }
    else if (BuildFlags.express && BuildFlags.pos) {
      softwareId = "EP";
    }
    else if (BuildFlags.lite && BuildFlags.pos) {
      softwareId = "LP";
    }
    else {
      softwareId = "";
    }
    // A build that matches no branch cannot produce records at all, because both builders call
    // this method and the exception propagates to their rollback path.
    if (softwareId.equals("")) {
      throw new RuntimeException("Error IdSistemaInformatico vacío");
    }

    swinfo.softwareId = softwareId;
    swinfo.softwareVersion = AppInfo.version;
    // Joins licence key, edition and installation uuid with underscores, for example key K1,
    // edition 2 and uuid 00000abc give "K1_2_00000abc"; the uuid part is empty until
    // ensureInstallationUuid has run.
    swinfo.installationId = context.license.key + "_" + context.license.edition + "_" + context.settings.uuidParam.getValor();
    swinfo.multipleUse = true;
    swinfo.thirdPartyLicense = false;
    swinfo.limitedUse = false;
    return swinfo;
  }

  /**
   * Finds the newest stored record of the same chain and returns it as the link for the next
   * record. position is the found orden_encadenamiento, or 0 when the chain is empty, and callers
   * store position+1.
   */
  private RecordBatchItem loadChainInfo(Connection conn, int ptoVenta, String clavepaso, AeatEntorno entorno, AeatContext empresa) throws SQLException {
    RecordBatchItem item = new RecordBatchItem();
    item.item = new ChainInfo();

    // The chain is keyed by point of sale, installation uuid, licence key (clave_paso) and
    // environment together; a change in any of them starts a new chain whose first record has
    // isFirst set.
    try (Statement st = conn.createStatement()) {
      //filtramos tambien por el entorno
      ResultSet rs = st.executeQuery("SELECT n_parte, id_factura, fecha_expedicion, numero, serie, huella, orden_encadenamiento " +
        "FROM aeat_registros_facturacion " +
        "WHERE puntoventa = " + ptoVenta + " " +
        "AND uuid_instalacion = " + ConnectionUtils.quote(context.settings.uuidParam.getValor()) + " " +
        "AND clave_paso = " + ConnectionUtils.quote(clavepaso) + " " +
        "AND entorno = " + ConnectionUtils.quote(entorno.id) +
        "ORDER BY orden_encadenamiento DESC LIMIT 1 ");
      // Only the row with the highest orden_encadenamiento is read, so the previous link is the
      // last one inserted by the builders.
      if (rs.first()) {
        String nif = "";
        Date date = null;
        String number = null;
        String hash = null;

        // The previous issuer NIF comes from the linked p1 row, and when id_factura is also set
        // the v1 row overrides it. A missing linked row throws, which aborts the builder and rolls
        // back when it owns the transaction.
        if (rs.getString("n_parte") != null) {
          int nParte = rs.getInt("n_parte");
          try (Statement st2 = conn.createStatement()) {
            ResultSet rs2 = st2.executeQuery("SELECT empresa_nif FROM p1011997 WHERE n_parte = " + nParte);

            if (rs2.first()) {
              nif = rs2.getString("empresa_nif");
            }
            else {
              throw new IllegalStateException("Registro anterior para encadenar no encontrado en p1011997");
            }
          }
        }
        if (rs.getString("id_factura") != null) {
          int idFactura = rs.getInt("id_factura");
          try (Statement st2 = conn.createStatement()) {
            ResultSet rs2 = st2.executeQuery("SELECT empresa_nif FROM v1011997 WHERE id = " + idFactura);
            if (rs2.first()) {
              nif = rs2.getString("empresa_nif");
            }
            else {
              throw new IllegalStateException("Registro anterior para encadenar no encontrado en v1011997");
            }
          }
        }
            date = ResultSetUtils.getDate(rs, "fecha_expedicion");
            number = rs.getString("serie") + "/" + rs.getInt("numero");
            hash = rs.getString("huella");

        item.item.isFirst = false;
        item.item.previousRecord = new PreviousRecord();
        // The NIF gets the company country prefix and is then validated, so an invalid stored NIF
        // stops the new record from being built.
        item.item.previousRecord.nif = NifValidator.requireValidNif(TextUtils2.withCountryPrefix(nif, empresa.country));
        item.item.previousRecord.date = date;
        item.item.previousRecord.number = number;
        item.item.previousRecord.hash = hash;

        // The caller adds one to this value; for example a tail at 41 makes the new record 42.
        item.position = rs.getInt("orden_encadenamiento");
      }
      else {
        // With no prior record the next record is stored with orden_encadenamiento 1.
        item.item.isFirst = true;
        item.position = 0;
      }
    }

    return item;
  }

  /**
   * Produces an enveloped XAdES baseline-B signature over the given XML bytes with SHA-256, the
   * configured certificate, its chain and a fixed signature policy. Any failure is logged and
   * rethrown as a RuntimeException.
   */
  static private byte[] signXml(byte[] contents, KeyStoreInfo config, Date signingDate) {
      try {
        // The key store is opened with an empty password, and the key used later is looked up by
        // config.alias.
        PatchedKeyStoreSignatureToken signingToken = new PatchedKeyStoreSignatureToken(config.keyStore, new KeyStore.PasswordProtection(new char[0]));

        DSSDocument toSignDocument = new InMemoryDocument(contents);

        XAdESSignatureParameters signatureParameters = new XAdESSignatureParameters();
        signatureParameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
        signatureParameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        signatureParameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        signatureParameters.setSigningCertificate(new CertificateToken(config.certificate));
        // Each chain entry is cast to X509Certificate, so a chain holding any other certificate
        // type makes signing fail.
        CertificateToken[] chain = new CertificateToken[config.certificateChain.length];
        for (int i = 0; i < config.certificateChain.length; i++) {
          chain[i] = new CertificateToken((X509Certificate) config.certificateChain[i]);
        }
        signatureParameters.setCertificateChain(chain);
        // The signing date is the record's generation time passed in by the builders, so the
        // signature and the record carry the same instant.
        signatureParameters.bLevel().setSigningDate(signingDate);
        signatureParameters.setEn319132(false);

        {
          // Politica de firma de la AEAT
          Policy policy = new Policy();
          // The policy id, URI and digest are fixed values; the digest is written as hex and
          // converted to bytes.
          policy.setId("urn:oid:2.16.724.1.3.1.1.2.1.9");
          policy.setSpuri("https://sede.administracion.gob.es/politica_de_firma_anexo_1.pdf");
          policy.setDigestAlgorithm(DigestAlgorithm.SHA256);
          policy.setDigestValue(ByteUtils.fromHexString("0e4c764779ccbfc916a3b892021fbfd5243bd217ec78e11a41ba499d4464fa98"));
          signatureParameters.bLevel().setSignaturePolicy(policy);
        }

        CommonCertificateVerifier commonCertificateVerifier = new CommonCertificateVerifier();
        XAdESService service = new XAdESService(commonCertificateVerifier);
        // DSS signs in three steps: compute the bytes to sign, sign them with the token's private
        // key, then embed the signature value into the document.
        ToBeSigned dataToSign = service.getDataToSign(toSignDocument, signatureParameters);
        SignatureValue signatureValue = signingToken.sign(dataToSign, signatureParameters.getDigestAlgorithm(), signingToken.getKey(config.alias));
        DSSDocument signedDocument = service.signDocument(toSignDocument, signatureParameters, signatureValue);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        signedDocument.writeTo(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
      } catch (Exception e) {
        ErrorLog.e("Error firmando XML", e);
        throw new RuntimeException(e);
      }
  }

  /**
   * Files go under weltetor/xml/year/day/day_hour, so one directory holds at most one hour of
   * records.
   */
  public static File buildXmlFile(Date date, int scope, String clave, String entorno, RecordType recordType, int recordId) {
    // The directory path comes from the date alone, and the file name is built by buildXmlFileName
    // from all the arguments.
    File dir = new File(AppInfo.dataDir, "weltetor/xml");
    File yearDir = new File(dir, yearFormat.format(date));
    File dayDir = new File(yearDir, dayFormat.format(date));
    File hourDir = new File(dayDir, hourFormat.format(date));
    return new File(hourDir, buildXmlFileName(date, scope, clave, entorno, recordType, recordId));
  }

  /**
   * Gives the installation an 8-character hex uuid the first time, if the parameter is empty. This
   * uuid keys the billing chains and installationId.
   */
  private void ensureInstallationUuid() {
    if (context.settings.uuidParam.getValor().isEmpty()) {
      try {
        ParametroSimple param = (ParametroSimple) context.settings.uuidParam;

        // For example nextInt returning 0xabc gives "abc", padded to "00000abc"; a negative int
        // already yields 8 hex digits.
        String uuid = Integer.toHexString(new Random().nextInt());
        while (uuid.length() < 8) {
          uuid = "0" + uuid;
        }
        if (uuid.length() > 8) {
          uuid = uuid.substring(0, 8);
        }
        int n = 0;
        Connection conn = context.openConnection();

        // The UPDATE only matches while the stored value is still empty, so when two processes
        // race, only one of them writes its uuid.
        if (param.id != 0) {
          Statement st = conn.createStatement();
          n = st.executeUpdate("UPDATE parametros SET valor = " + ConnectionUtils.quote(uuid) + " WHERE id = " + param.id + " AND valor = ''");
        }
        // A parameter without a database id, or a successful update, keeps the generated uuid in
        // memory.
        if (param.id == 0 || n == 1) {
          param.setValor(uuid);
        }
        else {
          // When the update matched nothing, the parameter is handed to parametroStore and the
          // in-memory value must be non-empty afterwards, or initialisation fails.
          context.parametroStore.persist(conn, param);
          // Recargar parametros
          if (context.settings.uuidParam.getValor().isEmpty()) {
            throw new RuntimeException("Error recuperando parametro ANTIFRAUDE_WELTETOR_UUID_INSTALACION (1)");
          }
        }
      }
      catch (Exception e) {
        throw new RuntimeException("Error asignando parametro ANTIFRAUDE_WELTETOR_UUID_INSTALACION (2)", e);
      }
    }
  }

  /**
   * Blocks until this session holds the MySQL named lock 'aeat'. Both builders call it before they
   * read the chain tail, so two builders cannot read the same tail and insert duplicate positions.
   */
  public void acquireLock(Connection conn) throws SQLException {
    while (true) {
      try (Statement st = conn.createStatement()) {
        // GET_LOCK waits up to one second and returns 1 on success; 0 on timeout or NULL on error
        // fails the test, so the loop tries again.
        ResultSet rs = st.executeQuery("SELECT GET_LOCK('aeat', 1)");
        if (rs.first() && rs.getInt(1) == 1) {
          break;
        }
      }
    }
  }
  
  /**
   * Refuses at once when templatesValid is false, then validates six templates in a fixed order
   * and stops at the first failure, so only the first bad template is reported.
   */
  public boolean validateTemplates(boolean showFatalError){
    if (!this.templatesValid && showFatalError) {
      Launcher.launch("La plantilla " + this.currentTemplate + " no es valida, no contiene el QR VERI*FACTU o los datos de impresion del QR han sido manipulados. Restaure la plantilla de impresión por defecto. No se pueden emitir facturas hasta que no se resuelva el problema.");
      return false;
    }
    // Each receipt or invoice layout is checked in its text-only variant and its A4 variant.
    if (!validateTemplate("ticket01_solotexto", showFatalError)) return false;
    if (!validateTemplate("ticket01_a4", showFatalError)) return false;
    if (!validateTemplate("factura02_solotexto", showFatalError)) return false;
    if (!validateTemplate("factura02_a4", showFatalError)) return false;
    if (!validateTemplate("factura03_solotexto", showFatalError)) return false;
    if (!validateTemplate("factura03_a4", showFatalError)) return false;
    return true;
  }
  /**
   * When weltetor comes through the shared license, the main POS's result stored under "imp" in
   * weltetorLockMap must be "1". The local templates are checked as well.
   */
  public boolean canIssueInvoices(boolean showFatalError) {
    // When tryLock fails, the shared result is not consulted and only the local templates decide.
    if (tryLock()) {
      // weltetorLockMap is also handed to SharedLicense.isLicenseValid, so reads synchronize on
      // it.
      synchronized(weltetorLockMap) {
        if (!Objects.equals(weltetorLockMap.get("imp"), "1")) {
          if (showFatalError) {
            Launcher.launch("Alguna de las plantillas de impresión del TPV principal no es valida, no contiene el QR VERI*FACTU o los datos de impresion del QR han sido manipulados. Restaure la plantilla de impresión por defecto en el TPV principal. No se pueden emitir facturas hasta que no se resuelva el problema.");
          }
          return false;
        }
      }
    }
    return validateTemplates(showFatalError);
  }

  // Se genera la factura para enviar el registro
  public AltaRecord buildAltaRecord(Connection conn, String tipoVenta, int key, boolean subsanacion) throws SQLException {

    // Builds an alta record for a p1 sale or a v1 invoice and inserts it as a new chain link.
    // subsanacion must be true exactly when an alta row already exists for the key; the new row
    // then gets the next correction number. Totals are checked against the tax lines within one
    // cent.
    AeatEntorno entorno = getEnvironment();
    AeatModalidad modalidad = AeatModalidad.TIEMPO_REAL_WELTETOR;
    // The caller's autocommit mode decides who commits: when it was on, this method commits or
    // rolls back itself; when it was off, the caller's transaction is left open.
    boolean autocommit = conn.getAutoCommit();
    try {
      conn.setAutoCommit(false);

      //Generamos el alta record (que comprende la factura)
      acquireLock(conn);
      AltaRecord altaRecord = new AltaRecord();

      // Extraemos los datos de la factura
      boolean p1 = tipoVenta.equals("p1");
      ResultSet rsP1 = null;
      ResultSet rsP2 = null;
      int p1TipoVenta = 0;
      Integer v1Ventap1IdProject = null;
      RectificationType v1VentaTipoRectificativa = null;
      ResultSet rsV1 = null;
      Date factFechaFin;
      Date factFechaFac;
      int factCodPuntoVenta;
      int factCodCliente;
      double factTotal;
      // Becomes 1 when any line has type 3, 4, 5 or 7, and then sets tieneOperacionesEspeciales.
      int factArticulosTipoRecargoEquivalencia = 0; // 1 si hay articulos con tipo 3, 4, 5 ó 7
      double factIva;
      InvoiceType factTipo;
      String factSerie;
      int factNumero;
      // The p1 path reads one sale and its p2 lines and takes every amount and identifier from the
      // recalculated Invoice object.
      if (p1) {
        //Pedido
        rsP1 = conn.createStatement().executeQuery("SELECT * FROM p1011997 WHERE n_parte = " + key);
        if (!rsP1.first()) {
          throw new RuntimeException("La venta no existe");
        }

        rsP2 = conn.createStatement().executeQuery("SELECT * FROM p2011997 WHERE n_parte = " + key);
        Invoice invoice = Invoice.fromResultSets(rsP1, rsP2);
        // verifyRecalculation runs before any value is used, so a sale whose stored totals do not
        // check out is not turned into a record.
        invoice.verifyRecalculation(context);

        factCodCliente = invoice.customerId;
        factCodPuntoVenta = invoice.salePoint;
        factFechaFin = invoice.finishDate;
        Objects.requireNonNull(factFechaFin);
        p1TipoVenta = invoice.type;
        factTipo = invoice.documentKind;
        v1VentaTipoRectificativa = invoice.rectificationType;
        factSerie = invoice.series;
        factNumero = invoice.number;
        v1Ventap1IdProject = invoice.projectId;
        factFechaFac = invoice.invoiceDate;
        Objects.requireNonNull(factFechaFac);

        // For a p1 sale this flag comes from each line's tipoLinea, and for v1 it comes from the
        // p2 repar column; both use the same set of codes.
        for(LineaVenta l: invoice.lines) {
          if (l.tipoLinea == 3
                  || l.tipoLinea == 4
                  || l.tipoLinea == 5
                  || l.tipoLinea == 7) {
            factArticulosTipoRecargoEquivalencia = 1;
          }
        }
        factTotal = invoice.total;
        factIva = invoice.vat;

        //Fin de pedido
      }
      else if (tipoVenta.equals("v1")) {
        // The v1 path covers one invoice that groups several p1 sales linked by id_factura; at
        // least one such sale must exist.
        rsV1 = conn.createStatement().executeQuery("SELECT * FROM v1011997 WHERE id = " + key);
        if (!rsV1.first()) {
          throw new RuntimeException("La factura no existe en v1");
        }

        // Sales are read in n_parte order and joined into a comma list, for example "12,15", for
        // the p2 query.
        rsP1 = conn.createStatement().executeQuery("SELECT * FROM p1011997 WHERE id_factura = " + key + " ORDER BY n_parte");
        StringBuilder factP1s = new StringBuilder();
        while (rsP1.next()) {
          if (factP1s.length() > 0) {
            factP1s.append(",");
          }
          factP1s.append(rsP1.getInt("n_parte"));
        }
        if (factP1s.length() == 0) {
          throw new RuntimeException("No hay ventas en p1 asociadas a la factura");
        }

        // p2 rows are ordered by n_parte then num, matching the order of rsP1, and the same p2
        // result set is passed to every fromResultSets call below.
        rsP2 = conn.createStatement().executeQuery("SELECT * FROM p2011997 WHERE n_parte IN (" + factP1s + ") ORDER BY n_parte, num");
        // The cursor was moved to the end by the list loop, so it is rewound before each sale is
        // recalculated.
        rsP1.beforeFirst();
        while (rsP1.next()) {
          Invoice invoice = Invoice.fromResultSets(rsP1, rsP2);
          invoice.verifyRecalculation(context);
        }

        factCodCliente = rsV1.getInt("codcliente");
        factCodPuntoVenta = rsV1.getInt("puntoventa");
        factFechaFin = ResultSetUtils.getDate(rsV1, "fecha_fin");
        Objects.requireNonNull(factFechaFin);
        // A v1 invoice is always treated as F3, which later requires a customer and adds every
        // grouped sale to facturasSustituidas.
        factTipo = InvoiceType.F3_FACTURA_COMPLETA_SUSTITUTIVA;
        factSerie = rsV1.getString("serie");
        factNumero = rsV1.getInt("n_factura");
        factFechaFac = ResultSetUtils.getDate(rsV1, "fecha_fac");
        Objects.requireNonNull(factFechaFac);
        // The p2 cursor was advanced by the recalculation loop, so it is rewound before the
        // surcharge scan.
        rsP2.beforeFirst();
        while (rsP2.next()) {
          int repar = rsP2.getInt("repar");
          if (repar == 3
              || repar == 4
              || repar == 5
              || repar == 7) {
            factArticulosTipoRecargoEquivalencia = 1;
          }
        }
        // Total and VAT are summed over the grouped sales, for example sales of 50.00 and 71.00
        // give factTotal 121.00.
        factTotal = 0;
        factIva = 0;
        rsP1.beforeFirst();
        while (rsP1.next()) {
          factTotal += rsP1.getDouble("total");
          factIva += rsP1.getDouble("iva");
        }
      }
      else {
        throw new RuntimeException("tipo no es p1 ni v1");
      }

      /*Hasta aqui hemos extraido los datos de la factura y lineas, ahora los insertamos en altaRecord*/

      Statement stCliente = conn.createStatement();
      ResultSet rsCliente = stCliente.executeQuery("SELECT * FROM cl011997 cl WHERE cl.id = " + factCodCliente);
      // Customer id 1 counts as no customer even when the row exists.
      boolean factConCliente = factCodCliente != 1 && rsCliente.first();
      // An archived simplified p1 sale is issued without a recipient. Any non-simplified type,
      // including F3 for v1, fails without a customer.
      if (factTipo == InvoiceType.F2_FACTURA_SIMPLIFICADA) {
        if (p1) {
          if (rsP1.getBoolean("archivado")) {
            factConCliente = false;
          }
        }
      }
      else {
        if (!factConCliente) {
          throw new RuntimeException("Factura completa pero no hay cliente!");
        }
      }
      
      Statement stEmpresa = conn.createStatement();
      // FIND_IN_SET matches companies whose comma-separated ptosventa list contains the point of
      // sale; the lowest id wins, and no match aborts the build.
      ResultSet rsEmpresa = stEmpresa.executeQuery("SELECT * FROM empresas emp WHERE FIND_IN_SET(" + factCodPuntoVenta + ", emp.ptosventa) ORDER BY id LIMIT 1");
      if (!rsEmpresa.first()) {
        throw new RuntimeException();
      }
      AeatContext empresa = AeatContext.fromResultSet(rsEmpresa);
      Statement st = conn.createStatement();

      // Earlier alta rows for this key are ordered by correction number, so last() below finds the
      // highest one.
      ResultSet rsAeatRegistro = st.executeQuery("SELECT numero_subsanacion, estado " +
          "FROM aeat_registros_facturacion " +
          "WHERE tipo = " + ConnectionUtils.quote(RecordType.ALTA.code) + " " +
          "AND " + (p1 ? "n_parte" : "id_factura") + " = " + key + " \n" +
          "ORDER BY numero_subsanacion \n");

      // Any anulación row for the key blocks new altas and corrections, whatever state that row is
      // in.
      if (conn.createStatement().executeQuery("SELECT 1 FROM aeat_registros_facturacion " +
          "WHERE tipo = " + ConnectionUtils.quote(RecordType.ANULACION.code) + " " +
          "AND " + (p1 ? "n_parte" : "id_factura") + " = " + key + " " +
          "\nLIMIT 1 \n").first()) {
        throw new IllegalStateException("Se intenta crear/subsanar registro de alta pero el registro ya esta anulado");
      }

      RechazoPrevioType rechazoAnterior = RechazoPrevioType.N;
      int registroAnteriorNumeroSubsanacion;
      int numeroSubsanacion;
      // For example existing correction numbers 1 and 2 give numeroSubsanacion 3, and 2 is kept to
      // mark older rows as corrected.
      if (rsAeatRegistro.last()) {
        if (!subsanacion) {
          throw new IllegalStateException("subsanacion == false pero hay registro anterior en aeat_registros_facturacion");
        }

        registroAnteriorNumeroSubsanacion = rsAeatRegistro.getInt("numero_subsanacion");
        numeroSubsanacion = registroAnteriorNumeroSubsanacion + 1;
      }
      else {
        if (subsanacion) {
          throw new IllegalStateException("subsanacion == true pero no hay registro anterior en aeat_registros_facturacion");
        }

        registroAnteriorNumeroSubsanacion = 0;
        numeroSubsanacion = 1;
      }

      // Rows are read in correction order, and the value left by the last row that changes it is
      // used. ACEPTADO gives N. RECHAZADO and ACEPTADO_CON_ERRORES set S, which the check after it
      // turns into X in the same pass. The bajo requerimiento state gives X, and other states keep
      // the earlier value. Example: RECHAZADO then ACEPTADO ends N; ACEPTADO then RECHAZADO ends
      // X.
      if (subsanacion) {
        rsAeatRegistro.beforeFirst();
        while (rsAeatRegistro.next()) {
          boolean tempBool = false;
          RegistroEstado estado = RegistroEstado.fromCode(rsAeatRegistro.getString("estado"));
          //Comprobacion del estado del registro anterior
          if (estado == RegistroEstado.ACEPTADO_CON_ERRORES || estado == RegistroEstado.RECHAZADO) {
            rechazoAnterior = RechazoPrevioType.S;
          }
          //El alta anterior se ha generado en "Bajo requerimiento no Weltetor"
          else if(estado==RegistroEstado.REGISTRO_MODALIDAD_BAJO_REQUERIMIENTO_NO_WELTETOR){
            rechazoAnterior = RechazoPrevioType.X;
          }
          else if (estado == RegistroEstado.ACEPTADO) {
            rechazoAnterior = RechazoPrevioType.N;
            tempBool = true;
          }

          // Un rechazo previo sin aceptacion posterior pasa a X
          if (!tempBool && rechazoAnterior == RechazoPrevioType.S) {
            rechazoAnterior = RechazoPrevioType.X;
          }
        }
      }

      // The company's NIF and fiscal name are the default issuer.
      String facturaEmitidaNif =  empresa.getNif();
      String facturaEmitidaNombre;
          facturaEmitidaNombre = empresa.getNombreFiscal();
      // A non-blank NIF stored on the sale or invoice replaces the company issuer; that NIF is
      // validated as stored, without the country prefix used elsewhere.
      if (p1 && !TextUtils2.isBlank(rsP1.getString("empresa_nif"))) {
        facturaEmitidaNif = NifValidator.requireValidNif(rsP1.getString("empresa_nif"));
        facturaEmitidaNombre = CompanyNameNormalizer.normalize(rsP1.getString("empresa_nombre_fact"), rsP1.getString("empresa_nombre_sin_apellidos_fact"),
                rsP1.getString("empresa_apellido1_fact"), rsP1.getString("empresa_apellido2_fact"));
      }
      if (tipoVenta.equals("v1") && !TextUtils2.isBlank(rsV1.getString("empresa_nif"))) {
        facturaEmitidaNif = NifValidator.requireValidNif(rsV1.getString("empresa_nif"));
        facturaEmitidaNombre = CompanyNameNormalizer.normalize(rsV1.getString("empresa_nombre_fact"), rsV1.getString("empresa_nombre_sin_apellidos_fact"), rsV1.getString("empresa_apellido1_fact"), rsV1.getString("empresa_apellido2_fact"));
      }

      // The year of fecha_fin fills the anio column, and fecha_fin is also the invoice date in the
      // record id.
      int factYear = DateUtils2.getFullYear(factFechaFin);
      altaRecord.invoiceId = new InvoiceRef();
      altaRecord.invoiceId.nif = facturaEmitidaNif;
      altaRecord.invoiceId.number = factSerie + "/" + factNumero;
      altaRecord.invoiceId.date = factFechaFin;
      altaRecord.issuerName = facturaEmitidaNombre;

      altaRecord.subsanacion = subsanacion;
      altaRecord.rechazoPrevio = rechazoAnterior;

      // For v1, every grouped sale becomes a substituted-invoice reference with its prefixed NIF,
      // "serie/numero" and a fecha_fin that must not be null.
      if (tipoVenta.equals("v1")) {
        altaRecord.tipoFactura = TipoFacturaType.F3;

        rsP1.beforeFirst();
        while (rsP1.next()) {
          altaRecord.facturasSustituidas.add(new InvoiceRef(
                  NifValidator.requireValidNif(TextUtils2.withCountryPrefix(rsP1.getString("empresa_nif"), empresa.country)),
                  rsP1.getString("serie") + "/" + rsP1.getString("numero"),
                  Objects.requireNonNull(ResultSetUtils.getDate(rsP1, "fecha_fin"))
          ));
        }
      }

      // For p1, a simplified sale with a customer is sent as F1 with rectificaSimplificada set;
      // other types are rejected.
      if (tipoVenta.equals("p1")) {
        if (factTipo == InvoiceType.F1_FACTURA_COMPLETA) {
          altaRecord.tipoFactura = TipoFacturaType.F1;
        }
        else if (factTipo == InvoiceType.F2_FACTURA_SIMPLIFICADA) {
          if (factConCliente) {
            altaRecord.tipoFactura = TipoFacturaType.F1;
            altaRecord.rectificaSimplificada = Boolean.TRUE;
          }
          else {
            altaRecord.tipoFactura = TipoFacturaType.F2;
          }
        }
        else {
          throw new IllegalArgumentException("Tipo de documento " + factTipo + " no valido");
        }

        // Sale types 1 and 4 rectify the invoice found through projectId. That invoice decides R5
        // when it is simplified; otherwise the sale's rectification type code is parsed and must
        // not be null.
        if (p1TipoVenta == 1 || p1TipoVenta == 4) {
          Invoice factura = Invoice.loadById(conn, v1Ventap1IdProject);
          factura.verifyRecalculation(context);

          if (factura.isSimplifiedInvoice()) {
            altaRecord.tipoFactura = TipoFacturaType.R5;
          }
          else {
            if (v1VentaTipoRectificativa == null) {
              throw new IllegalStateException("ventaTipoRectificativa == null con ventaTipo == TIPO_ANULACION o TIPO_SUSTITUCION_DOS_PASOS");
            }
            // The stored code is parsed directly into the schema type, so it must already match
            // one of its values.
            altaRecord.tipoFactura = TipoFacturaType.parse(v1VentaTipoRectificativa.code);
          }

          altaRecord.facturasRectificadas.add(new InvoiceRef(
              NifValidator.requireValidNif(TextUtils2.withCountryPrefix(factura.companyNif, empresa.country)),
              factura.series + "/" + factura.number,
              factura.finishDate
          ));

          if (p1TipoVenta == 1) {
            altaRecord.tipoRectificativa = TipoRectificativaType.I;
          }
          else if (p1TipoVenta == 4) {
            altaRecord.tipoRectificativa = TipoRectificativaType.S;

            Statement st2 = conn.createStatement();
            ResultSet rsP1a = st2.executeQuery("SELECT "
                + "\np1.empresa_nif AS empresa_nif "
                + "\n,p1.serie AS serie "
                + "\n,p1.numero AS numero "
                + "\n,p1.fecha_fin AS fecha_fin "
                + "\nFROM p1011997 p1 "
                + "\nWHERE p1.id_project = " + v1Ventap1IdProject + " "
                + "\nAND p1.tipo = 8");
            // Type 4 also needs exactly one tipo 8 sale for the same project; zero or several rows
            // stop the build.
            if (ResultSetUtils.countRows(rsP1a) != 1) {
              throw new RuntimeException("WELTETOR: Se emite sustitucion en dos pasos, pero la cuenta negativa no existe o hay mas de una");
            }
            rsP1a.first();
            String facturaRectificada = rsP1a.getString("serie") + "/" + rsP1a.getInt("numero");
            altaRecord.facturasRectificadas.add(new InvoiceRef(
                NifValidator.requireValidNif(TextUtils2.withCountryPrefix(rsP1a.getString("empresa_nif"), empresa.country)),
                facturaRectificada,
                ResultSetUtils.getDate(rsP1a, "fecha_fin")
            ));
            // For this substitution case the rectified amounts are sent as zero in base, cuota and
            // recargo.
            altaRecord.importeRectificacion = new RectificationAmounts();
            altaRecord.importeRectificacion.base = 0;
            altaRecord.importeRectificacion.cuota = 0;
            altaRecord.importeRectificacion.recargo = 0;
          }
        }
        else {
          altaRecord.tipoRectificativa = null;
        }
      }

      altaRecord.fechaOperacion = factFechaFac;

      // The description differs only in the "Simplificada" word; for example series A and number 7
      // give "Factura A/7".
      if (factTipo == InvoiceType.F2_FACTURA_SIMPLIFICADA) {
        altaRecord.descripcion = "Factura Simplificada " + factSerie + "/" + factNumero;
      }
      else {
        altaRecord.descripcion = "Factura " + factSerie + "/" + factNumero;
      }

      // The recipient's name and id default to the customer row and are replaced by the billing
      // fields stored on the sale or invoice whenever their nom_sin_apellidos_fac is not null.
      if (factConCliente) {
        Recipient dest = new Recipient();
        ResultSet rsEmp = rsCliente;

        String nomFac = rsEmp.getString("nom_fac");
        String nomSinAp = rsEmp.getString("nom_sin_apellidos_fac");
        String apellido1Fac = rsEmp.getString("apellido1_fac");
        String apellido2Fac = rsEmp.getString("apellido2_fac");
        String cif = rsEmp.getString("cif");

        if (tipoVenta.equals("p1")) {
          if (rsP1.getString("nom_sin_apellidos_fac") != null) {
            nomFac = rsP1.getString("nom_fac");
            nomSinAp = rsP1.getString("nom_sin_apellidos_fac");
            apellido1Fac = rsP1.getString("apellido1_fac");
            apellido2Fac = rsP1.getString("apellido2_fac");
            cif = rsP1.getString("cif_fac");
          }
        }
        else if (tipoVenta.equals("v1")) {
          if (rsV1.getString("nom_sin_apellidos_fac") != null) {
            nomFac = rsV1.getString("nom_fac");
            nomSinAp = rsV1.getString("nom_sin_apellidos_fac");
            apellido1Fac = rsV1.getString("apellido1_fac");
            apellido2Fac = rsV1.getString("apellido2_fac");
            cif = rsV1.getString("nif");
          }
        }

        dest.nombre = CompanyNameNormalizer.normalize(nomFac, nomSinAp, apellido1Fac, apellido2Fac);

        // codarti 0 or 1 means a NIF that must validate; any other value becomes a foreign id
        // whose type is the two-digit code, for example 2 gives "02", with the country from
        // paisnif.
        if (rsEmp.getInt("codarti") != 0 && rsEmp.getInt("codarti") != 1) {
          String idType = String.format(Locale.US, "%02d", rsEmp.getInt("codarti"));
          String codPais = rsEmp.getString("paisnif");
          String id = cif.trim();
          dest.idOtro = new OtherId();
          dest.idOtro.tipo = IdType.fromCode(idType);
          dest.idOtro.id = id;
          dest.idOtro.pais = codPais;
        }
        else {
          dest.nif = NifValidator.requireValidNif(cif);
        }
        altaRecord.destinatarios.add(dest);
      }
      
      // The special-operations flag is set only when a surcharge line was found above; otherwise
      // it stays unset.
      if (factArticulosTipoRecargoEquivalencia != 0) {
        altaRecord.tieneOperacionesEspeciales = Boolean.TRUE;
      }
      
      // Tax lines are read for the same key and type, with the tax-lines setting passed through.
      List<InvoiceLine> lineas = InvoiceLine.queryLines(conn, tipoVenta, key, false, context.settings.taxLinesParam.isActivo());
      double compareTotal = 0;
      double compareIva = 0; // calculado a partir de p2iva
      double compareBase = 0;
      double compareRecargo = 0;
      // Each line adds to four running sums used for the cross-checks below and becomes one
      // breakdown entry.
      for (InvoiceLine l: lineas) {
        compareBase += l.base;
        compareIva += l.cuota;
        compareRecargo += l.imprec;
        compareTotal += l.total;

        TaxBreakdown desglose = new TaxBreakdown();

        // Operation type precedence: E2 exemption, then a non-zero surcharge, then the simplified
        // regime flag, then the general regime.
        if ("E2".equals(l.tipoExencion)) {
          desglose.operationType = OperationType.EXPORTACION;
        }
        else if (l.imprec != 0) {
          desglose.operationType = OperationType.DESTINATARIO_EN_RECARGO_EQUIVALENCIA;
        }
        else if (ConstantTable.ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO.isEnabled()) {
          desglose.operationType = OperationType.REGIMEN_SIMPLIFICADO;
        }
        else {
          desglose.operationType = OperationType.REGIMEN_GENERAL;
        }

        desglose.base = l.base;

        // Subjection precedence: a non-blank non-subject code (only N1 or N2), then exempt lines
        // (only E1 to E6), else S1 with rate and cuota; any other code stops the build.
        if (!TextUtils2.isBlank(l.tipoNoSujecion)) {
          if (l.tipoNoSujecion.equals("N1")) {
            desglose.subjection = TaxSubjection.N1;
          }
          else if (l.tipoNoSujecion.equals("N2")) {
            desglose.subjection = TaxSubjection.N2;
          }
          else {
            throw new RuntimeException("Tipo de no sujecion no implementado: " + l.tipoNoSujecion);
          }
        }
        else if (l.exento) {
          if (l.tipoExencion.equals("E1")) {
            desglose.exemption = ExemptionType.E1;
          }
          else if (l.tipoExencion.equals("E2")) {
            desglose.exemption = ExemptionType.E2;
          }
          else if (l.tipoExencion.equals("E3")) {
            desglose.exemption = ExemptionType.E3;
          }
          else if (l.tipoExencion.equals("E4")) {
            desglose.exemption = ExemptionType.E4;
          }
          else if (l.tipoExencion.equals("E5")) {
            desglose.exemption = ExemptionType.E5;
          }
          else if (l.tipoExencion.equals("E6")) {
            desglose.exemption = ExemptionType.E6;
          }
          else {
            throw new RuntimeException("Tipo de exencion no implementado: " + l.tipoExencion);
          }
        }
        else {
          // Rate, cuota and surcharge are filled only for subject lines; exempt and non-subject
          // entries carry the base alone.
          desglose.subjection = TaxSubjection.S1;

          desglose.rate = l.tipo;
          desglose.cuota = l.cuota;

          // Recargo de equivalencia
          if (l.imprec != 0) {
            desglose.surchargeRate = l.rec;
            desglose.surchargeAmount = l.imprec;
          }
        }

        altaRecord.desglose.lines.add(desglose);
      }
      // Each check allows less than one cent: factTotal 121.00 against line totals 120.995 passes,
      // while 120.98 fails.
      if (Math.abs(factTotal - compareTotal) >= 0.01) {
        throw new RuntimeException("No coincide total de p2iva con total de p1");
      }
      if (Math.abs(factIva - compareIva) >= 0.01) {
        throw new RuntimeException("No coincide impoiva de p2iva con iva de p1");
      }
      // The third check ties the invoice total to base plus VAT plus surcharge, so surcharge
      // amounts must be in the sale total.
      if (Math.abs(factTotal - (compareBase + compareIva + compareRecargo)) >= 0.01) {
        throw new RuntimeException("No coincide total de p1 con la suma del neto, impoiva y imporec de p2iva");
      }

      // The tax total adds the surcharge to VAT, for example VAT 21.00 plus surcharge 5.20 gives
      // 26.20.
      altaRecord.cuotaTotal = factIva + compareRecargo;
      altaRecord.importeTotal = factTotal;

      String clave = context.license.key;
      // The chain is read under the 'aeat' lock taken at the start, for the same point of sale,
      // key and environment used in the insert below.
      RecordBatchItem chainInfo = loadChainInfo(conn, factCodPuntoVenta, clave, entorno, empresa);
      altaRecord.encadenamiento = chainInfo.item;

      altaRecord.sistemaInformatico = buildSoftwareInfo();

      Date fechaHoraGeneracion = new Date();
      altaRecord.fechaHoraGeneracion = new GeneratedAt(fechaHoraGeneracion);

      altaRecord.emisorTercero = null;

      altaRecord.colaboracion = null;
      altaRecord.tipoHuella = TipoHuellaType.SHA_256;
      // The hash is computed after every field has been set, and its value fills the huella column
      // that loadChainInfo returns as the next record's previous hash.
      altaRecord.huella = altaRecord.computeHash(altaRecord.tipoHuella);

      // Para "Bajo requerimiento no Weltetor" el XML se firma
      byte[] document = modalidad == AeatModalidad.BAJO_REQUERIMIENTO_NO_WELTETOR ? signXml(TextUtils2.encodeUtf8(altaRecord.buildXml()), signingConfig, altaRecord.fechaHoraGeneracion.date) : TextUtils2.encodeUtf8(altaRecord.buildXml());

      // The row stores the built XML, position+1 as its chain order (1 for a chain's first record)
      // and state SIN_SUBIR. Its puntoventa, uuid, clave_paso and entorno match the loadChainInfo
      // filter, so the next record links to it.
      String generarRegistroFacturacion = "INSERT INTO aeat_registros_facturacion SET tipo = " + ConnectionUtils.quote(RecordType.ALTA.code) + ", " +
          (p1 ? "n_parte = " + key + ", " : "") +
          (tipoVenta.equals("v1") ? "id_factura = " + key + ", " : "") +
          "fecha_expedicion = " + ConnectionUtils.toSqlDateTime(factFechaFin) + ", " +
          "anio = " + factYear + ", " +
          "serie = " + ConnectionUtils.quote(factSerie) + ", " +
          "numero = " + factNumero + ", " +
          "numero_subsanacion = " + numeroSubsanacion + ", " +
          "xml = " + ConnectionUtils.toSqlBlob(document) + ", " +
          "fecha_creacion = " + ConnectionUtils.toSqlDateTime(fechaHoraGeneracion) + ", " +
          "orden_encadenamiento = " + (chainInfo.position+1) + ", " +
          "uuid_instalacion = " + ConnectionUtils.quote(context.settings.uuidParam.getValor()) + ", " +
          "puntoventa = " + factCodPuntoVenta + ", " +
          "clave_paso = " + ConnectionUtils.quote(context.license.key) + ", " +
          "huella = " + ConnectionUtils.quote(altaRecord.huella) + ", " +
          "entorno = " + ConnectionUtils.quote(entorno.id) + ", " +
          "modalidad = " + ConnectionUtils.quote(modalidad.id) + ", " +
          "estado = " + ConnectionUtils.quote(RegistroEstado.SIN_SUBIR.code);
      ConnectionUtils.execute(conn, generarRegistroFacturacion);

      // Poner los registros anteriores como subsanados
      if (subsanacion) {
        // Marks every earlier alta of this key up to the previous correction number as corrected,
        // for example 1 and 2 when 3 was just inserted.
        String cambiarRegistroAltaSubsanado = "UPDATE aeat_registros_facturacion\nSET subsanado = 1\nWHERE tipo = " + ConnectionUtils.quote(RecordType.ALTA.code) + "\nAND (" +
            (tipoVenta.equals("p1") ? "n_parte = " + key : "") +
            (tipoVenta.equals("v1") ? "id_factura = " + key : "") +
            ")\nAND numero_subsanacion <= " + registroAnteriorNumeroSubsanacion;
        ConnectionUtils.execute(conn, cambiarRegistroAltaSubsanado);
      }
      // Under JDBC, switching autocommit back on commits the open transaction; when the caller had
      // autocommit off, nothing is committed here.
      if (autocommit) {
        conn.setAutoCommit(true);
      }
      // Releases the 'aeat' lock before returning; the connection itself is not closed unless the
      // release fails.
      closeConnection(conn);
      generationLock.release();
      return altaRecord;
    }
    catch (RuntimeException | SQLException e) {
      ErrorLog.e("Error generando fichero Weltetor", e);
      // Only a transaction this method owns is rolled back; otherwise the caller gets the
      // exception with its transaction untouched. The lock is released either way.
      if (autocommit) {
        ConnectionUtils.rollback(conn);
        ConnectionUtils.endTransaction(conn);
      }
      closeConnection(conn);
      throw e;
    }
  }

  /**
   * Builds an anulación record for a p1 sale or v1 invoice, inserts it as the next chain link and
   * flags every alta row of the key as cancelled. It has the same lock, transaction and
   * correction-number rules as buildAltaRecord.
   */
  public AnulacionRecord buildAnulacionRecord(Connection conn, String tipoVenta, int key, boolean subsanacion) throws SQLException {

    AeatEntorno entorno = getEnvironment();
    AeatModalidad modalidad = AeatModalidad.TIEMPO_REAL_WELTETOR;
    // As in buildAltaRecord, the caller's autocommit mode decides who commits or rolls back.
    boolean autocommit = conn.getAutoCommit();
    try {
      conn.setAutoCommit(false);
      acquireLock(conn);

      // Extraemos los datos de la factura
      AnulacionRecord anulacionRecord = new AnulacionRecord();
      anulacionRecord.invoiceId = new InvoiceIdentifier();

      // Comprobar si existe un registro de anulación anterior con un envio a la AEAT con resultado correcto
      Statement st = conn.createStatement();
      // Earlier anulación rows decide the correction number and rechazoPrevio; alta rows are read
      // separately for noAceptadaPrevia.
      ResultSet rsAeatRegistro = st.executeQuery("SELECT numero_subsanacion, estado " +
          "FROM aeat_registros_facturacion " +
          "WHERE tipo = " + ConnectionUtils.quote(RecordType.ANULACION.code) + " " +
          "AND " + (tipoVenta.equals("p1") ? "n_parte" : "id_factura") + " = " + key + " \n" +
          "ORDER BY numero_subsanacion \n");

      // Info para Indicado Anulacion Previa
      st = conn.createStatement();
      ResultSet rsAeatRegistro2 = st.executeQuery("SELECT numero_subsanacion, estado " +
          "FROM aeat_registros_facturacion " +
          "WHERE tipo = " + ConnectionUtils.quote(RecordType.ALTA.code) + " " +
          "AND " + (tipoVenta.equals("p1") ? "n_parte" : "id_factura") + " = " + key + " \n" +
          "ORDER BY numero_subsanacion \n");

      // Stays true unless at least one alta row of the key is ACEPTADO or ACEPTADO_CON_ERRORES.
      boolean seAnulaSinContestacionPrevia = true;
      while(rsAeatRegistro2.next()) {
        RegistroEstado estadoAeatRegistro2 = RegistroEstado.fromCode(rsAeatRegistro2.getString("estado"));
        if (estadoAeatRegistro2 == RegistroEstado.ACEPTADO || estadoAeatRegistro2 == RegistroEstado.ACEPTADO_CON_ERRORES) {
          seAnulaSinContestacionPrevia = false;
        }
      }

      int registroAnteriorNumeroSubsanacion;
      int numeroSubsanacion;
      // The last row in correction order holds the highest number; for example a previous 1 gives
      // 2.
      if (rsAeatRegistro.last()) {
        if (!subsanacion) {
          throw new IllegalStateException("subsanacion == false pero hay registro anterior en aeat_registros_facturacion");
        }
        registroAnteriorNumeroSubsanacion = rsAeatRegistro.getInt("numero_subsanacion");
        numeroSubsanacion = registroAnteriorNumeroSubsanacion + 1;
      }
      else {
        if (subsanacion) {
          throw new IllegalStateException("subsanacion == true pero no hay registro anterior en aeat_registros_facturacion");
        }
        registroAnteriorNumeroSubsanacion = 0;
        numeroSubsanacion = 1;
      }

      boolean rechazoPrevio = false;
      // Read in correction order: ACEPTADO clears the flag, RECHAZADO or ACEPTADO_CON_ERRORES sets
      // it, and other states leave it unchanged, so the last such row decides.
      if (subsanacion) {
        rsAeatRegistro.beforeFirst();
        while (rsAeatRegistro.next()) {
          RegistroEstado estadoAeatRegistro = RegistroEstado.fromCode(rsAeatRegistro.getString("estado"));
          //Comprobacion del estado de la anterior anulacion
          if (estadoAeatRegistro == RegistroEstado.ACEPTADO) {
            rechazoPrevio = false;
            continue;
          }
          if (estadoAeatRegistro == RegistroEstado.RECHAZADO || estadoAeatRegistro == RegistroEstado.ACEPTADO_CON_ERRORES) {
            rechazoPrevio = true;
          }
        }
      }

      /*Informacion para generar anulacion*/
      String serie;
      int numero;
      Date fecha;
      int codPuntoVenta;
      // Only series, number, date and point of sale are read; the invoice is not recalculated for
      // a cancellation.
      if (tipoVenta.equals("p1")) {
        ResultSet rsP1 = conn.createStatement().executeQuery("SELECT numero, serie, fecha_fin, puntoventa FROM p1011997 WHERE n_parte = " + key);
        if (!rsP1.first()) {
          throw new IllegalArgumentException("No se ha encontrado un registro de p1 con n_parte: " + key);
        }
        serie = rsP1.getString("serie");
        numero = rsP1.getInt("numero");
        fecha = ResultSetUtils.getDate(rsP1, "fecha_fin");
        codPuntoVenta = rsP1.getInt("puntoventa");
      }
      else if (tipoVenta.equals("v1")) {
        ResultSet rsV1 = conn.createStatement().executeQuery("SELECT n_factura, serie, fecha_fin, puntoventa FROM v1011997 WHERE id = " + key);
        if (!rsV1.first()) {
          throw new IllegalArgumentException("No se ha encontrado un registro de v1 con n_parte: " + key);
        }

        serie = rsV1.getString("serie");
        numero = rsV1.getInt("n_factura");
        fecha = ResultSetUtils.getDate(rsV1, "fecha_fin");
        codPuntoVenta = rsV1.getInt("puntoventa");
      }
      else {
        throw new IllegalArgumentException("tipo no es p1 o v1");
      }

      Statement stEmpresa = conn.createStatement();
      // The company is chosen with the same FIND_IN_SET rule as for altas; its NIF is always the
      // invoice id's NIF here, without any snapshot override.
      ResultSet rsEmpresa = stEmpresa.executeQuery("SELECT * FROM empresas emp WHERE FIND_IN_SET(" + codPuntoVenta + ", emp.ptosventa) ORDER BY id LIMIT 1");
      if (!rsEmpresa.first()) {
        throw new RuntimeException();
      }
      AeatContext empresaInfo = AeatContext.fromResultSet(rsEmpresa);
      // The chain lookup uses the company's country to prefix the previous record's NIF.
      RecordBatchItem chainInfo = loadChainInfo(conn, codPuntoVenta, context.license.key, entorno, empresaInfo);

      anulacionRecord.invoiceId.nif = empresaInfo.getNif();
      anulacionRecord.invoiceId.numero = serie + "/" + numero;
      anulacionRecord.invoiceId.fecha = fecha;
      // Both flags come from the loops above.
      anulacionRecord.noAceptadaPrevia = seAnulaSinContestacionPrevia;
      anulacionRecord.previoRechazado = rechazoPrevio;

      anulacionRecord.encadenamiento = chainInfo.item;
      anulacionRecord.sistemaInformatico = buildSoftwareInfo();

      Date fechaHora = new Date();
      anulacionRecord.fechaHora = new GeneratedAt(fechaHora);

      anulacionRecord.tipoHuella = TipoHuellaType.SHA_256;
      anulacionRecord.huella = anulacionRecord.computeHash(anulacionRecord.tipoHuella);

      // Para "Bajo requerimiento no Weltetor" el XML se firma
      byte[] document = modalidad == AeatModalidad.BAJO_REQUERIMIENTO_NO_WELTETOR ? signXml(TextUtils2.encodeUtf8(anulacionRecord.buildXml()), signingConfig, anulacionRecord.fechaHora.date) : TextUtils2.encodeUtf8(anulacionRecord.buildXml());

      // Inserted like an alta row with type ANULACION; the shared chain order makes the
      // cancellation the next link after the last record of any type.
      String anularRegistroFacturacion = "INSERT INTO aeat_registros_facturacion SET tipo = " + ConnectionUtils.quote(RecordType.ANULACION.code) + ", " +
          (tipoVenta.equals("p1") ? "n_parte = " + key + ", " : "") +
          (tipoVenta.equals("v1") ? "id_factura = " + key + ", " : "") +
          "fecha_expedicion = " + ConnectionUtils.toSqlDateTime(fecha) + ", " +
          "anio = " + DateUtils2.getFullYear(fecha) + ", " +
          "serie = " + ConnectionUtils.quote(serie) + ", " +
          "numero = " + numero + ", " +
          "numero_subsanacion = " + numeroSubsanacion + ", " +
          "xml = " + ConnectionUtils.toSqlBlob(document) + ", " +
          "fecha_creacion = " + ConnectionUtils.toSqlDateTime(fechaHora) + ", " +
          "orden_encadenamiento = " + (chainInfo.position + 1) + ", " + // Se usa como criterio el campo orden_encadenamiento
          "uuid_instalacion = " + ConnectionUtils.quote(context.settings.uuidParam.getValor()) + ", " +
          "puntoventa = " + codPuntoVenta + ", " +
          "clave_paso = " + ConnectionUtils.quote(context.license.key) + ", " +
          "huella = " + ConnectionUtils.quote(anulacionRecord.huella) + ", " +
          "entorno = " + ConnectionUtils.quote(entorno.id) + ", " +
          "modalidad = " + ConnectionUtils.quote(modalidad.id) + ", " +
          "estado = " + ConnectionUtils.quote(RegistroEstado.SIN_SUBIR.code);
      ConnectionUtils.execute(conn, anularRegistroFacturacion);

      // Every alta row of the key is flagged, corrected ones included.
      String cambiarRegistroAltaAnulado = "UPDATE aeat_registros_facturacion SET anulado = 1\nWHERE tipo = " + ConnectionUtils.quote(RecordType.ALTA.code) + "\nAND (" +
          (tipoVenta.equals("p1") ? "n_parte = " + key : "") +
          (tipoVenta.equals("v1") ? "id_factura = " + key : "") +
          ")\n";

      st = conn.createStatement();
      st.executeUpdate(cambiarRegistroAltaAnulado);

      // Poner los registros anteriores como subsanados
      if (subsanacion) {
        // Only earlier anulación rows, up to the previous correction number, are marked corrected.
        String cambiarRegistroAnulacionSubsanado = "UPDATE aeat_registros_facturacion\nSET subsanado = 1\nWHERE tipo = " + ConnectionUtils.quote(RecordType.ANULACION.code) + "\nAND (" +
            (tipoVenta.equals("p1") ? "n_parte = " + key : "") +
            (tipoVenta.equals("v1") ? "id_factura = " + key : "") +
            ")\nAND numero_subsanacion <= " + registroAnteriorNumeroSubsanacion;
        st = conn.createStatement();
        st.executeUpdate(cambiarRegistroAnulacionSubsanado);
      }

      // Commits through the autocommit switch only when this method owns the transaction.
      if (autocommit) {
        conn.setAutoCommit(true);
      }
      closeConnection(conn);

      generationLock.release();

      return anulacionRecord;
        }
    catch (RuntimeException | SQLException e) {
      ErrorLog.e("Error generando fichero Weltetor", e);
      if (autocommit) {
        ConnectionUtils.rollback(conn);
        ConnectionUtils.endTransaction(conn);
      }
      closeConnection(conn);
      throw e;
    }
  }

  /**
   * Only consulted while the local weltetor parameter is off. Database errors are swallowed and
   * count as no license.
   */
  public boolean tryLock(){
    // Returns true only when the local weltetor parameter is off and SharedLicense accepts the
    // "WELTETOR" licence; each call opens a new connection and lets SharedLicense refresh
    // weltetorLockMap.
    if (!context.settings.weltetorParam.isActivo()) {
      try {
        if (SharedLicense.isLicenseValid(context, context.openConnection(), context.settings.licenseStore, "WELTETOR", 1200000, weltetorLockMap)){ // tTimeToCheck=1000*60*20
          return true;
        }
      } catch (SQLException ignored) {}
    }
    return false;
  }
  
  /**
   * Active when the local flag is set or, failing that, when the shared licence check passes.
   */
  public boolean isWeltetorActive(){
    if(this.weltetorEnabled) {
      return true;
    } else {
      if (tryLock()){
        return true;
      }
      return false;
    }
  }

  /**
   * Must run once before startWorkers and before any record is built, since it creates the workers
   * and ensures the installation uuid exists.
   */
  public void init() {
    try {
      signingConfig = AeatCertificate.loadCertificateInfo();
      // A test certificate is discarded outside test mode; any loading failure also leaves
      // signingConfig null.
      if (AeatCertificate.isTestCertificate() && !context.settings.testModeParam.isActivo()) {
        signingConfig = null;
      }
    }
    catch(Exception ex) {
      signingConfig = null;
    }
    // The uuid is ensured before the workers exist, because record chains and installationId
    // depend on it.
    ensureInstallationUuid();
   
    // Inicializar TODOS los workers desde el inicio
    altaSender = new AltaSender(context, this);
    anulacionSender = new AnulacionSender(context, this);
    subsanacionSender = new SubsanacionSender(context, this);
    consultaSender = new ConsultaSender(context, this);
    cancelSender = new CancelSender(context, this);
  }

  /**
   * Releases the 'aeat' named lock held by this session; the connection is left open for the
   * caller, and it is closed quietly only when the release fails.
   */
  public void closeConnection(Connection conn){
    try {
      if (conn != null && !conn.isClosed()){
        // DO runs RELEASE_LOCK without returning a result set.
        ConnectionUtils.execute(conn, "DO RELEASE_LOCK('aeat')");
      }
    } catch (SQLException ignore) {
      ConnectionUtils.closeQuietly(conn);
    }
    
  }

  /**
   * Workers run only on the main module. The correction and status workers also need the weltetor
   * parameter on and weltetorEnabled set.
   */
  public void startWorkers() {
    // Requires init to have run, since it calls start on the sender fields.
    if (context.settings.mainModuleParam.isActivo()){
      // Siempre iniciar el cancel worker
      cancelSender.start();
      altaSender.start();
      anulacionSender.start();

      // The cancel, alta and anulación workers start on any main module; the other two also need
      // both flags.
      if(context.settings.weltetorParam.isActivo()) {
        if(this.weltetorEnabled) subsanacionSender.start();
        if(this.weltetorEnabled) consultaSender.start();
      }
    }
  }

  /**
   * Joins timestamp, scope, key, environment, record type code and record id with underscores and
   * then sanitizes the whole name.
   */
  public static String buildXmlFileName(Date date, int scope, String clave, String entorno, RecordType recordType, int recordId) {
    return sanitizeFileName(timestampFormat.format(date) + "_" + scope + "_" + clave + "_" + entorno + "_" + recordType.code + "_" + recordId + ".xml");
  }

  /**
   * Every character other than a letter, digit, underscore, plus or minus becomes an underscore,
   * for example a key "A/B" becomes "A_B".
   */
  private static String sanitizeFileName(String v) {
    return v.replaceAll("[^a-zA-Z0-9_+-]", "_");
  }

  /**
   * Both builders take the environment from here, and it becomes part of the chain key and the
   * entorno column.
   */
  public AeatEntorno getEnvironment() {
    return WeltetorValidator.getEnvironment(context);
  }
}
