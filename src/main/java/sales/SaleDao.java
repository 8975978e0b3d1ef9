package sales;

import app.billing.LineaVenta;
import app.billing.RectificationType;
import app.util.ParseUtils2;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.billing.Invoice;
import core.AppContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Reads and writes the sales (p1/p2) and invoices (v1) of the context's point of sale. */
public class SaleDao {
    final AppContext context;

    public SaleDao(AppContext context) {
        this.context = context;
    }

    /**
     * Groups the invoices (v1011997) that the sales partNumbers belong to: one group per invoice id
     * (serial), holding all its sales, its customer and issuing company as the first sale stores
     * them. groups is keyed by serial, bySale by each sale's N_PARTE. Sales with no invoice get none.
     */
    public void loadInvoiceGroups(Map<Integer, InvoiceGroup> groups, Map<Integer, InvoiceGroup> bySale, Connection c,
                                  List<Integer> partNumbers) throws SQLException {
        String in = String.join(",", Collections.nCopies(partNumbers.size(), "?"));
        try (PreparedStatement ps = c.prepareStatement("SELECT * FROM p1011997 WHERE ID_FACTURA IN"
                + " (SELECT ID_FACTURA FROM p1011997 WHERE ID_FACTURA > 0 AND N_PARTE IN (" + in + ")) ORDER BY ID_FACTURA, N_PARTE")) {
            for (int i = 0; i < partNumbers.size(); i++) ps.setInt(i + 1, partNumbers.get(i));
            ResultSet rs = ps.executeQuery();
            Map<Integer, List<Integer>> ids = new HashMap<>();
            while (rs.next()) {
                int serial = rs.getInt("ID_FACTURA");
                InvoiceGroup g = groups.get(serial);
                if (g == null) {
                    g = new InvoiceGroup();
                    g.serial = serial;
                    g.groupType = 1;
                    g.customerId = ParseUtils2.parseIntLenient(rs.getString("CODCLIENTE"), 0);
                    g.customerName = rs.getString("NOM_FAC");
                    g.taxId = rs.getString("CIF_FAC");
                    g.billingName = rs.getString("NOM_FAC");
                    g.billingNameNoSurname = rs.getString("NOM_SIN_APELLIDOS_FAC");
                    g.billingSurname1 = rs.getString("APELLIDO1_FAC");
                    g.billingSurname2 = rs.getString("APELLIDO2_FAC");
                    g.billingAddress = rs.getString("DOM_FAC");
                    g.billingTown = rs.getString("LOC_FAC");
                    g.postalCode = rs.getString("CP_FAC");
                    g.billingProvince = rs.getString("PROV_FAC");
                    g.companyNif = rs.getString("EMPRESA_NIF");
                    g.companyName = rs.getString("EMPRESA_NOMBRE_FACT");
                    g.companyNameNoSurnames = rs.getString("EMPRESA_NOMBRE_SIN_APELLIDOS_FACT");
                    g.companySurname1 = rs.getString("EMPRESA_APELLIDO1_FACT");
                    g.companySurname2 = rs.getString("EMPRESA_APELLIDO2_FACT");
                    groups.put(serial, g);
                    ids.put(serial, new ArrayList<>());
                }
                ids.get(serial).add(rs.getInt("N_PARTE"));
                bySale.put(rs.getInt("N_PARTE"), g);
            }
            for (Map.Entry<Integer, List<Integer>> e : ids.entrySet()) {
                groups.get(e.getKey()).invoiceIds = e.getValue().stream().mapToInt(Integer::intValue).toArray();
            }
        }
    }

    /**
     * Rectifies the sale original: a new sale that cancels it (its amounts and line quantities
     * negated, of the given rectification type, TIPO saleType, pointing at it by N_PARTE_ORIG),
     * and, with saveRecalculated, a new sale holding recalculated (its customer, company, date,
     * serie, taxes and lines), whose partNumber is set. flags is kept in LEIDO_OS of the new rows.
     * Returns the rectifying sale as stored.
     */
    public Invoice rectifySale(Connection c, Invoice original, Invoice recalculated, RectificationType type, int flags,
                               int saleType, boolean saveRecalculated) throws SQLException {
        int negative = copySale(c, original.partNumber);
        try (PreparedStatement ps = c.prepareStatement("UPDATE p1011997 SET IMPORTE = -IMPORTE, IVA = -IVA, NETO = -NETO,"
                + " TOTAL = -TOTAL, IMPOREC = -IMPOREC, TIPO = ?, TIPO_RECTIFICATIVA = ?, N_PARTE_ORIG = ?, LEIDO_OS = ?,"
                + " FECHA_FAC = NOW(), FECHA_FIN = NOW(), NUMERO = NULL WHERE N_PARTE = ?")) {
            ps.setInt(1, saleType);
            ps.setString(2, type.code);
            ps.setInt(3, original.partNumber);
            ps.setInt(4, flags);
            ps.setInt(5, negative);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = c.prepareStatement("UPDATE p2011997 SET CANTIDAD = -CANTIDAD, IMPORTE = -IMPORTE,"
                + " IMPOIVA = -IMPOIVA WHERE N_PARTE = ?")) {
            ps.setInt(1, negative);
            ps.executeUpdate();
        }
        if (saveRecalculated) {
            int id = copySale(c, original.partNumber);
            try (PreparedStatement ps = c.prepareStatement("UPDATE p1011997 SET CODCLIENTE = ?, NOM_FAC = ?,"
                    + " NOM_SIN_APELLIDOS_FAC = ?, CIF_FAC = ?, EMPRESA_NIF = ?, EMPRESA_NOMBRE_FACT = ?,"
                    + " EMPRESA_NOMBRE_SIN_APELLIDOS_FACT = ?, FECHA_FAC = ?, FECHA_FIN = NOW(), SERIE = ?, PROVEEDOR = ?,"
                    + " CONREC = ?, IMPORTE = ?, IVA = ?, NETO = ?, TOTAL = ?, IMPOREC = ?, N_PARTE_ORIG = ?, LEIDO_OS = ?,"
                    + " NUMERO = NULL WHERE N_PARTE = ?")) {
                ps.setString(1, String.valueOf(recalculated.customerId));
                ps.setString(2, recalculated.invoiceName);
                ps.setString(3, recalculated.invoiceNameNoSurnames);
                ps.setString(4, recalculated.invoiceTaxId);
                ps.setString(5, recalculated.companyNif);
                ps.setString(6, recalculated.companyName);
                ps.setString(7, recalculated.companyNameNoSurnames);
                ps.setTimestamp(8, recalculated.invoiceDate == null ? null : new Timestamp(recalculated.invoiceDate.getTime()));
                ps.setString(9, recalculated.series);
                ps.setString(10, recalculated.supplier);
                ps.setBoolean(11, recalculated.withRecharge);
                ps.setDouble(12, recalculated.amount);
                ps.setDouble(13, recalculated.vat);
                ps.setDouble(14, recalculated.net);
                ps.setDouble(15, recalculated.total);
                ps.setDouble(16, recalculated.surchargeAmount);
                ps.setInt(17, original.partNumber);
                ps.setInt(18, flags);
                ps.setInt(19, id);
                ps.executeUpdate();
            }
            // The copied lines keep the order of the loaded ones, so the i-th line takes the i-th recalculated line.
            List<Integer> nums = new ArrayList<>();
            try (PreparedStatement ps = c.prepareStatement("SELECT NUM FROM p2011997 WHERE N_PARTE = ? ORDER BY NUM")) {
                ps.setInt(1, id);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) nums.add(rs.getInt(1));
            }
            try (PreparedStatement ps = c.prepareStatement("UPDATE p2011997 SET DESCRIP = ?, CANTIDAD = ?, TIVA = ?, IVA = ?,"
                    + " REC = ?, IMPORTE = ?, IMPOIVA = ?, PUESTO = ?, HORACOMANDA = ? WHERE NUM = ?")) {
                for (int i = 0; i < nums.size() && i < recalculated.lines.size(); i++) {
                    LineaVenta l = recalculated.lines.get(i);
                    ps.setString(1, l.descripcion);
                    ps.setDouble(2, l.cantidad);
                    ps.setString(3, l.codigoIva);
                    ps.setDouble(4, l.porcentajeTipoIva);
                    ps.setDouble(5, l.porcentajeTipoRec);
                    ps.setDouble(6, l.importe);
                    ps.setDouble(7, l.importeIva);
                    ps.setInt(8, l.puesto);
                    ps.setTimestamp(9, l.horaComanda == null ? null : new Timestamp(l.horaComanda.getTime()));
                    ps.setInt(10, nums.get(i));
                    ps.executeUpdate();
                }
            }
            recalculated.partNumber = id;
        }
        return Invoice.loadWithOptions(c, negative, 0);
    }

    /** A new sale with the columns and lines of partNumber; returns its N_PARTE. */
    private static int copySale(Connection c, int partNumber) throws SQLException {
        String cols = columnsBut(c, "p1011997", "N_PARTE");
        int id;
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO p1011997 (" + cols + ") SELECT " + cols
                + " FROM p1011997 WHERE N_PARTE = ?", Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, partNumber);
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            id = keys.getInt(1);
        }
        String lineCols = columnsBut(c, "p2011997", "NUM", "N_PARTE");
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO p2011997 (N_PARTE, " + lineCols + ") SELECT ?, " + lineCols
                + " FROM p2011997 WHERE N_PARTE = ? ORDER BY NUM")) {
            ps.setInt(1, id);
            ps.setInt(2, partNumber);
            ps.executeUpdate();
        }
        return id;
    }

    private static String columnsBut(Connection c, String table, String... skip) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table + " LIMIT 0")) {
            ResultSetMetaData md = rs.getMetaData();
            List<String> cols = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                if (!Arrays.asList(skip).contains(md.getColumnName(i).toUpperCase())) cols.add("`" + md.getColumnName(i) + "`");
            }
            return String.join(", ", cols);
        }
    }

    /**
     * Takes amount off the customer's pending account for the sale (a PENDIENTE DE COBRO payment
     * refunded): a negative TK row of cu011997 for the sale, still pending, so the balance drops.
     */
    public void insertCustomerAnnulment(Connection conn, Invoice sale, int saleId, double amount) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO cu011997 (ID_CABECERA, TIPO, FECHA, FECHA2, CLIENTE, IMPORTE,"
                + " OBSERVACI, PUNTOVENTA, ID_PUESTO, ESTADO) VALUES (?, 'TK', NOW(), NOW(), ?, ?, ?, ?, ?, 'X')")) {
            ps.setInt(1, sale.partNumber);
            ps.setString(2, String.valueOf(sale.customerId));
            ps.setDouble(3, -amount);
            ps.setString(4, "ANULACION COBRO " + saleId);
            ps.setInt(5, context.terminal.pointOfSale);
            ps.setInt(6, context.terminal.defaultPostId);
            ps.executeUpdate();
        }
    }

    /**
     * Records the refund of payment posPaymentId of the sale, paid back with paymentCode: a
     * cobros_p1 row with the amounts negated (importe without the tip, entrega with it, cambio the
     * tip), id_orig 6 when the sale is closed and 2 otherwise, as card refunds are stored; the
     * original is marked refunded (id_orig 1) and the sale's collected amount follows.
     */
    public void insertPayment(Connection conn, int saleId, int posPaymentId, int outletId, String paymentCode, double totalAmount,
                              double tipAmount, int dataTransactionId, boolean beforeCancel) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO cobros_p1 (N_PARTE, PUNTOVENTA, ID_PUESTO, ID_DATAF, FECHA, IDCOBRO,"
                + " IMPORTE, ENTREGA, CAMBIO, ID_ORIG) VALUES (?, ?, ?, ?, NOW(), ?, ?, ?, ?,"
                + " IF((SELECT enlazado FROM p1011997 WHERE n_parte = ?) = 'S', 6, 2))")) {
            ps.setInt(1, saleId);
            ps.setInt(2, context.terminal.pointOfSale);
            ps.setInt(3, context.terminal.defaultPostId);
            ps.setInt(4, dataTransactionId);
            ps.setString(5, paymentCode);
            ps.setDouble(6, -totalAmount);
            ps.setString(7, String.valueOf(-(totalAmount + tipAmount)));
            ps.setDouble(8, -tipAmount);
            ps.setInt(9, saleId);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = conn.prepareStatement("UPDATE cobros_p1 SET id_orig = 1 WHERE id = ?")) {
            ps.setInt(1, posPaymentId);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = conn.prepareStatement("UPDATE p1011997 SET importecobrado = (SELECT COALESCE(SUM(importe), 0)"
                + " FROM cobros_p1 WHERE n_parte = ?) WHERE n_parte = ?")) {
            ps.setInt(1, saleId);
            ps.setInt(2, saleId);
            ps.executeUpdate();
        }
    }
}
