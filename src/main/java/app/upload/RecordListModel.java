/*
 * Backs a paged list of invoices, drawn from p1011997 parts and v1011997 invoices, each joined
 * with its AEAT billing record and its TBAI XML record, together with the user's selection and the
 * actions run on it. loadPage builds a UNION query from the column and filter helpers, maps each
 * result row to an UploadRecord through fillAeatFields and then fillTbaiFields, and finally counts
 * the unpaged total. The selection lives in selectedKeys as strings of the form "P1_<id>" or
 * "V1_<id>", optionally followed by "_AEAT_<record id>" or "_TBAI_<record id>", so it survives
 * page changes. Every action method reads those keys with split("_"), taking the invoice id from
 * segment 1 and the record id from segment 3. Weltetor settings govern AEAT records and tbai
 * settings govern TBAI records; the status methods check weltetor first.
 */
package app.upload;

import app.core.Formats;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.TextUtils2;

import app.billing.RecordType;
import app.billing.RegistroEstado;

import app.dralero.NorneRexCancellation;

import filter.InvoiceFilters;

import db.ConnectionUtils;
import db.ResultSetUtils;

import core.AppContext;

import sales.SaleDao;

import submission.SubmissionMode;
import ud.ConsultaSender;

import weltetor.InvoiceCounts;
import weltetor.WeltetorService;
import weltetor.WeltetorValidator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Holds mutable state shared across calls: the filters, the page index and the selection. Callers
 * change these fields and then call loadPage to refresh rows and totalCount.
 */
public class RecordListModel
{
    /**
     * Rows of the current page only, at most 500, rebuilt by every loadPage call.
     */
    public final List<UploadRecord> rows = new ArrayList<>();
    /**
     * Read each time a SQL clause is built, so changes take effect on the next loadPage or
     * selectAll.
     */
    public InvoiceFilters filters = new InvoiceFilters();
    /**
     * Number of rows matching the filters without paging, set at the end of loadPage and used by
     * getPageSummary.
     */
    int totalCount = 0;
    /**
     * Zero-based page number. loadPage turns it into OFFSET pageIndex * 500, and getPageSummary
     * shows it plus one.
     */
    public int pageIndex;
    /**
     * Selection keys in insertion order. Keys stay here for rows not on the current page, and a
     * duplicate add has no effect. getErrorText, getUploadLog and getRecordXml need exactly one
     * key.
     */
    public final Set<String> selectedKeys = new LinkedHashSet<>();
    AppContext context;
    SaleDao helper;

    /**
     * Counts cache for getStatusText. cacheTimestamp holds the later of the two lock update times
     * seen when the counts were last fetched.
     */
    InvoiceCounts cachedCounts;
    long cacheTimestamp;

    /**
     * Stores the context, which supplies the connection, settings, terminal and weltetor service
     * used by every query method.
     */
    public RecordListModel(AppContext context)
    {
        this.context = context;
        this.helper = new SaleDao(context);
    }

    /**
     * Each fragment ends with a comma and newline because loadPage appends the TBAI columns
     * directly after these. The aeat_ prefixes keep same-named columns such as id, anulado and
     * exportado apart from the TBAI ones in one result row.
     */
    private String aeatColumns()
    {
        String sql = "";

        sql += "aeat.id AS aeat_id, aeat.tipo AS aeat_tipo, aeat.entorno AS aeat_entorno,\n";
        sql += "aeat.fecha_creacion AS aeat_fecha_creacion,\n";
        sql += "aeat.anulado AS aeat_anulado, aeat.subsanado AS aeat_subsanado, aeat.rectificado_por_sustitucion AS aeat_rectificado_por_sustitucion, aeat.numero_subsanacion AS aeat_numero_subsanacion,\n";
        sql += "aeat.estado AS aeat_estado, aeat.error_admisible AS aeat_error_admisible, aeat.fecha_envio AS aeat_fecha_envio,\n";
        sql += "aeat.exportado AS aeat_exportado, aeat.fecha_exportacion AS aeat_fecha_exportacion,\n";

        return sql;
    }

    /**
     * Every line ends with a comma. loadPage trims the final comma before FROM, and the tbai_
     * prefixes are the names fillTbaiFields reads.
     */
    private String tbaiColumns()
    {
        String sql = "";

        sql += "tbai.id AS tbai_id,\n";
        sql += "tbai.subido AS tbai_subido," +
            "tbai.error_al_subir AS tbai_error_al_subir, " +
            "tbai.reintentar_subida AS tbai_reintentar_subida, " +
            "tbai.fecha_subida AS tbai_fecha_subida, " +
            "tbai.fecha_error_al_subir AS tbai_fecha_error_al_subir,\n";
        sql += "tbai.subido_por_via_alternativa AS tbai_subido_por_via_alternativa, " +
            "tbai.error_al_subir_por_via_alternativa AS tbai_error_al_subir_por_via_alternativa, " +
            "tbai.fecha_subida_por_via_alternativa AS tbai_fecha_subida_por_via_alternativa, " +
            "tbai.fecha_error_al_subir_por_via_alternativa AS tbai_fecha_error_al_subir_por_via_alternativa,\n";
        sql += "tbai.exportado AS tbai_exportado, tbai.fecha_exportacion AS tbai_fecha_exportacion,\n";
        sql += "tbai.rectificado_por_sustitucion AS tbai_rectificado_por_sustitucion,\n";
        sql += "tbai.anulado AS tbai_anulado, tbai.fecha_anulacion AS tbai_fecha_anulacion,\n";
        sql += "tbai.subida_anulacion AS tbai_subida_anulacion, tbai.error_al_subir_anulacion AS tbai_error_al_subir_anulacion, tbai.fecha_subida_anulacion AS tbai_fecha_subida_anulacion,\n";
        sql += "tbai.territorio AS tbai_territorio,\n";

        return sql;
    }

    /**
     * Returns a predicate that lets through any row with no joined AEAT record (aeat.id IS NULL)
     * and applies the optional conditions only to rows that do have one. The 1=1 lets every
     * optional condition start with AND.
     */
    private String aeatWhereClause()
    {
        String sql = "";

        sql += "(aeat.id IS NULL OR (\n";
        sql += "1=1\n";

        // Unless corrected records are requested, hides AEAT records that are marked subsanado,
        // anulado or rectificado_por_sustitucion.
        if (!filters.includeCorrected)
        {
            sql += "AND aeat.subsanado = 0 AND aeat.anulado = 0 AND aeat.rectificado_por_sustitucion = 0\n";
        }

        if (filters.onlyErrors)
        {
            sql += "AND aeat.estado IN ('R', 'E', 'F') \n";
        }

        // Keeps only records whose entorno differs from the weltetor service's current environment
        // id, and only when weltetor is enabled.
        if (filters.filterEnvironment && context.settings.weltetor.isEnabled())
        {
            sql += "AND aeat.entorno <> " + ConnectionUtils.quote(context.weltetorService.getEnvironment().id) + "\n";
        }

        sql += "))\n";

        return sql;
    }

    /**
     * Returns a predicate where a row passes if it has an AEAT or TBAI record. A row with neither
     * passes only when no filter below adds 0=1. For example, with onlyErrors set, invoices
     * without any record drop out of the list.
     */
    private String existenceClause()
    {
        String sql = "";

        sql += "(\n";
        sql += "aeat.id IS NOT NULL\n";
        sql += "OR tbai.id IS NOT NULL\n";
        sql += "OR\n";
        sql += "(\n";
        sql += "1=1\n";

        if (filters.onlyErrors)
        {
            sql += "AND 0=1\n";
        }

        if (filters.onlyPending)
        {
            sql += "AND 0=1\n";
        }

        // With the environment filter on and neither system enabled, invoices without records are
        // excluded as well.
        if (filters.filterEnvironment && !context.settings.weltetor.isEnabled()
            && !context.settings.tbai.isEnabled())
        {
            sql += "AND 0=1\n";
        }

        sql += ")\n"; // AND
        sql += ")\n"; // OR

        return sql;
    }

    /**
     * Returns the WHERE conditions for p1 rows: the terminal's point of sale, enlazado = 'S', and
     * each filter that is not blank, all joined by AND.
     */
    private String p1FilterClause()
    {
        String sql = "p1.puntoventa = " + context.terminal.pointOfSale + "\n";
        sql += "AND p1.enlazado = 'S'\n";

        // The comma list is checked with isIntegerList before being placed in the IN list.
        // Anything else throws IllegalStateException and no query runs.
        if (!TextUtils2.isBlank(filters.numbers))
        {
            if (!TextUtils2.isIntegerList(filters.numbers))
            {
                throw new IllegalStateException("filtros.numerosSeparadosPorComa no valido");
            }

            // numerosSeparadosPorComa: 111, 25252, 999
            sql += " AND p1.numero IN (" + filters.numbers + ")\n";
        }

        // The from and to bounds are inclusive, so numberFrom 10 and numberTo 20 keep numbers 10
        // through 20.
        if (!TextUtils2.isBlank(filters.numberFrom))
        {
            sql += " AND p1.numero >= " + ParseUtils2.parseIntOrNull(filters.numberFrom) + "\n";
        }

        if (!TextUtils2.isBlank(filters.numberTo))
        {
            sql += " AND p1.numero <= " + ParseUtils2.parseIntOrNull(filters.numberTo) + "\n";
        }

        // Compares within a tolerance of 0.01 rather than exact equality of doubles. For example,
        // totalEquals "12.5" matches totals greater than 12.49 and less than 12.51.
        if (!TextUtils2.isBlank(filters.totalEquals))
        {
            sql += " AND ABS(p1.total - " + ParseUtils2.parseDoubleOrNull(filters.totalEquals) + ") < 0.01\n";
        }

        if (!TextUtils2.isBlank(filters.totalFrom))
        {
            sql += " AND p1.total >= " + ParseUtils2.parseDoubleOrNull(filters.totalFrom) + "\n";
        }

        if (!TextUtils2.isBlank(filters.totalTo))
        {
            sql += " AND p1.total <= " + ParseUtils2.parseDoubleOrNull(filters.totalTo) + "\n";
        }

        // Substring match: the text is wrapped in % on both sides before quoting.
        if (!TextUtils2.isBlank(filters.observation))
        {
            sql += " AND p1.observaci2 LIKE " + ConnectionUtils.quote("%" + filters.observation + "%") + "\n";
        }

        if (filters.dateFrom != null)
        {
            sql += " AND p1.fecha_fin >= " + ConnectionUtils.toSqlDateTime(filters.dateFrom, "00:00:00") + "\n";
        }

        // Adds one day and compares with <, so the whole dateTo day is included. A dateTo of day D
        // becomes fecha_fin < D+1 00:00:00.
        if (filters.dateTo != null)
        {
            sql += " AND p1.fecha_fin < " + ConnectionUtils.toSqlDateTime(DateUtils.addDays(filters.dateTo, 1), "00:00:00") + "\n";
        }

        return sql;
    }

    /**
     * Applies the same filter set as p1FilterClause to v1 columns, with n_factura standing in for
     * numero.
     */
    private String v1FilterClause()
    {
        // When V1 rows are not included, the returned 1=0 makes the V1 branch of the UNION and of
        // selectAll return nothing.
        if (filters.includeV1)
        {
            String sql = "1=1\n";

            sql += " AND v1.puntoventa = " + context.terminal.pointOfSale + "\n";

            if (!TextUtils2.isBlank(filters.numbers))
            {
                if (!TextUtils2.isIntegerList(filters.numbers))
                {
                    throw new IllegalStateException("filtros.numerosSeparadosPorComa no valido");
                }

                sql += " AND v1.n_factura IN (" + filters.numbers + ")\n";
            }

            if (!TextUtils2.isBlank(filters.numberFrom))
            {
                sql += " AND v1.n_factura >= " + ParseUtils2.parseIntOrNull(filters.numberFrom) + "\n";
            }

            if (!TextUtils2.isBlank(filters.numberTo))
            {
                sql += " AND v1.n_factura <= " + ParseUtils2.parseIntOrNull(filters.numberTo) + "\n";
            }

            if (!TextUtils2.isBlank(filters.totalEquals))
            {
                sql += " AND ABS(v1.total - " + ParseUtils2.parseDoubleOrNull(filters.totalEquals) + ") < 0.01\n";
            }

            if (!TextUtils2.isBlank(filters.totalFrom))
            {
                sql += " AND v1.total >= " + ParseUtils2.parseDoubleOrNull(filters.totalFrom) + "\n";
            }

            if (!TextUtils2.isBlank(filters.totalTo))
            {
                sql += " AND v1.total <= " + ParseUtils2.parseDoubleOrNull(filters.totalTo) + "\n";
            }

            if (!TextUtils2.isBlank(filters.observation))
            {
                sql += " AND v1.observaci2 LIKE " + ConnectionUtils.quote("%" + filters.observation + "%") + "\n";
            }

            if (filters.dateFrom != null)
            {
                sql += " AND v1.fecha_fin >= " + ConnectionUtils.toSqlDateTime(filters.dateFrom, "00:00:00") + "\n";
            }

            if (filters.dateTo != null)
            {
                sql += " AND v1.fecha_fin < " + ConnectionUtils.toSqlDateTime(DateUtils.addDays(filters.dateTo, 1), "00:00:00") + "\n";
            }

            return sql;
        }
        else
        {
            return "1=0\n";
        }
    }

    /**
     * Same pattern as aeatWhereClause. For TBAI, only the anulado and rectificado_por_sustitucion
     * flags hide a record, since subsanado is not checked here.
     */
    private String tbaiWhereClause()
    {
        String sql = "";

        sql += "(tbai.id IS NULL OR (\n";
        sql += "1=1\n";

        if (!filters.includeCorrected)
        {
            sql += "AND tbai.anulado = 0 AND tbai.rectificado_por_sustitucion = 0\n";
        }

        sql += "))\n";

        return sql;
    }

    /**
     * Fills the row's AEAT fields only when a record was joined, and otherwise leaves the row
     * unchanged. Runs before fillTbaiFields, so when both records exist the TBAI values overwrite
     * suffix, label, checked, verified, status and note.
     */
    private void fillAeatFields(UploadRecord r, ResultSet rs) throws SQLException
    {
        // JDBC getInt returns 0 for SQL NULL, so 0 here means the LEFT JOIN found no AEAT record.
        int aeatId = rs.getInt("aeat_id");
        if (aeatId != 0)
        {
            r.suffix = "AEAT";
            r.suffixNumber = aeatId;

            // A record of type ANULACION gets " (ANUL.)" appended to the series/number
            // description.
            if (rs.getString("aeat_tipo").equals(RecordType.ANULACION.value))
            {
                r.description += " (ANUL.)";
            }

            r.detail = Formats.formatDate(ResultSetUtils.getDate(rs, "aeat_fecha_creacion"));

            r.checked = rs.getBoolean("aeat_anulado");
            r.sent = rs.getBoolean("aeat_subsanado");
            r.verified = rs.getBoolean("aeat_rectificado_por_sustitucion");
            // checked, sent and verified carry the anulado, subsanado and rectificado flags;
            // loadPage later reads them to override the status.
            int nsub = rs.getInt("aeat_numero_subsanacion");

            // Shows the subsanación number when the record is subsanado or the number is above 1.
            // Subsanado with number 1 appends " (1)", not subsanado with 2 appends " (2)", and not
            // subsanado with 1 appends nothing.
            if (r.sent || nsub > 1)
            {
                r.description += " (" + nsub + ")";
            }

            if (rs.getInt("aeat_exportado") != 0)
            {
                r.label = "SI";
                if (ResultSetUtils.getDate(rs, "aeat_fecha_exportacion") != null)
                {
                    r.label += " (" + Formats.formatDate(ResultSetUtils.getDate(rs, "aeat_fecha_exportacion")) + ")";
                }
            }
            else
            {
                r.label = "NO";
            }

            // A null estado becomes an empty string, so it matches no branch and the status stays
            // DESCONOCIDO with note "DESCONOCIDO".
            String estado = ObjectUtils2.defaultIfNull(rs.getString("aeat_estado"), "");
            r.status = UploadStatus.DESCONOCIDO;

            if (estado.equals(RegistroEstado.SIN_SUBIR.value))
            {
                r.note = "SIN SUBIR";
                r.status = UploadStatus.SIN_SUBIR;
            }
            else if (estado.equals(RegistroEstado.ERROR_REINTENTABLE.value))
            {
                r.note = "ERROR, REINTENTANDO";
                r.status = UploadStatus.ERROR_REINTENTABLE;
            }
            else if (estado.equals(RegistroEstado.ACEPTADO.value))
            {
                r.note = "ACEPTADO";
                r.status = UploadStatus.ACEPTADO;
            }
            else if (estado.equals(RegistroEstado.ACEPTADO_CON_ERRORES.value))
            {
                r.note = "ACEPTADO CON ERRORES";

                // The error_admisible flag splits "accepted with errors" into two statuses while
                // keeping the same note.
                if (rs.getBoolean("aeat_error_admisible"))
                {
                    r.status = UploadStatus.ACEPTADO_CON_ERRORES_ADMISIBLE;
                }
                else
                {
                    r.status = UploadStatus.ACEPTADO_CON_ERRORES;
                }
            }
            else if (estado.equals(RegistroEstado.RECHAZADO.value))
            {
                r.note = "RECHAZADO";
                r.status = UploadStatus.RECHAZADO;
            }
            else
            {
                r.note = "DESCONOCIDO";
            }

            // Overrides whatever the estado mapping chose when weltetor is disabled or the
            // record's entorno differs from the current environment id. The note still shows the
            // estado text.
            if (!context.settings.weltetor.isEnabled() ||
                !Objects.equals(rs.getString("aeat_entorno"), WeltetorValidator.getEnvironment(context).id))
            {
                r.status = UploadStatus.REGION_O_ENTORNO_DISTINTO;
            }

            // The send date is appended to the note after the status is settled, for example
            // "ACEPTADO (<date>)".
            if (ResultSetUtils.getDate(rs, "aeat_fecha_envio") != null)
            {
                r.note += " (" + Formats.formatDate(ResultSetUtils.getDate(rs, "aeat_fecha_envio")) + ")";
            }
        }
    }

    /**
     * Fills the row's TBAI fields only when a TBAI record was joined (tbai_id is not 0). The
     * status is derived from the subido, error, alternative-route and retry flags rather than from
     * an estado column.
     */
    private void fillTbaiFields(UploadRecord r, ResultSet rs) throws SQLException
    {
        int tbaiId = rs.getInt("tbai_id");

        if (tbaiId != 0)
        {
            r.suffix = "TBAI";
            r.suffixNumber = tbaiId;

            if (rs.getInt("tbai_exportado") != 0)
            {
                r.label = "SI";
                if (ResultSetUtils.getDate(rs, "tbai_fecha_exportacion") != null)
                {
                    r.label += " (" + Formats.formatDate(ResultSetUtils.getDate(rs, "tbai_fecha_exportacion")) + ")";
                }
            }
            else
            {
                r.label = "NO";
            }

            // utilizamos = AEAT
            r.checked = rs.getBoolean("tbai_anulado");
            r.verified = rs.getBoolean("tbai_rectificado_por_sustitucion");

            // Each flag counts as set when its column is not 0. The branches below are tested in
            // order, so sent wins over the alternative route.
            int subido = rs.getInt("tbai_subido");
            boolean sent = subido != 0;
            boolean hasError = rs.getInt("tbai_error_al_subir") != 0;
            boolean sentByAlternateWay = rs.getInt("tbai_subido_por_via_alternativa") != 0;
            boolean retry = rs.getInt("tbai_reintentar_subida") != 0;

            r.status = UploadStatus.DESCONOCIDO;

            // Order of checks: an error with retry gives ERROR_REINTENTABLE and an error without
            // retry gives RECHAZADO, both ahead of the alternative route. For example, subido=0,
            // error=1, alternativa=1, retry=0 gives RECHAZADO.
            if (!sent && !hasError && !sentByAlternateWay)
            {
                r.note = "SIN SUBIR";
                r.status = UploadStatus.SIN_SUBIR;
            }
            else if (!sent && hasError && retry)
            {
                r.note = "ERROR, REINTENTANDO";
                r.status = UploadStatus.ERROR_REINTENTABLE;
            }
            else if (sent)
            {
                r.note = "ACEPTADO";
                r.status = UploadStatus.ACEPTADO;
            }
            else if (!sent && hasError && !retry)
            {
                r.note = "RECHAZADO";
                r.status = UploadStatus.RECHAZADO;
            }
            else if (sentByAlternateWay)
            {
                // Reached only when the record is not uploaded, has no error and has the
                // alternative-route flag set.
                r.note = "SUBIDO POR VIA ALTERNATIVA";
                r.status = UploadStatus.SUBIDO_POR_VIA_ALTERNATIVA;
            }
            else
            {
                r.note = "DESCONOCIDO";
            }

            // With TBAI disabled, the status is forced to REGION_O_ENTORNO_DISTINTO whatever the
            // flags say.
            if (!context.settings.tbai.isEnabled())
            {
                r.status = UploadStatus.REGION_O_ENTORNO_DISTINTO;
            }

            if (ResultSetUtils.getDate(rs, "tbai_fecha_subida") != null)
            {
                r.note += " (" + Formats.formatDate(ResultSetUtils.getDate(rs, "tbai_fecha_subida")) + ")";
            }
        }
    }

    /**
     * For each selected key that carries a record, asks for a cancellation. AEAT keys go to
     * buildAnulacionRecord with false as the last argument, and TBAI keys go to
     * NorneRexCancellation.cancelWithXml. The table name "p1" or "v1" comes from the key prefix.
     * Keys without a record suffix are skipped.
     */
    public void resetSelectedRecords() throws SQLException
    {
        var connection = context.getConnection();

        for (var key : selectedKeys)
        {
            // For example, key "P1_123_AEAT_45" yields invoice id 123 from segment 1. The record
            // id 45 is not used here.
            if (key.startsWith("P1") && key.contains("_AEAT_"))
            {
                var tmp = key.split("_");
                int invoiceId = Integer.parseInt(tmp[1]);

                context.weltetorService.buildAnulacionRecord(connection, "p1", invoiceId, false);
            }

            if (key.startsWith("V1") && key.contains("_AEAT_"))
            {
                var tmp = key.split("_");
                int invoiceId = Integer.parseInt(tmp[1]);

                context.weltetorService.buildAnulacionRecord(connection, "v1", invoiceId, false);
            }

            if (key.startsWith("P1") && key.contains("_TBAI_"))
            {
                var tmp = key.split("_");
                int invoiceId = Integer.parseInt(tmp[1]);

                NorneRexCancellation.cancelWithXml(context, connection, "p1", invoiceId);
            }

            if (key.startsWith("V1") && key.contains("_TBAI_"))
            {
                var tmp = key.split("_");
                int invoiceId = Integer.parseInt(tmp[1]);

                NorneRexCancellation.cancelWithXml(context, connection, "v1", invoiceId);
            }
        }
    }

    /**
     * Regenerates the record for each selected AEAT key: ALTA records through buildAltaRecord and
     * ANULACION records through buildAnulacionRecord, both with true as the last argument. TBAI
     * keys and keys without a record are skipped.
     */
    public void activateSelectedRecords() throws SQLException
    {
        var connection = context.getConnection();

        for (var key : selectedKeys)
        {
            if (key.contains("_AEAT_"))
            {
                // The record type is read from aeat_registros_facturacion using the record id in
                // segment 3. A missing record throws and stops the loop partway, leaving earlier
                // keys already processed.
                ResultSet r = connection.createStatement().executeQuery("SELECT tipo FROM aeat_registros_facturacion WHERE id IN (" + Integer.parseInt(key.split("_")[3]) + ")");

                if (!r.first())
                    throw new IllegalStateException("El registro seleccionado no existe");

                if (key.startsWith("P1_") && r.getString("tipo").equals(RecordType.ALTA.value))
                {
                    var tmp = key.split("_");
                    int invoiceId = Integer.parseInt(tmp[1]);
                    context.weltetorService.buildAltaRecord(connection, "p1", invoiceId, true);
                }

                if (key.startsWith("V1_") && r.getString("tipo").equals(RecordType.ALTA.value))
                {
                    var tmp = key.split("_");
                    int invoiceId = Integer.parseInt(tmp[1]);
                    context.weltetorService.buildAltaRecord(connection, "v1", invoiceId, true);
                }

                if (key.startsWith("P1_") && r.getString("tipo").equals(RecordType.ANULACION.value))
                {
                    var tmp = key.split("_");
                    int invoiceId = Integer.parseInt(tmp[1]);

                    context.weltetorService.buildAnulacionRecord(connection, "p1", invoiceId, true);
                }

                if (key.startsWith("V1_") && r.getString("tipo").equals(RecordType.ANULACION.value))
                {
                    var tmp = key.split("_");
                    int invoiceId = Integer.parseInt(tmp[1]);

                    context.weltetorService.buildAnulacionRecord(connection, "v1", invoiceId, true);
                }
            }
        }
    }

    /**
     * Builds a one-line summary for whichever system is enabled, checking weltetor first. Returns
     * an empty string when neither is enabled or the TBAI query returns no row.
     */
    public String getStatusText() throws SQLException
    {
        int pv = context.terminal.pointOfSale;

        if (context.settings.weltetor.isEnabled())
        {
            // The cached counts are reused unless none are cached yet or either lock's isExpired
            // reports true for the stored timestamp.
            if (cachedCounts == null || WeltetorService.generationLock.isExpired(cacheTimestamp)
                || WeltetorService.validationLock.isExpired(cacheTimestamp))
            {
                var c = context.getConnection();
                cachedCounts = WeltetorValidator.getRecordCounts(context, c);
                // Stores the later of the two lock update times, so a later update on either lock
                // can trigger a refresh.
                cacheTimestamp = Math.max(
                    WeltetorService.generationLock.lastUpdate(),
                    WeltetorService.validationLock.lastUpdate());
            }

            String s = "";

            // The error figure adds both rejected kinds. For example, notUploaded 3 with 1
            // non-retryable and 2 retryable gives "Sin enviar: 3 | Con errores: 3".
            s += String.format(Locale.US, "Sin enviar: %d | Con errores: %d",
                cachedCounts.notUploaded, (cachedCounts.rejectedNonRetryable + cachedCounts.rejectedRetryable));

            if (cachedCounts.otherEnvironment > 0)
            {
                s += String.format(Locale.US, " | Con entorno distinto: %d", cachedCounts.otherEnvironment);
            }

            return s;
        }
        else if (context.settings.tbai.isEnabled())
        {
            // One SELECT FROM dual returns all counts for this point of sale as scalar subqueries,
            // so a single row holds every figure.
            var c = context.getConnection();

            String sql = "";
            sql += "SELECT\n";
            sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + pv + ") total,\n";
            sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + pv + " AND subido = 0 AND subido_por_via_alternativa = 0) sin_subir,\n";
            sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + pv + " AND subido = 0 AND error_al_subir = 1 AND subido_por_via_alternativa = 0 AND rectificado_por_sustitucion = 0) con_errores,\n";
            sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + pv + " AND subido = 0 AND subido_por_via_alternativa = 0 AND territorio <> " + ConnectionUtils.quote(context.settings.territory.getValue()) + ") territorio_distinto,\n";
            sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + pv + " AND exportado = 0) sin_exportar\n";
            sql += "FROM dual";

            ResultSet r = c.createStatement().executeQuery(sql);

            if (r == null) return "";
            if (!r.first()) return "";

            int total = r.getInt("total");
            int sinSubir = r.getInt("sin_subir");
            int conErrores = r.getInt("con_errores");
            int territorioDistinto = r.getInt("territorio_distinto");
            int sinExportar = r.getInt("sin_exportar");

            String s = "";

            // For example, 4 not uploaded, 1 with errors and 2 from another territory gives "Sin
            // subir: 4 (con errores: 1 | por territorio distinto: 2)". The closing parenthesis is
            // appended after the optional part.
            s = String.format(Locale.US, "Sin subir: %d (con errores: %d", sinSubir, conErrores);

            if (territorioDistinto > 0)
            {
                s += String.format(Locale.US, " | por territorio distinto: %d", territorioDistinto);
            }

            s += ")";

            return s;
        }

        return "";
    }

    /**
     * Needs exactly one selected key and throws otherwise. Only AEAT keys produce text. Any other
     * key returns null.
     */
    public String getErrorText() throws SQLException
    {
        var connection = context.getConnection();

        if (selectedKeys.size() != 1)
        {
            throw new IllegalStateException("Seleccione solo un registro");
        }

        String key = selectedKeys.iterator().next();

        if (key.contains("_AEAT_"))
        {
            long recordId = Long.parseLong(key.split("_")[3]);

            String sql = "";
            sql += "SELECT\n";
            sql += "aeat.codigo_error_al_subir,\n";
            sql += "aeat.texto_error_al_subir\n";
            sql += "FROM aeat_registros_facturacion aeat\n";
            sql += "WHERE aeat.id = " + recordId + "\n";

            ResultSet r = connection.createStatement().executeQuery(sql);

            if (!r.first()) throw new IllegalStateException("Registro indicado no encontrado");

            String s = "";

            // Formats the result as "(code) text". A null code is left out, and a null text
            // becomes "(sin texto)".
            if (r.getString("codigo_error_al_subir") != null)
            {
                s = "(" + r.getString("codigo_error_al_subir") + ") ";
            }

            if (r.getString("texto_error_al_subir") != null)
            {
                s += r.getString("texto_error_al_subir");
            }
            else
            {
                s += "(sin texto)";
            }

            return s;
        }

        // TODO falta para TBAI
        return null;
    }

    /**
     * Computes flags describing the current selection. approved ignores the selection.
     * hasRecordFile, pending and corrected are computed only when one key is selected. repeated,
     * regional and cancelled start true, and any unfavourable item found in the selection clears
     * them.
     */
    public ValidationFlags computeSelectionFlags() throws SQLException
    {
        Connection c = context.getConnection();

        ValidationFlags flags = new ValidationFlags();

        // approved is true when either record table holds at least one row, whatever is selected.
        ResultSet r1 = c.createStatement().executeQuery("" +
            "SELECT EXISTS((SELECT 1 FROM aeat_registros_facturacion LIMIT 1)) OR EXISTS((SELECT 1 FROM tbai_xmls LIMIT 1))");

        if (r1.first() && r1.getBoolean(1))
        {
            flags.approved = true;
        }

        // With nothing selected, only approved can be true.
        if (selectedKeys.size() == 0)
        {
            return flags;
        }

        // Build register id lists
        List<Integer> vAeatId = new ArrayList<>();
        List<Integer> vTbaiId = new ArrayList<>();
        List<Integer> vPendingP1 = new ArrayList<>();
        List<Integer> vPendingV1 = new ArrayList<>();

        // A key with a record suffix goes to the AEAT or TBAI list. A bare "P1_<id>" or "V1_<id>"
        // key, an invoice with no record, goes to the pending lists.
        for (String key : selectedKeys)
        {
            if (key.contains("_AEAT_"))
            {
                vAeatId.add(Integer.parseInt(key.split("_")[3]));
            }
            else if (key.contains("_TBAI_"))
            {
                vTbaiId.add(Integer.parseInt(key.split("_")[3]));
            }
            else if (key.startsWith("P1_"))
            {
                vPendingP1.add(Integer.parseInt(key.split("_")[1]));
            }
            else if (key.startsWith("V1_"))
            {
                vPendingV1.add(Integer.parseInt(key.split("_")[1]));
            }
        }

        // Build queries

        StringBuilder s = new StringBuilder();

        List<ResultSet> aeatRs = new ArrayList<>();
        String sql;
        s.setLength(0);
        // Sends the ids in chunks so that no single IN list grows without bound. A query runs at
        // the last id and whenever i is a nonzero multiple of 5000, so 10001 ids give one query
        // for indexes 0 to 5000 and one for 5001 to 10000.
        for (int i = 0; i < vAeatId.size(); i++)
        {
            if (s.length() > 0) s.append(",");
            s.append(vAeatId.get(i));

            // SELECT DISTINCT returns one row per distinct combination of the four columns, which
            // is all the flag logic below needs.
            if (i == vAeatId.size() - 1 || (i > 0 && i % 5000 == 0))
            {
                sql = "SELECT DISTINCT tipo, estado, subsanado, anulado FROM aeat_registros_facturacion WHERE id IN (" + s + ")";
                aeatRs.add(c.createStatement().executeQuery(sql));
                s.setLength(0);
            }
        }

        List<ResultSet> tbaiRs = new ArrayList<>();
        s.setLength(0);
        for (int i = 0; i < vTbaiId.size(); i++)
        {
            if (s.length() > 0) s.append(",");
            s.append(vTbaiId.get(i));

            if (i == vTbaiId.size() - 1 || (i > 0 && i % 5000 == 0))
            {
                sql = "SELECT DISTINCT subido, error_al_subir, subido_por_via_alternativa, reintentar_subida FROM tbai_xmls WHERE id IN (" + s + ")";
                tbaiRs.add(c.createStatement().executeQuery(sql));
                s.setLength(0);
            }
        }

        // hasRecordFile, pending and corrected are only evaluated for a single selected key.
        // hasRecordFile becomes true as soon as that key carries an AEAT or TBAI record.
        if (selectedKeys.size() == 1)
        {
            // beforeFirst rewinds each result set because the same sets are read again in the loop
            // that sets repeated, regional and cancelled.
            for (var r : aeatRs)
            {
                r.beforeFirst();
                while (r.next())
                {
                    flags.hasRecordFile = true;

                    // pending is set for estado RECHAZADO, ERROR_REINTENTABLE or
                    // ACEPTADO_CON_ERRORES. corrected also accepts ACEPTADO. SIN_SUBIR sets
                    // neither.
                    if (Arrays.asList(
                            RegistroEstado.RECHAZADO.value,
                            RegistroEstado.ERROR_REINTENTABLE.value,
                            RegistroEstado.ACEPTADO_CON_ERRORES.value).contains(
                            ObjectUtils2.defaultIfNull(
                                r.getString("estado"), "")))
                    {
                        flags.pending = true;
                    }

                    if (Arrays.asList(
                            RegistroEstado.RECHAZADO.value,
                            RegistroEstado.ERROR_REINTENTABLE.value,
                            RegistroEstado.ACEPTADO_CON_ERRORES.value,
                            RegistroEstado.ACEPTADO.value).contains(
                        ObjectUtils2.defaultIfNull(
                            r.getString("estado"), "")))
                    {
                        flags.corrected = true;
                    }
                }
            }

            for (var r : tbaiRs)
            {
                r.beforeFirst();
                while (r.next())
                {
                    flags.hasRecordFile = true;
                }
            }
        }

        // These three flags begin true and can only be cleared. A selection made only of TBAI keys
        // leaves all three true.
        flags.repeated = true;
        flags.regional = true;
        flags.cancelled = true;

        // Any selected invoice without a record clears all three flags.
        if (vPendingP1.size() > 0 || vPendingV1.size() > 0)
        {
            flags.repeated = false;
            flags.regional = false;
            flags.cancelled = false;
        }

        // A single AEAT row is enough to clear a flag. repeated is cleared by an ANULACION type or
        // a subsanado or anulado record, and regional is cleared by subsanado or anulado.
        for (var r : aeatRs)
        {
            r.beforeFirst();
            while (r.next())
            {
                if (r.getString("tipo").equals(RecordType.ANULACION.value) ||
                    r.getBoolean("subsanado") || r.getBoolean("anulado"))
                {
                    flags.repeated = false;
                }

                if (r.getBoolean("subsanado") || r.getBoolean("anulado"))
                {
                    flags.regional = false;
                }

                // cancelled survives only if every AEAT row has estado RECHAZADO or
                // ERROR_REINTENTABLE. Any other estado, including null read as "", clears it.
                if (!Arrays.asList(
                        RegistroEstado.RECHAZADO.value,
                        RegistroEstado.ERROR_REINTENTABLE.value).contains(
                    ObjectUtils2.defaultIfNull(
                        r.getString("estado"), "")))
                {
                    flags.cancelled = false;
                }
            }
        }

        for (var r : tbaiRs)
        {
            r.beforeFirst();
            while (r.next())
            {
                // TBAI records do not change these flags
            }
        }

        return flags;
    }

    /**
     * Needs exactly one selected key and returns the stored request and response of that AEAT
     * record under two headings. Non-AEAT keys return null.
     */
    public String getUploadLog() throws SQLException
    {
        var c = context.getConnection();

        if (selectedKeys.size() != 1)
        {
            throw new IllegalStateException("Seleccione solo un registro");
        }

        String key = selectedKeys.iterator().next();

        if (key.contains("_AEAT_"))
        {
            long recordId = Long.parseLong(key.split("_")[3]);

            String sql = "";
            sql += "SELECT aeat.peticion_subida, aeat.respuesta_subida FROM aeat_registros_facturacion aeat WHERE aeat.id = " + recordId;

            ResultSet r = c.createStatement().executeQuery(sql);

            if (!r.first()) throw new IllegalStateException("Registro indicado no encontrado");

            String s = "";
            s += "== PETICION ==\n\n";
            s += r.getString("peticion_subida");
            s += "\n\n";
            s += "== RESPUESTA ==\n\n";
            s += r.getString("respuesta_subida");

            return s;
        }

        // TODO falta para TBAI
        return null;
    }

    /**
     * Returns the invoice ids of the selected P1 keys only. The HashSet merges keys that share an
     * id, such as "P1_7_AEAT_1" and "P1_7_TBAI_2", and the result order is not defined.
     */
    public List<Integer> getSelectedInvoiceIds() throws SQLException
    {
        Set<Integer> ids = new HashSet<>();

        for (String k : selectedKeys)
            if (k.startsWith("P1_"))
                ids.add(Integer.parseInt(k.split("_")[1]));

        return new ArrayList<>(ids);
    }

    /**
     * Example: totalCount 1001 gives ceil(1001 / 500) = 3 pages, so pageIndex 0 shows "Página 1 de
     * 3". Page size 500 matches the LIMIT in loadPage.
     */
    public String getPageSummary()
    {
        int pageNo = pageIndex + 1;
        int pageCount = (int) Math.ceil((double) totalCount / 500);
        String paginationStatus = String.format(Locale.US, "Página %d de %d", pageNo, pageCount);

        // With no rows the page count would be 0, so the status text is replaced.
        if (totalCount == 0)
        {
            paginationStatus = "Sin datos";
        }

        return String.format(Locale.US, "Seleccionadas: %d | Total: %d | %s",
            selectedKeys.size(),
            totalCount,
            paginationStatus
        );
    }

    /**
     * Maps the weltetor sender's mode to an Outcome. The boolean is true only for
     * INACTIVO_POR_ERROR_FATAL and ESPERANDO_POR_ERROR. A missing service, TBAI mode, a disabled
     * system or an unmatched mode all give false with an empty text.
     */
    public Outcome getSubmissionStatus()
    {
        if (context.settings.weltetor.isEnabled())
        {
            WeltetorService weltetor = context.weltetorService;

            if (weltetor == null)
            {
                return new Outcome(false, "");
            }

            ConsultaSender s = weltetor.consultaSender;

            // For the inactive mode, the reason is checked in order: no weltetor licence, then not
            // the main terminal, then a generic message.
            if (s.mode == SubmissionMode.INACTIVO)
            {
                if (!weltetor.weltetorEnabled)
                {
                    return new Outcome(false, "Envio a VERI*FACTU inactivo (sin licencia)");
                }

                if (!context.settings.mainTpv.isEnabled())
                {
                    return new Outcome(false, "Envio a VERI*FACTU inactivo (no es TPV principal)");
                }

                return new Outcome(false, "Envio a VERI*FACTU no operativo");
            }
            else if (s.mode == SubmissionMode.INACTIVO_POR_ERROR_FATAL)
            {
                return new Outcome(true, "Envio a VERI*FACTU inactivo debido a error");
            }
            else if (s.mode == SubmissionMode.INICIALIZANDO)
            {
                return new Outcome(false, "Envio a VERI*FACTU inicializandose...");
            }
            else if (s.mode == SubmissionMode.ESPERANDO)
            {
                // The remaining wait in milliseconds is shown as whole seconds. For example, 4500
                // ms ahead gives "Esperando... (4)", and when the time has passed no number is
                // shown.
                long delta = s.retryAt - System.currentTimeMillis();
                String msg = "Esperando...";

                if (delta > 0)
                {
                    msg += " (" + delta / 1000 + ")";
                }

                return new Outcome(false, msg);
            }
            else if (s.mode == SubmissionMode.ENVIANDO)
            {
                return new Outcome(false, "Enviando...");
            }
            else if (s.mode == SubmissionMode.ESPERANDO_POR_ERROR)
            {
                return new Outcome(true, "Esperando por error en envio...");
            }
        }
        else if (context.settings.tbai.isEnabled())
        {
            return new Outcome(false, "");
        }

        return new Outcome(false, "");
    }

    /**
     * True as soon as any selected key comes from the V1 source.
     */
    public boolean hasSelectedV1() throws SQLException
    {
        for (String key : selectedKeys)
        {
            if (key.startsWith("V1_"))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true on the first cancellation or rectification found among the selected items,
     * checking p1 part types, then AEAT records, then TBAI records. Returns false for an empty
     * selection without running any query.
     */
    public boolean hasCancelledOrRectified() throws SQLException
    {
        var c = context.getConnection();

        List<Integer> vPendingP1 = new ArrayList<>();
        List<Integer> vAeatId = new ArrayList<>();
        List<Integer> vTbaiId = new ArrayList<>();

        // Unlike computeSelectionFlags, every P1 key is checked against p1011997, whether or not
        // it also carries an AEAT or TBAI record.
        for (String key : selectedKeys)
        {
            if (key.startsWith("P1_"))
            {
                vPendingP1.add(Integer.parseInt(key.split("_")[1]));
            }

            if (key.contains("_AEAT_"))
            {
                vAeatId.add(Integer.parseInt(key.split("_")[3]));
            }
            else if (key.contains("_TBAI_"))
            {
                vTbaiId.add(Integer.parseInt(key.split("_")[3]));
            }
        }

        List<ResultSet> p1011997Rs = new ArrayList<>();
        StringBuilder s = new StringBuilder();
        String sql;

        // Same chunking as in computeSelectionFlags: a query at the last id and at every nonzero
        // multiple of 5000.
        for (int i = 0; i < vPendingP1.size(); i++)
        {
            if (s.length() > 0) s.append(",");
            s.append(vPendingP1.get(i));

            if (i == vPendingP1.size() - 1 || (i > 0 && i % 5000 == 0))
            {
                sql = "SELECT DISTINCT tipo FROM p1011997 WHERE n_parte IN (" + s + ")";
                p1011997Rs.add(c.createStatement().executeQuery(sql));
                s.setLength(0);
            }
        }

        for (var r : p1011997Rs)
        {
            r.beforeFirst();

            while (r.next())
            {
                int type = r.getInt("tipo");

                // Any selected part whose tipo is 16, 8 or 20 counts as a match.
                if (type == 16 || type == 8 || type == 20)
                {
                    return true;
                }
            }
        }

        // An AEAT record matches when it is of type ANULACION or is flagged
        // rectificado_por_sustitucion or anulado.
        List<ResultSet> aeatRs = new ArrayList<>();
        s = new StringBuilder();
        for (int i = 0; i < vAeatId.size(); i++)
        {
            if (s.length() > 0) s.append(",");
            s.append(vAeatId.get(i));

            if (i == vAeatId.size() - 1 || (i > 0 && i % 5000 == 0))
            {
                sql = "SELECT DISTINCT tipo, rectificado_por_sustitucion, anulado FROM aeat_registros_facturacion WHERE id IN (" + s + ")";
                aeatRs.add(c.createStatement().executeQuery(sql));
                s.setLength(0);
            }
        }

        for (var r : aeatRs)
        {
            r.beforeFirst();
            while (r.next())
            {
                if (r.getString("tipo").equals(RecordType.ANULACION.value))
                {
                    return true;
                }

                if (r.getBoolean("rectificado_por_sustitucion"))
                {
                    return true;
                }

                if (r.getBoolean("anulado"))
                {
                    return true;
                }
            }
        }

        // A TBAI record has no type column here, so only the rectificado_por_sustitucion and
        // anulado flags are tested.
        List<ResultSet> tbaiRs = new ArrayList<>();
        s = new StringBuilder();
        for (int i = 0; i < vTbaiId.size(); i++)
        {
            if (s.length() > 0) s.append(",");
            s.append(vTbaiId.get(i));

            if (i == vTbaiId.size() - 1 || (i > 0 && i % 5000 == 0))
            {
                sql = "SELECT DISTINCT rectificado_por_sustitucion, anulado FROM tbai_xmls WHERE id IN (" + s + ")";
                tbaiRs.add(c.createStatement().executeQuery(sql));
                s.setLength(0);
            }
        }

        for (var r : tbaiRs)
        {
            r.beforeFirst();
            while (r.next())
            {
                if (r.getBoolean("rectificado_por_sustitucion"))
                {
                    return true;
                }

                if (r.getBoolean("anulado"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Drops selection from both the visible rows and the key set, which also discards keys of rows
     * on other pages.
     */
    public void clearSelection()
    {
        for (var r : rows) r.active = false;
        selectedKeys.clear();
    }

    /**
     * Rebuilds rows for pageIndex and refreshes totalCount from the same filtered query without
     * paging. The row status is settled in three stages: the AEAT fill, the TBAI fill, then the
     * overrides below.
     */
    public void loadPage() throws SQLException
    {
        Connection c = context.getConnection();
        String sql = "";

        // Each UNION branch is in parentheses so the ORDER BY, LIMIT and OFFSET added later apply
        // to the combined result.
        sql += "(\n";
        sql += "SELECT\n";
        sql += "'P1' AS fuente, p1.n_parte AS id, p1.serie AS serie, p1.numero AS numero,\n";
        sql += "p1.fecha_fin AS fecha_expedicion, p1.total AS total,\n";
        // Computed from p1.tipo being 1, 2 or 6. The V1 branch always yields 0.
        sql += "p1.tipo IN (1,2,6) AS anulado_o_anulacion_por_diferencias,\n";
        sql += aeatColumns();
        // Strips the trailing comma of the last column line so the select list ends cleanly before
        // FROM.
        sql += tbaiColumns().trim().replaceFirst(",\\z", "\n");
        sql += "FROM p1011997 p1\n";
        sql += "LEFT JOIN aeat_registros_facturacion AS aeat ON (aeat.n_parte = p1.n_parte)\n";
        sql += "LEFT JOIN tbai_xmls AS tbai ON (tbai.n_parte = p1.n_parte)\n";
        sql += "WHERE (" + p1FilterClause() + ")\n";
        sql += "AND (" + aeatWhereClause() + ")\n";
        sql += "AND (" + tbaiWhereClause() + ")\n";
        sql += "AND (" + existenceClause() + ")\n";
        sql += ")\n";

        sql += "UNION ALL\n";

        sql += "(\n";
        sql += "SELECT\n";
        sql += "'V1' AS fuente, v1.id AS id, v1.serie AS serie, v1.n_factura AS numero,\n";
        sql += "v1.fecha_fin AS fecha_expedicion, v1.total AS total,\n";
        sql += "0 AS anulado_o_anulacion_por_diferencias,\n";
        sql += aeatColumns();
        sql += tbaiColumns().trim().replaceFirst(",\\z", "\n");
        sql += "FROM v1011997 v1\n";
        // A V1 invoice already linked from a p1 part with tipo_documento 'F1' is excluded by the
        // IS NULL test below, so it is not listed twice.
        sql += "LEFT JOIN p1011997 AS p1_f1 ON (p1_f1.id_factura = v1.id AND p1_f1.tipo_documento = 'F1')\n";
        sql += "LEFT JOIN aeat_registros_facturacion AS aeat ON (aeat.id_factura = v1.id)\n";
        sql += "LEFT JOIN tbai_xmls AS tbai ON (tbai.id_factura = v1.id)\n";
        sql += "WHERE p1_f1.n_parte IS NULL\n";
        sql += "AND (" + v1FilterClause() + ")\n";
        sql += "AND (" + aeatWhereClause() + ")\n";
        sql += "AND (" + tbaiWhereClause() + ")\n";
        sql += "AND (" + existenceClause() + ")\n";
        sql += ")\n";

        // Newest expedition date first. Ties are broken by the highest AEAT id and then the
        // highest TBAI id.
        sql += "ORDER BY fecha_expedicion DESC, aeat_id DESC, tbai_id DESC\n";

        // the total count is taken without paging
        String unpagedSql = sql;

        // Paging is appended only after unpagedSql is saved. pageIndex 2 skips the first 1000
        // rows.
        sql += "LIMIT 500\n";
        sql += "OFFSET " + (pageIndex * 500) + "\n";

        ResultSet r = c.createStatement().executeQuery(sql);
        rows.clear();

        while (r.next())
        {
            UploadRecord row = new UploadRecord();

            row.code = r.getString("fuente");
            row.number = r.getInt("id");
            // Set again near the end of the loop, after the fill methods have set suffix and
            // suffixNumber.
            row.active = selectedKeys.contains(row.buildKey());
            row.description = r.getString("serie") + "/" + r.getInt("numero");
            row.detail = Formats.formatDate(ResultSetUtils.getDate(r, "fecha_expedicion"));
            row.location = Formats.formatDate(ResultSetUtils.getDate(r, "fecha_expedicion"));
            row.origin = Formats.formatMoney(r.getDouble("total"));
            row.archived = r.getBoolean("anulado_o_anulacion_por_diferencias");

            fillAeatFields(row, r);
            fillTbaiFields(row, r);

            // Overrides in priority order: anulado gives ANULADO, then subsanado or rectificado
            // gives SUBSANADO_O_RECTIFICADO, then an archived row with a status that looks settled
            // gives SUBSANADO_O_RECTIFICADO too.
            if (row.checked)
            {
                row.status = UploadStatus.ANULADO;
            }
            else if (row.sent || row.verified)
            {
                row.status = UploadStatus.SUBSANADO_O_RECTIFICADO;
            }
            else if (row.archived && (row.status == UploadStatus.DESCONOCIDO
                || row.status == UploadStatus.SIN_SUBIR || row.status == UploadStatus.ACEPTADO
                || row.status == UploadStatus.ACEPTADO_CON_ERRORES_ADMISIBLE))
            {
                row.status = UploadStatus.SUBSANADO_O_RECTIFICADO;
            }

            // An invoice with no record at all is marked REGION_O_ENTORNO_DISTINTO whenever either
            // system is enabled, replacing any earlier status.
            if (row.suffix == null && (context.settings.weltetor.isEnabled() || context.settings.tbai.isEnabled()))
            {
                row.status = UploadStatus.REGION_O_ENTORNO_DISTINTO;
            }

            row.active = selectedKeys.contains(row.buildKey());

            rows.add(row);
        }

        r.getStatement().close();

        // Counts the unpaged query through a derived table. MySQL requires the alias d for it.
        ResultSet r2 = c.createStatement().executeQuery("SELECT COUNT(*) FROM (" + unpagedSql + ") d");
        r2.first();
        totalCount = r2.getInt(1);
        r2.getStatement().close();
    }

    /**
     * Needs exactly one selected key and returns the stored XML of its AEAT or TBAI record. A key
     * without a record returns null.
     */
    public String getRecordXml() throws SQLException
    {
        var c = context.getConnection();

        if (selectedKeys.size() != 1)
        {
            throw new IllegalStateException("Seleccione solo un registro");
        }

        String key = selectedKeys.iterator().next();

        if (key.contains("_AEAT_"))
        {
            long recordId = Long.parseLong(key.split("_")[3]);

            String sql = "";
            sql += "SELECT\n";
            sql += "aeat.xml\n";
            sql += "FROM aeat_registros_facturacion aeat\n";
            sql += "WHERE aeat.id = " + recordId + "\n";

            ResultSet r = c.createStatement().executeQuery(sql);

            if (!r.first())
            {
                throw new IllegalStateException("Registro indicado no encontrado");
            }

            return r.getString("xml");
        }

        if (key.contains("_TBAI_"))
        {
            long recordId = Long.parseLong(key.split("_")[3]);

            String sql = "";
            sql += "SELECT\n";
            sql += "tbai.xml\n";
            sql += "FROM tbai_xmls tbai\n";
            sql += "WHERE tbai.id = " + recordId + "\n";

            ResultSet r = c.createStatement().executeQuery(sql);

            if (!r.first())
            {
                throw new IllegalStateException("Registro indicado no encontrado");
            }

            return r.getString("xml");
        }

        return null;
    }

    /**
     * Turns the selected AEAT records whose estado is RECHAZADO into ERROR_REINTENTABLE. Records
     * in any other state are left untouched, and with no AEAT keys no update runs.
     */
    public void markRejectedForRetry() throws SQLException
    {
        var c = context.getConnection();

        List<Long> recordIds = new ArrayList<>();

        for (String key : selectedKeys)
        {
            if (key.contains("_AEAT_"))
            {
                long recordId = Long.parseLong(key.split("_")[3]);

                recordIds.add(recordId);
            }
        }

        if (recordIds.size() > 0)
        {
            String sql = "";
            sql += "UPDATE aeat_registros_facturacion SET\n";
            sql += "estado = " + ConnectionUtils.quote(RegistroEstado.ERROR_REINTENTABLE.value) + "\n";
            // WHERE 1 lets every condition that follows begin with AND.
            sql += "WHERE 1\n";
            sql += "AND id IN (" + TextUtils2.join(recordIds, ",") + ")\n";
            sql += "AND estado = " + ConnectionUtils.quote(RegistroEstado.RECHAZADO.value) + "\n";

            c.createStatement().executeUpdate(sql);
        }
    }

    /**
     * Keeps row.active and selectedKeys in step. Adding an existing key or removing an absent one
     * leaves the set unchanged.
     */
    public void setRowSelected(UploadRecord row, boolean active)
    {
        row.active = active;

        if (active)
        {
            selectedKeys.add(row.buildKey());
        }
        else
        {
            selectedKeys.remove(row.buildKey());
        }
    }

    /**
     * Replaces the selection with every row matching the current filters across all pages, not
     * only the rows loaded in rows. Both the P1 and V1 queries are run unpaged.
     */
    public void selectAll() throws SQLException
    {
        var c = context.getConnection();

        selectedKeys.clear();

        String sql = "";

        // P1
        sql += "SELECT\n";
        sql += "p1.n_parte, aeat.id AS aeat_id, tbai.id AS tbai_id\n";
        sql += "FROM p1011997 AS p1\n";
        // The join keeps only non-subsanado AEAT records, so each selected key points to a current
        // record.
        sql += "LEFT JOIN aeat_registros_facturacion AS aeat ON (aeat.n_parte = p1.n_parte AND subsanado = 0)\n";
        sql += "LEFT JOIN tbai_xmls AS tbai ON (tbai.n_parte = p1.n_parte)\n";
        sql += "WHERE (" + p1FilterClause() + ")\n";
        sql += "AND (" + aeatWhereClause() + ")\n";
        sql += "AND (" + tbaiWhereClause() + ")\n";
        sql += "AND (" + existenceClause() + ")\n";

        ResultSet r = c.createStatement().executeQuery(sql);

        while (r.next())
        {
            String suffix = "";

            // When a row has both records, the AEAT id is preferred for the key suffix. With
            // neither, the key has no suffix, for example "P1_123".
            if (r.getInt("aeat_id") != 0)
            {
                suffix = "_AEAT_" + r.getInt("aeat_id");
            }
            else if (r.getInt("tbai_id") != 0)
            {
                suffix = "_TBAI_" + r.getInt("tbai_id");
            }

            selectedKeys.add("P1" + "_" + r.getInt("n_parte") + suffix);
        }

        r.close();

        // V1
        sql = "";

        sql += "SELECT\n";
        sql += "v1.id, aeat.id AS aeat_id, tbai.id AS tbai_id\n";
        sql += "FROM v1011997 AS v1\n";
        // Uses the same exclusion of F1-linked invoices as the V1 branch of loadPage, so it
        // selects the same set that loadPage lists.
        sql += "LEFT JOIN p1011997 AS p1_f1 ON (p1_f1.id_factura = v1.id AND p1_f1.tipo_documento = 'F1')\n";
        sql += "LEFT JOIN aeat_registros_facturacion AS aeat ON (aeat.id_factura = v1.id AND subsanado = 0)\n";
        sql += "LEFT JOIN tbai_xmls AS tbai ON (tbai.id_factura = v1.id)\n";
        sql += "WHERE p1_f1.n_parte IS NULL\n";
        sql += "AND (" + v1FilterClause() + ")\n";
        sql += "AND (" + aeatWhereClause() + ")\n";
        sql += "AND (" + tbaiWhereClause() + ")\n";
        sql += "AND (" + existenceClause() + ")\n";

        ResultSet r2 = c.createStatement().executeQuery(sql);

        while (r2.next())
        {
            String suffix = "";

            if (r2.getInt("aeat_id") != 0)
            {
                suffix = "_AEAT_" + r2.getInt("aeat_id");
            }
            else if (r2.getInt("tbai_id") != 0)
            {
                suffix = "_TBAI_" + r2.getInt("tbai_id");
            }

            selectedKeys.add("V1" + "_" + r2.getInt("id") + suffix);
        }

        r2.close();

        // Marks the loaded rows as active. setRowSelected also adds each row's own buildKey to the
        // set.
        for (var row : rows)
        {
            setRowSelected(row, true);
        }
    }
}
