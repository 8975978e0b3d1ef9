/*
 * Runs the pre-issue checks for the tax-reporting module and blocks invoicing by returning false.
 * Most checks cover module settings, certificates, licence, company data, client data and invoice
 * lines; they show a Spanish message through Launcher.launch and return true at once when
 * weltetorEnabled is off. The checks that read the static context need setContext to be called
 * first. getEnvironment, getRecordCounts and purgeSubmitted take their own context instead. The
 * class also builds the tax agency QR validation URL from shared date and amount formats, counts
 * each terminal's pending billing records, and strips payloads from accepted records.
 */
package weltetor;

import app.billing.AeatContext;
import app.billing.RegistroEstado;
import app.billing.TaxRate;
import core.AppContext;
import db.ConnectionUtils;
import db.ResultSetUtils;
import app.log.ErrorLog;
import app.core.Launcher;
import app.util.NifValidator;
import app.util.ObjectUtils2;
import app.util.RoundUtils;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.time.FastDateFormat;

import synora.taxreporting.aeat.AeatEntorno;

/**
 * Has only static members. Checks that read the static context field throw NullPointerException if
 * setContext has not run yet.
 */
public final class WeltetorValidator
{
    /**
     * Shared by every no-argument check. It is replaced, not merged, on each setContext call.
     */
    private static AppContext context;
    /**
     * Day-month-year with dashes is the date form put into the QR query. FastDateFormat is
     * immutable, so one shared instance can serve every call.
     */
    public static final FastDateFormat dateFormat = FastDateFormat.getInstance("dd-MM-yyyy");
    /**
     * Set up by the static initializer: dot decimal separator, exactly two decimals, no grouping,
     * one to eight integer digits. For example, 12.3 becomes "12.30" and 0.5 becomes "0.50".
     */
    public static final DecimalFormat amountFormat = new DecimalFormat();
    
    /**
     * Runs the local certificate group first, then the main-terminal group. Both run verbose, and
     * the first failure stops the chain, so only one message appears. Each group returns true when
     * it does not apply to this terminal, based on the weltetorSender flag.
     */
    public static boolean checkAll() {
        if (!checkCertificates(true)) {
            return false;
        }
        if (!checkMainTpvCertificates(true)) {
            return false;
        }
        return true;
    }
    
    /**
     * Checks that the certificate is imported before checking its expiry. The expiry check loads
     * the certificate, and with no files present it would only report a generic "cannot open"
     * error.
     */
    public static boolean checkCertificates(final boolean verbose) {
        if (!checkCertificateImported(verbose)) {
            return false;
        }
        if (!checkCertificateExpiry(verbose)) {
            return false;
        }
        return true;
    }
    
    public static boolean checkCertificateImported(final boolean verbose) {
        // Only a terminal with both the module and the sender role needs its own certificate.
        // Every other terminal passes here.
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        if (!WeltetorValidator.context.config.weltetorSender.isEnabled()) {
            return true;
        }
        final FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
        try {
            if (!AeatCertificate.certificateFilesExist()) {
                if (verbose) {
                    Launcher.launch("No ha importado un certificado electrónico para VERI*FACTU.\n\n" + "No se podrán emitir facturas hasta que lo importe.\n\n" + "Por favor contacte con su servicio técnico.");
                }
                return false;
            }
            // A test certificate is accepted only while test mode is on. With test mode off it
            // blocks issuing, even though the certificate files exist.
            if (AeatCertificate.isTestCertificate() && !WeltetorValidator.context.config.weltetorTest.isEnabled()) {
                if (verbose) {
                    Launcher.launch("Está usando el certificado de pruebas de VERI*FACTU en el entorno de producción.\n\n" + "No se podrán emitir facturas hasta que deje de usarlo.\n\n" + "Por favor contacte con su servicio técnico.");
                }
                return false;
            }
        }
        catch (Exception e) {
            // Any failure while reading the certificate counts as a failed check. It is always
            // logged, but shown to the user only when verbose.
            ErrorLog.e("Error comprobando certificado electrónico", e);
            if (verbose) {
                Launcher.launch("No se puede abrir el certificado electrónico. Por favor contacte con su servicio técnico.");
            }
            return false;
        }
        return true;
    }
    
    public static boolean checkCertificateExpiry(final boolean verbose) {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        if (!WeltetorValidator.context.config.weltetorSender.isEnabled()) {
            return true;
        }
        final FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
        try {
            // The certificate is valid only while its notAfter time is strictly later than now,
            // compared in milliseconds. At the exact expiry instant it already counts as expired.
            final Date caducidadCert = AeatCertificate.loadCertificateInfo().certificate.getNotAfter();
            final Date ahora = new Date();
            if (caducidadCert.getTime() > ahora.getTime()) {
                return true;
            }
            // An expired certificate only warns; invoices can still be issued
            if (verbose) {
                // The expiry date here uses the local slash pattern with time, not the shared dash
                // pattern used in QR URLs.
                Launcher.launch("Su certificado electrónico para VERI*FACTU ha caducado.\n\n" + "Puede emitir facturas, pero no se podrán enviar a Hacienda que lo renueve.\n" + "Por lo tanto NO esta cumpliendo sus obligaciones según el RD 1007/2023.\n\n" + "Por favor contacte con su servicio técnico.\n\n" + "Su certificado caducó el: " + dateFormat.format(caducidadCert));
            }
            // Expiry does not block. This method returns false only when the certificate cannot be
            // loaded.
            return true;
        }
        catch (Exception e) {
            ErrorLog.e("Error comprobando certificado electrónico", e);
            if (verbose) {
                Launcher.launch("No se puede abrir el certificado electrónico. Por favor contacte con su servicio técnico.");
            }
            return false;
        }
    }
    
    /**
     * Applies to non-sender terminals, which depend on the main terminal's certificate. A missing
     * certificate blocks, while an expired one only warns.
     */
    public static boolean checkMainTpvCertificates(final boolean verbose) {
        if (!checkMainTpvCertificatePresent(verbose)) {
            return false;
        }
        if (!checkMainTpvCertificateExpiry(verbose)) {
            return false;
        }
        return true;
    }
    
    public static boolean checkMainTpvCertificatePresent(final boolean verbose) {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        // A sender terminal checks its own certificate in checkCertificateImported, so this check
        // is skipped for it.
        if (WeltetorValidator.context.config.weltetorSender.isEnabled()) {
            return true;
        }
        // With no status received from the main terminal there is nothing to compare, so the check
        // passes.
        if (!WeltetorValidator.context.license.hasMainStatus()) {
            return true;
        }
        // Locks the shared status map so the read cannot interleave with other code that
        // synchronizes on it.
        synchronized (WeltetorValidator.context.license.mainStatus) {
            // The "cer" flag must be exactly "1". A missing key or any other value counts as no
            // certificate.
            if (!Objects.equals(WeltetorValidator.context.license.mainStatus.get("cer"), "1")) {
                if (verbose) {
                    Launcher.launch("No hay un certificado electrónico para VERI*FACTU en el TPV principal.\n\nCompruebe el TPV principal para mas detalles.\n\nPor favor contacte con su servicio técnico.");
                }
                return false;
            }
            return true;
        }
    }
    
    public static boolean checkMainTpvCertificateExpiry(final boolean verbose) {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        if (WeltetorValidator.context.config.weltetorSender.isEnabled()) {
            return true;
        }
        if (!WeltetorValidator.context.license.hasMainStatus()) {
            return true;
        }
        synchronized (WeltetorValidator.context.license.mainStatus) {
            // An expired main-terminal certificate is reported when verbose, but both branches
            // return true, so this check never blocks issuing.
            if (Objects.equals(WeltetorValidator.context.license.mainStatus.get("cer_caduc"), "1")) {
                if (verbose) {
                    Launcher.launch("El certificado electrónico para VERI*FACTU del TPV principal está caducado.\n\nPuede emitir facturas, pero no se podrán enviar a Hacienda que lo renueve.\nPor lo tanto NO esta cumpliendo sus obligaciones según el RD 1007/2023.\n\nCompruebe el TPV principal para mas detalles.\n\nPor favor contacte con su servicio técnico.");
                }
                return true;
            }
            return true;
        }
    }
    
    /**
     * Validates every line of the invoice nParte before it is issued. These messages are always
     * shown, because there is no verbose flag. It returns false on the first bad line, on a read
     * failure, or when no line was actually validated.
     */
    public static boolean checkInvoiceLines(final int nParte) {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        boolean haLineas = false;
        // One Statement runs three queries in turn. Under JDBC each new query closes the previous
        // result set, so each one is fully used before the next runs.
        try (final Statement st = WeltetorValidator.context.getConnection().createStatement()) {
            final ResultSet rsArticles = st.executeQuery("SELECT n_parte FROM p1011997 WHERE n_parte = " + nParte);
            // An empty header lookup means the invoice cannot be read. This gets the "(1)"
            // message, which is distinct from the SQL failure reported as "(2)".
            if (ResultSetUtils.isEmpty(rsArticles)) {
                Launcher.launch("VERI*FACTU esta activado, pero no se puede leer la cuenta (1).");
                return false;
            }
            // All tax rates are loaded once, then searched for each line. This avoids a query per
            // line.
            final ResultSet rs = st.executeQuery("SELECT * FROM ivas");
            final List<TaxRate> taxes = new ArrayList<TaxRate>();
            while (rs.next()) {
                final TaxRate iva = TaxRate.fromResultSet(rs);
                taxes.add(iva);
            }
            final ResultSet rs2 = st.executeQuery("SELECT num, tipo, tiva, repar, descrip FROM p2011997 WHERE n_parte = " + nParte);
            // Moves the cursor before the first row so the loop visits every line.
            rs2.beforeFirst();
            while (rs2.next()) {
                final int reparticion = rs2.getInt("repar");
                // Lines with distribution types 3 to 7 are not validated
                if (reparticion == 3 || reparticion == 4 || reparticion == 5 || reparticion == 6 || reparticion == 7) {
                    continue;
                }
                final String tipo = ObjectUtils2.defaultIfNull(rs2.getString("tipo"), "");
                // A null tipo or tiva is read as "". The two columns must match exactly, so one
                // being null and the other empty still passes here.
                if (!tipo.equals(ObjectUtils2.defaultIfNull(rs2.getString("tiva"), ""))) {
                    Launcher.launch("VERI*FACTU esta activado, pero hay un error en una de las lineas de la factura (tipo != tiva). Vuelva a intentarlo y si persiste contacte con su servicio técnico.");
                    return false;
                }
                TaxRate ivaDeLaLinea = null;
                // The match is case-insensitive, and a second match is an error. For example,
                // rates with codes "G" and "g" make any line with tipo "g" fail as ambiguous.
                for (final TaxRate iva2 : taxes) {
                    if (iva2.code.equalsIgnoreCase(tipo)) {
                        if (ivaDeLaLinea != null) {
                            Launcher.launch("VERI*FACTU esta activado, pero hay mas de un tipo de IVA con el código: " + tipo);
                            return false;
                        }
                        ivaDeLaLinea = iva2;
                    }
                }
                // After the case-insensitive lookup the code must also match exactly. For example,
                // tipo "g" finds rate code "G" but fails here, because "g" does not equal "G".
                if (tipo.trim().isEmpty() || ivaDeLaLinea == null || !tipo.equals(ivaDeLaLinea.code)) {
                    Launcher.launch("VERI*FACTU esta activado, pero una de las lineas de la factura no tiene un tipo de IVA válido asignado.");
                    return false;
                }
                final String descrip = ObjectUtils2.defaultIfNull(rs2.getString("descrip"), "");
                if (descrip.trim().isEmpty()) {
                    Launcher.launch("VERI*FACTU esta activado, pero una de las lineas de la factura no tiene descripción asignada.");
                    return false;
                }
                // Only a line that passed every check sets this flag. Skipped distribution types
                // do not count.
                haLineas = true;
            }
        }
        catch (SQLException e) {
            Launcher.launch("VERI*FACTU esta activado, pero no se puede leer la cuenta (2).");
            return false;
        }
        // The invoice is rejected as having no articles when it has no lines, or when every line
        // had a skipped distribution type such as 5.
        if (!haLineas) {
            Launcher.launch("VERI*FACTU esta activado, pero la cuenta no tiene articulos.");
            return false;
        }
        return true;
    }
    
    public static boolean checkClientVerbose(final int idCliente) {
        return checkClient(idCliente, true);
    }
    
    /**
     * The verbose flag only controls whether messages are shown. The validation is the same either
     * way.
     */
    public static boolean checkClient(final int idCliente, final boolean verbose) {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        // Client id 1 is accepted without reading any client data.
        if (idCliente == 1) {
            return true;
        }
        try (final Connection con = WeltetorValidator.context.getConnection()) {
            final ResultSet rsRows = con.createStatement().executeQuery("SELECT * FROM cl011997 WHERE id = " + idCliente);
            // An unknown client id yields no row and passes. fastCheck is set, so internal-use
            // clients are accepted without the field checks.
            if (rsRows != null && rsRows.first()) {
                return checkClientRow(rsRows, verbose, WeltetorValidator.context, true);
            }
            return true;
        }
        catch (SQLException e) {
            // SQL failures are not turned into a false result. They escape as an unchecked
            // exception to the caller.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Validates the fiscal data of the company linked to this terminal. Any failure is shown to
     * the user and returns false.
     */
    public static boolean checkCompanyData() {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        AeatContext aeatContextDefault = null;
        try (final Statement st = WeltetorValidator.context.getConnection().createStatement()) {
            // FIND_IN_SET matches the terminal id inside the comma-separated ptosventa list. When
            // several companies list the terminal, the lowest id wins.
            final ResultSet rs2 = st.executeQuery("SELECT * FROM empresas emp WHERE FIND_IN_SET(" + WeltetorValidator.context.terminal.id + ", emp.ptosventa) ORDER BY id LIMIT 1");
            if (!rs2.first()) {
                // No matching company is turned into an exception. Together with the empty catch,
                // every read failure ends at the single "cannot read company data" message below.
                throw new SQLException();
            }
            aeatContextDefault = AeatContext.fromResultSet(rs2);
        }
        catch (SQLException ex) {}
        if (aeatContextDefault == null) {
            Launcher.launch("VERI*FACTU esta activo, y no se pueden leer los datos de empresa.");
            return false;
        }
        if (!NifValidator.isValidNif(aeatContextDefault.nif)) {
            Launcher.launch("VERI*FACTU esta activo, y el NIF configurado en la empresa no es válido: " + ObjectUtils2.defaultIfNull(aeatContextDefault.nif, "") + ". Debe configurar un NIF válido.");
            return false;
        }
        if (ObjectUtils2.defaultIfNull(aeatContextDefault.fiscalName, "").trim().isEmpty()) {
            Launcher.launch("VERI*FACTU esta activo, y la empresa no tiene nombre fiscal configurado. Debe configurar un nombre.");
            return false;
        }
        // A natural-person NIF needs a first surname, and blank is rejected after trimming. Any
        // other NIF must have both surnames empty with no trimming, so a surname of " " is also
        // rejected for a legal entity.
        if (NifValidator.isNifLike(aeatContextDefault.nif)) {
            if (ObjectUtils2.defaultIfNull(aeatContextDefault.surname1, "").trim().isEmpty()) {
                Launcher.launch("VERI*FACTU esta activo, y el NIF configurado en la empresa es de persona fisica, pero no ha especificado los apellidos. Debe especificar los apellidos.");
                return false;
            }
        }
        else if (ObjectUtils2.defaultIfNull(aeatContextDefault.surname1, "").length() > 0 || ObjectUtils2.defaultIfNull(aeatContextDefault.surname2, "").length() > 0) {
            Launcher.launch("VERI*FACTU esta activo, y el NIF configurado en la empresa es de persona juridica, pero ha especificado apellidos. No debe especificar apellidos.");
            return false;
        }
        return true;
    }
    
    public static boolean checkLicense() {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        if (!WeltetorValidator.context.license.isWeltetorLicensed()) {
            Launcher.launch("No hay licencia de VERI*FACTU o esta caducada o suspendida. Por favor, contacte con su servicio técnico.");
            return false;
        }
        return true;
    }
    
    /**
     * Test mode is reported through a false result. The caller decides whether that blocks the
     * operation or is only a warning.
     */
    public static boolean checkNotTestMode() {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        if (WeltetorValidator.context.config.weltetorTest.isEnabled()) {
            Launcher.launch("VERI*FACTU trabajando en entorno de pruebas. Las facturas enviadas en este modo NO serán tenidas en cuenta por Hacienda.");
            return false;
        }
        return true;
    }
    
    public static boolean checkLicenseAvailable() {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        // Delegates entirely to the licence object. The true argument is passed through unchanged.
        return WeltetorValidator.context.license.checkAvailable(true);
    }
    
    public static boolean checkModuleLicenseValid() {
        if (!WeltetorValidator.context.config.weltetorEnabled.isEnabled()) {
            return true;
        }
        // Only the sender terminal needs a valid module licence. Other terminals pass even when
        // moduleValid is false.
        if (WeltetorValidator.context.config.weltetorSender.isEnabled() && !WeltetorValidator.context.license.moduleValid) {
            Launcher.launch("VERI*FACTU esta activo, pero su licencia del módulo VERI*FACTU no es válida.\n\nEl envío de facturas NO ESTARÁ OPERATIVO hasta que resuelva este problema.\n\nPor favor contacte con su servicio técnico.");
            return false;
        }
        return true;
    }
    
    /**
     * A null date returns "" so callers can skip the QR. Otherwise the URL carries nif, numserie
     * as "serie/numero", the date as dd-MM-yyyy, and the total rounded to two decimals and then
     * formatted. For example, serie "A", numero 15 and total 12.3 give numserie "A/15", which
     * URLEncoder sends as "A%2F15", and importe "12.30".
     */
    public static String buildQrUrl(final AeatEntorno e, final String nif, final String serie, final int numero, final Date fecha, final double total) {
        if (fecha == null) {
            return "";
        }
        final String fechaStr = WeltetorValidator.dateFormat.format(fecha);
        final String numSerie = serie + "/" + numero;
        final double totalFactura = RoundUtils.roundTo(total, 2);
        // The shared format keeps at most eight integer digits. DecimalFormat drops the higher
        // digits of larger amounts.
        final String totalFacturaStr = WeltetorValidator.amountFormat.format(totalFactura);
        final String specUrl = "?nif=" + URLEncoder.encode(nif) + "&numserie=" + URLEncoder.encode(numSerie) + "&fecha=" + URLEncoder.encode(fechaStr) + "&importe=" + URLEncoder.encode(totalFacturaStr);
        final String baseUrl;
        // TEST and PROD each map to their own validation host. Any other environment value throws
        // IllegalArgumentException, and a null environment throws NullPointerException.
        if (e.equals(AeatEntorno.TEST)) {
            baseUrl = "https://prewww2.aeat.es/wlpl/TIKE-CONT/ValidarQR";
        }
        else {
            if (!e.equals(AeatEntorno.PROD)) {
                throw new IllegalArgumentException();
            }
            baseUrl = "https://www2.agenciatributaria.gob.es/wlpl/TIKE-CONT/ValidarQR";
        }
        return baseUrl + specUrl;
    }
    
    public static void setContext(final AppContext context) {
        WeltetorValidator.context = context;
    }
    
    /**
     * The environment comes from the test flag in the config. getRecordCounts uses the licence's
     * environment instead.
     */
    public static AeatEntorno getEnvironment(final AppContext context) {
        if (context.config.weltetorTest.isEnabled()) {
            return AeatEntorno.TEST;
        }
        return AeatEntorno.PROD;
    }
    
    /**
     * A single query with scalar subqueries always returns exactly one row, which is why first()
     * is enough. Every count is limited to this terminal. The connection stays open for the caller
     * to manage.
     */
    public static InvoiceCounts getRecordCounts(final AppContext context, final Connection con) throws SQLException {
        final AeatEntorno entorno = context.license.getEntorno();
        // State codes: N not uploaded, F rejected and not retryable, R rejected and retryable, E
        // accepted with errors. "Old" means created more than two minutes ago by the database
        // clock. Rejected and accepted-with-errors counts leave out records that were annulled,
        // corrected or replaced. The environment count covers only N records created for an
        // environment other than the licence's.
        final ResultSet rs = con.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND estado = 'N') AS sin_subir_sin_errores, (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND estado = 'N' AND fecha_creacion < DATE_SUB(NOW(), INTERVAL 2 MINUTE)) AS sin_subir_sin_errores_antiguos, (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND estado = 'F' AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0) AS rechazado_con_errores_no_reintentables, (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND estado = 'R' AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0) AS rechazado_con_errores_reintentables, (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND estado = 'R' AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0 AND fecha_creacion < DATE_SUB(NOW(), INTERVAL 2 MINUTE)) AS rechazado_con_errores_reintentables_antiguos, (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND estado = 'E' AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0) AS aceptado_con_errores, (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND estado = 'N' AND entorno <> " + ConnectionUtils.quote(entorno.id) + ") AS con_entorno_distinto, (SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + context.terminal.id + " AND exportado = 0) AS sin_exportar");
        rs.first();
        final InvoiceCounts results = new InvoiceCounts();
        results.notUploaded = rs.getInt("sin_subir_sin_errores");
        results.notUploadedOld = rs.getInt("sin_subir_sin_errores_antiguos");
        results.rejectedNonRetryable = rs.getInt("rechazado_con_errores_no_reintentables");
        results.rejectedRetryable = rs.getInt("rechazado_con_errores_reintentables");
        // Derived totals are computed here, not in SQL. For example, 3 N, 1 F and 2 R records give
        // rejected = 3 and pending = 6.
        results.rejected = results.rejectedNonRetryable + results.rejectedRetryable;
        results.rejectedRetryableOld = rs.getInt("rechazado_con_errores_reintentables_antiguos");
        results.acceptedWithErrors = rs.getInt("aceptado_con_errores");
        results.otherEnvironment = rs.getInt("con_entorno_distinto");
        results.notExported = rs.getInt("sin_exportar");
        results.pending = results.notUploaded + results.rejected;
        return results;
    }
    
    private static boolean checkClientRow(final ResultSet rsRows, final boolean verbose, final AppContext context, final boolean fastCheck) throws SQLException {
        // With fastCheck, a client flagged for internal use skips all field validation.
        final boolean usoInterno = Objects.equals(rsRows.getString("internal_use"), "1");
        if (fastCheck && usoInterno) {
            return true;
        }
        final String nif = rsRows.getString("cif");
        // Document types 0 and 1 are Spanish NIFs; any other type is a foreign document
        if (rsRows.getInt("codarti") == 0 || rsRows.getInt("codarti") == 1) {
            if (!NifValidator.isValidNif(nif)) {
                if (verbose) {
                    Launcher.launch("Weltetor esta activado, y el cliente tiene asignado un NIF incorrecto. Debe asignarle un NIF correcto al cliente.");
                }
                return false;
            }
            // A natural-person NIF needs a non-blank first surname. Other NIFs must have both
            // surnames empty, judged by raw length.
            if (NifValidator.isNifLike(nif)) {
                if (rsRows.getString("apellido1_fac").trim().isEmpty()) {
                    if (verbose) {
                        Launcher.launch("Weltetor esta activado, y el cliente tiene asignado un NIF de persona física, pero no tiene apellidos. Debe asignarle apellidos al cliente en sus datos de facturación.");
                    }
                    return false;
                }
            }
            else if (rsRows.getString("apellido1_fac").length() > 0 || rsRows.getString("apellido2_fac").length() > 0) {
                if (verbose) {
                    Launcher.launch("Weltetor esta activado, y el cliente tiene asignado un NIF de persona juridica, pero tiene apellidos. No debe asignarle apellidos al cliente.");
                }
                return false;
            }
            final String pais = ObjectUtils2.defaultIfNull(rsRows.getString("paisnif"), "");
            // An empty country is accepted as Spain for NIF document types.
            if (!pais.equals("") && !pais.equals("ES")) {
                if (verbose) {
                    Launcher.launch("Weltetor esta activado, y el cliente tiene asignado como tipo de documento \"NIF\" pero tiene asignado un país del NIF que no es España. Si el cliente usa el tipo de documento \"NIF\" debe ser nacional.");
                }
                return false;
            }
        }
        else {
            final String pais = ObjectUtils2.defaultIfNull(rsRows.getString("paisnif"), "");
            // A foreign document type must name a country other than Spain. Both empty and "ES"
            // are rejected.
            if (pais.equals("") || pais.equals("ES")) {
                if (verbose) {
                    Launcher.launch("Weltetor esta activado, y el cliente tiene asignado un tipo de documento distinto de \"NIF\" pero tiene asignado como país España. Si el cliente es nacional debe usar el tipo de documento \"NIF\". Si el cliente es extranjero debe especificar el país.");
                }
                return false;
            }
        }
        // Type 2 is also checked for a VAT number prefix that matches its country.
        if (rsRows.getInt("codarti") == 2) {
            final String paisVatNumber = ObjectUtils2.defaultIfNull(rsRows.getString("paisnif"), "");
            if (!checkVatNumber(paisVatNumber, nif, verbose)) {
                return false;
            }
        }
        // Name, postal code and fiscal address are required for every client that gets this far,
        // whatever its document type.
        if (rsRows.getString("nom_fac").trim().isEmpty()) {
            if (verbose) {
                Launcher.launch("Weltetor esta activado, y el cliente no tiene asignado un nombre para facturación. Debe asignarle un nombre al cliente en sus datos de facturacion.");
            }
            return false;
        }
        if (rsRows.getString("cp_fac").trim().isEmpty()) {
            if (verbose) {
                Launcher.launch("Weltetor esta activado, y el cliente no tiene asignado un código postal del domicilio fiscal para facturación. Debe asignarle un código postal al cliente en sus datos de facturacion.");
            }
            return false;
        }
        if (rsRows.getString("dom_fac").trim().isEmpty()) {
            if (verbose) {
                Launcher.launch("Weltetor esta activado, y el cliente no tiene asignado un domicilio fiscal para facturación. Debe asignarle un domicilio fiscal al cliente en sus datos de facturacion.");
            }
            return false;
        }
        return true;
    }
    
    /**
     * Does nothing unless purging is enabled. SQL errors are shown to the user, not thrown, so a
     * failed purge leaves the remaining rows for a later call.
     */
    public static void purgeSubmitted(final AppContext context) {
        if (!context.config.weltetorPurge.isEnabled()) {
            return;
        }
        try (final Connection con = context.getConnection()) {
            // The latest chained record of this terminal is kept out of the purge
            final ResultSet rs = con.createStatement().executeQuery("SELECT id FROM aeat_registros_facturacion rf WHERE rf.puntoventa = " + context.terminal.id + " AND rf.clave_paso = " + ConnectionUtils.quote(context.terminal.clavePaso) + " ORDER BY orden_encadenamiento DESC LIMIT 1");
            // LIMIT 1 means at most one id is collected. When the terminal has no chained record
            // the list stays empty, and the NOT IN clause is left out.
            final StringBuilder ns = new StringBuilder();
            while (rs.next()) {
                if (ns.length() > 0) {
                    ns.append(",");
                }
                ns.append(rs.getInt("id"));
            }
            // Only accepted records not yet purged qualify. Other states keep their XML and
            // request/response data.
            final String condicionParaPurgar = "puntoventa = " + context.terminal.id + " AND estado = '" + RegistroEstado.ACEPTADO.code + "' AND purgado = 0 ";
            // Purge in batches of 100 until no row is left
            int res = -1;
            do {
                // Each batch sets purgado to 1, which removes those rows from the condition, so
                // the loop ends. For example, 250 rows take updates of 100, 100 and 50, then one
                // more that changes 0 rows.
                res = con.createStatement().executeUpdate("UPDATE aeat_registros_facturacion SET purgado = 1, xml = NULL, peticion_subida = NULL, respuesta_subida = NULL WHERE (" + condicionParaPurgar + ")" + (ns.length() > 0 ? " AND id NOT IN (" + ns.toString() + ")" : "") + " LIMIT 100");
            } while (res != 0);
        }
        catch (SQLException e) {
            Launcher.launch("Error Weltetor: Error al purgar facturas subidas: " + e.getMessage());
        }
    }
    
    /**
     * The check is case-sensitive and covers only the prefix. Anything of two characters or fewer
     * is rejected, because it could be nothing but a country code.
     */
    public static boolean checkVatNumber(final String paisVatNumber, final String vatNumber, final boolean verbose) {
        if (vatNumber.length() <= 2) {
            if (verbose) {
                Launcher.launch("El número IVA/VAT no es válido.");
            }
            return false;
        }
        // Greece, the UK and the Isle of Man use prefixes that differ from their country codes.
        // For example, "GR" needs "EL123456789", so "GR123" fails.
        if (paisVatNumber.equals("GR")) {
            if (!vatNumber.startsWith("EL")) {
                if (verbose) {
                    Launcher.launch("El número IVA/VAT para el pais seleccionado debe empezar con EL.");
                }
                return false;
            }
        }
        else if (paisVatNumber.equals("GB")) {
            if (!vatNumber.startsWith("GB") && !vatNumber.startsWith("XI")) {
                if (verbose) {
                    Launcher.launch("El número IVA/VAT para el pais seleccionado debe empezar con GB o XI.");
                }
                return false;
            }
        }
        else if (paisVatNumber.equals("IM")) {
            if (!vatNumber.startsWith("GB00")) {
                if (verbose) {
                    Launcher.launch("El número IVA/VAT para el pais seleccionado debe empezar con GB00.");
                }
                return false;
            }
        }
        else if (!vatNumber.startsWith(paisVatNumber)) {
            if (verbose) {
                Launcher.launch("El número IVA/VAT para el pais seleccionado debe empezar con " + paisVatNumber + ".");
            }
            return false;
        }
        return true;
    }
    
    static {
        // Runs once at class initialization, before buildQrUrl can use the shared format. US
        // symbols fix the decimal separator as a dot, whatever the default locale.
        WeltetorValidator.amountFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        WeltetorValidator.amountFormat.setMaximumIntegerDigits(8);
        WeltetorValidator.amountFormat.setMinimumFractionDigits(2);
        WeltetorValidator.amountFormat.setMaximumFractionDigits(2);
        WeltetorValidator.amountFormat.setMinimumIntegerDigits(1);
        WeltetorValidator.amountFormat.setGroupingUsed(false);
    }
}
