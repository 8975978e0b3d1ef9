package weltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.billing.AeatContext;
import app.billing.InvoiceRecord;
import app.billing.RecordType;
import app.billing.RegistroEstado;
import app.mysqlutil.MySqlDbUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.aeat.AeatStandIn;
import synora.taxreporting.aeat.AeatEntorno;
import synora.taxreporting.aeat.xmlschema.TipoFacturaType;
import synora.taxreporting.aeat.xmlschema.TipoHuellaType;
import vd.AltaRecord;
import vd.ChainInfo;
import vd.GeneratedAt;
import vd.InvoiceRef;
import vd.OperationType;
import vd.PreviousRecord;
import vd.SoftwareInfo;
import vd.TaxBreakdown;
import vd.TaxSubjection;

/**
 * Invoice records below the VERI*FACTU licence check: built and chained as WeltetorService does
 * after the check, stored, and submitted by AeatService to the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class AeatServiceTest {
    private AeatStandIn standIn;
    private Connection conn;
    private final AeatContext company = new AeatContext();

    @Before
    public void setUp() throws Exception {
        standIn = new AeatStandIn(0);
        AeatService.serviceHost = "http://127.0.0.1:" + standIn.port();
        try (Connection root = MySqlDbUtils.openConnection("127.0.0.1:3306", "tpv", "root", "")) {
            root.createStatement().execute("CREATE DATABASE IF NOT EXISTS tpv_invoices_test");
        }
        conn = MySqlDbUtils.openConnection("127.0.0.1:3306", "tpv_invoices_test", "root", "");
        String schema;
        try (InputStream in = getClass().getResourceAsStream("/schema/tpv.sql")) {
            schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        int start = schema.indexOf("CREATE TABLE `aeat_registros_facturacion`");
        Statement st = conn.createStatement();
        st.execute("DROP TABLE IF EXISTS aeat_registros_facturacion");
        st.execute(schema.substring(start, schema.indexOf(';', start)));
        company.nif = "B12345674";
        company.fiscalName = "EMPRESA PRUEBA SL";
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
        AeatService.serviceHost = null;
        conn.close();
    }

    /** An alta of 12.10 (10.00 + 21% VAT), linked to the record before it (null: first of its chain). */
    private static AltaRecord alta(String number, AltaRecord previous) {
        AltaRecord r = new AltaRecord();
        r.invoiceId = new InvoiceRef("B12345674", number, new Date(1735000000000L));
        r.issuerName = "EMPRESA PRUEBA SL";
        r.tipoFactura = TipoFacturaType.F2;
        r.descripcion = "Factura Simplificada " + number;
        TaxBreakdown line = new TaxBreakdown();
        line.operationType = OperationType.REGIMEN_GENERAL;
        line.subjection = TaxSubjection.S1;
        line.base = 10;
        line.rate = 21;
        line.cuota = 2.1;
        r.desglose.lines.add(line);
        r.cuotaTotal = 2.1;
        r.importeTotal = 12.1;
        ChainInfo chain = new ChainInfo();
        chain.isFirst = previous == null;
        if (previous != null) {
            chain.previousRecord = new PreviousRecord();
            chain.previousRecord.nif = previous.invoiceId.nif;
            chain.previousRecord.number = previous.invoiceId.number;
            chain.previousRecord.date = previous.invoiceId.date;
            chain.previousRecord.hash = previous.huella;
        }
        r.encadenamiento = chain;
        r.sistemaInformatico = new SoftwareInfo();
        r.sistemaInformatico.softwareName = "TPV";
        r.sistemaInformatico.softwareId = "WA";
        r.fechaHoraGeneracion = new GeneratedAt(new Date());
        r.tipoHuella = TipoHuellaType.SHA_256;
        r.huella = r.computeHash(r.tipoHuella);
        return r;
    }

    private InvoiceRecord store(AltaRecord alta, int order) throws Exception {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO aeat_registros_facturacion SET tipo = ?, entorno = ?,"
                + " orden_encadenamiento = ?, huella = ?, xml = ?, estado = ?", Statement.RETURN_GENERATED_KEYS);
        ps.setString(1, RecordType.ALTA.code);
        ps.setString(2, AeatEntorno.TEST.id);
        ps.setInt(3, order);
        ps.setString(4, alta.huella);
        ps.setString(5, alta.buildXml());
        ps.setString(6, RegistroEstado.SIN_SUBIR.code);
        ps.executeUpdate();
        ResultSet keys = ps.getGeneratedKeys();
        keys.next();
        InvoiceRecord r = new InvoiceRecord();
        r.id = keys.getInt(1);
        r.tipo = RecordType.ALTA;
        r.entorno = AeatEntorno.TEST.id;
        r.xml = alta.buildXml();
        return r;
    }

    private String[] row(InvoiceRecord r) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("SELECT estado, csv_subida, codigo_error_al_subir FROM aeat_registros_facturacion WHERE id = " + r.id);
        rs.next();
        return new String[] {rs.getString(1), rs.getString(2), rs.getString(3)};
    }

    @Test
    public void twoInvoicesAreChainedAndAccepted_aBrokenLinkIsRejected() throws Exception {
        AltaRecord first = alta("A/1", null);
        AltaRecord second = alta("A/2", first);
        assertTrue(second.buildXml().contains("<sum1:RegistroAnterior><sum1:IDEmisorFactura>B12345674</sum1:IDEmisorFactura>"
                + "<sum1:NumSerieFactura>A/1</sum1:NumSerieFactura><sum1:FechaExpedicionFactura>24-12-2024</sum1:FechaExpedicionFactura>"
                + "<sum1:Huella>" + first.huella + "</sum1:Huella>"));
        assertTrue(first.huella.matches("[0-9A-F]{64}"));
        assertNotEquals(first.huella, second.huella);

        List<InvoiceRecord> records = Arrays.asList(store(first, 1), store(second, 2));
        AeatSubmitResult result = AeatService.updateRecordsStatus(records, AeatEntorno.TEST, false, false, new OkHttpClient(), conn, company);
        assertEquals(AeatErrorCode.OK, result.status);
        for (InvoiceRecord r : records) {
            assertEquals(RegistroEstado.ACEPTADO, r.estado);
            assertEquals(RegistroEstado.ACEPTADO.code, row(r)[0]);
            assertEquals("STANDIN1", row(r)[1]);
        }

        // A third record linked to the first again breaks the chain.
        InvoiceRecord broken = store(alta("A/3", first), 3);
        AeatService.updateRecordsStatus(new ArrayList<>(Arrays.asList(broken)), AeatEntorno.TEST, false, false, new OkHttpClient(), conn, company);
        assertEquals(RegistroEstado.RECHAZADO, broken.estado);
        assertEquals("2001", row(broken)[2]);
    }

    @Test
    public void unreachableServiceLeavesRecordsRetryable() throws Exception {
        InvoiceRecord r = store(alta("A/1", null), 1);
        standIn.stop();
        AeatSubmitResult result = AeatService.updateRecordsStatus(Arrays.asList(r), AeatEntorno.TEST, false, false, new OkHttpClient(), conn, company);
        assertEquals(AeatErrorCode.ERROR_CONEXION, result.status);
        assertEquals(RegistroEstado.ERROR_REINTENTABLE.code, row(r)[0]);
        assertTrue(result.requestXml.contains("<sum1:NIF>B12345674</sum1:NIF>"));
    }
}
