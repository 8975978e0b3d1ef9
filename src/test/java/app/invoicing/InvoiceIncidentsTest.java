package app.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.billing.RecordType;
import app.billing.RegistroEstado;
import app.migration.ParameterManager;
import app.model.ConstantTable;
import app.upload.RecordListModel;
import app.upload.UploadStatus;
import app.model.ConnectionSettings;
import app.rules.InvoiceRule;

import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.DatabaseHelper;

import core.AppContext;
import invoicing.RectificationModel;
import synora.taxreporting.aeat.AeatEntorno;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invoice incidents screen lists the closed sales with their tax-authority record state, and
 * its mass rectification issues, for a sale a rule changes, a sale that cancels it and a
 * recalculated one, both pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceIncidentsTest {
    private static final String DB = "tpv_invoice_incidents";

    @Before
    public void database() throws Exception {
        ConnectionSettings.mysqlHost = "127.0.0.1";
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlUser = "root";
        ConnectionSettings.mysqlPassword = "";
        ConnectionSettings.mysqlDbName = DB;
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
        }
        new Database(RuntimeEnvironment.getApplication());
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        ParameterManager.reload();
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private int sale(Statement st, int pointOfSale, int number, String state) throws Exception {
        st.executeUpdate("INSERT INTO p1011997 SET SERIE = 'A', NUMERO = " + number + ", TOTAL = 12.1, ENLAZADO = 'S',"
                + " FECHA_FIN = NOW(), PUNTOVENTA = " + pointOfSale, Statement.RETURN_GENERATED_KEYS);
        ResultSet keys = st.getGeneratedKeys();
        keys.next();
        int id = keys.getInt(1);
        st.executeUpdate("INSERT INTO aeat_registros_facturacion SET n_parte = " + id + ", tipo = '" + RecordType.ALTA.code
                + "', entorno = '" + AeatEntorno.TEST.id + "', estado = '" + state + "', fecha_creacion = NOW(), puntoventa = " + pointOfSale);
        return id;
    }

    @Test
    public void theIncidentsListShowsEachRecordState() throws Exception {
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(true);
        AppContext context = AppContext.get(RuntimeEnvironment.getApplication());
        Statement st = DatabaseHelper.getConnection().createStatement();
        int accepted = sale(st, context.terminal.pointOfSale, 1, RegistroEstado.ACEPTADO.code);
        int rejected = sale(st, context.terminal.pointOfSale, 2, RegistroEstado.RECHAZADO.code);

        RecordListModel model = new RecordListModel(context);
        model.loadPage();
        assertEquals(2, model.rows.size());
        for (app.upload.UploadRecord row : model.rows) {
            assertEquals(row.number == accepted ? UploadStatus.ACEPTADO : UploadStatus.RECHAZADO, row.status);
            assertTrue(row.number == accepted || row.number == rejected);
        }
    }

    @Test
    public void aSerieRuleIssuesTheCancellingAndTheRecalculatedSale() throws Exception {
        Connection c = DatabaseHelper.getConnection();
        Statement st = c.createStatement();
        st.executeUpdate("INSERT INTO p1011997 SET SERIE = 'A', NUMERO = 1, IMPORTE = 10, IVA = 2.1, NETO = 10, TOTAL = 12.1,"
                + " TIPO_DOCUMENTO = 'F2', ID_FACTURA = 0, ENLAZADO = 'S'", Statement.RETURN_GENERATED_KEYS);
        ResultSet keys = st.getGeneratedKeys();
        keys.next();
        int sale = keys.getInt(1);
        st.executeUpdate("INSERT INTO p2011997 SET N_PARTE = " + sale + ", DESCRIP = 'CAFE', CANTIDAD = 2, IMPORTE = 10, TIVA = 'G', IVA = 21");

        RectificationModel model = new RectificationModel(AppContext.get(RuntimeEnvironment.getApplication()));
        model.saleIds = Collections.singletonList(sale);
        model.load();
        assertFalse(model.isExisting);
        InvoiceRule rule = new InvoiceRule();
        rule.cambiarSerie = true;
        rule.nuevaSerie = "R";
        model.rules.add(rule);
        model.buildPreview();
        assertEquals(1, model.previewSales.size());
        assertEquals("CAFE", model.previewLines.get(0).descripcion);

        model.rectificationType = "R1";
        assertTrue(model.rectify());
        ResultSet rs = st.executeQuery("SELECT SERIE, TOTAL, TIPO_RECTIFICATIVA, (SELECT SUM(CANTIDAD) FROM p2011997 p2"
                + " WHERE p2.N_PARTE = p1.N_PARTE) FROM p1011997 p1 WHERE N_PARTE_ORIG = " + sale + " ORDER BY N_PARTE");
        assertTrue(rs.next());
        assertEquals("A", rs.getString(1));
        assertEquals(-12.1, rs.getDouble(2), 0.001);
        assertEquals("R1", rs.getString(3));
        assertEquals(-2, rs.getDouble(4), 0.001);
        assertTrue(rs.next());
        assertEquals("R", rs.getString(1));
        assertEquals(12.1, rs.getDouble(2), 0.001);
        assertEquals(2, rs.getDouble(4), 0.001);
        assertFalse(rs.next());
    }
}
