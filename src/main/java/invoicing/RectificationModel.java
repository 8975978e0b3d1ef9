package invoicing;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import app.billing.Invoice;
import app.billing.LineaVenta;
import app.billing.RectificationType;
import app.core.Formats;
import app.invoicing.InvoiceRecalculator;
import app.invoicing.RectificationLine;
import app.rules.InvoiceRule;
import core.AppContext;
import printing.InvoicePrinter;
import sales.SaleDao;

/**
 * State of the mass rectification screen: the sales chosen (p1011997 N_PARTE), the rules, the
 * rectification type, and a preview, PAGE_SIZE sales a page, of what the rules change.
 */
public class RectificationModel {
    static final int PAGE_SIZE = 20;

    final AppContext context;
    public List<Integer> saleIds = new ArrayList<>();
    /** Some chosen sale already has a tax-authority record, so the rectification type is asked. */
    public boolean isExisting;
    public String rectificationType;
    public final List<InvoiceRule> rules = new ArrayList<>();
    public final List<RectificationLine> previewSales = new ArrayList<>();
    public final List<RectificationLine> previewLines = new ArrayList<>();
    /** Rectify the sales the rules leave unchanged too. */
    public boolean alwaysRectify;
    public int pageIndex;

    public RectificationModel(AppContext context) {
        this.context = context;
    }

    InvoiceRecalculator recalculator() {
        return new InvoiceRecalculator(context, new SaleDao(context), new InvoicePrinter());
    }

    public void load() throws SQLException {
        if (saleIds == null) saleIds = new ArrayList<>();
        isExisting = false;
        if (saleIds.isEmpty()) return;
        StringBuilder in = new StringBuilder();
        for (int id : saleIds) in.append(in.length() == 0 ? "" : ",").append(id);
        try (Statement st = context.getConnection().createStatement();
                ResultSet rs = st.executeQuery(
                "SELECT COUNT(*) FROM aeat_registros_facturacion WHERE n_parte IN (" + in + ")")) {
            isExisting = rs.next() && rs.getInt(1) > 0;
        }
    }

    public boolean hasMorePages() {
        return (pageIndex + 1) * PAGE_SIZE < saleIds.size();
    }

    /** Applies the rules to copies of the page's sales and lists each sale and line before and after. */
    public void buildPreview() throws SQLException {
        previewSales.clear();
        previewLines.clear();
        Connection c = context.getConnection();
        try (Statement stProd = c.createStatement(); Statement stIvas = c.createStatement();
                Statement stPosts = c.createStatement(); Statement stClis = c.createStatement()) {
            ResultSet rsProd = stProd.executeQuery("SELECT * FROM at011997");
            ResultSet rsIvas = stIvas.executeQuery("SELECT * FROM ivas");
            ResultSet rsPosts = stPosts.executeQuery("SELECT * FROM puestos");
            ResultSet rsClis = stClis.executeQuery("SELECT * FROM cl011997");
            InvoiceRecalculator recalculator = recalculator();
            for (int i = pageIndex * PAGE_SIZE; i < saleIds.size() && i < (pageIndex + 1) * PAGE_SIZE; i++) {
                Invoice invoice = Invoice.loadWithOptions(c, saleIds.get(i), 0);
                Invoice recalculated = invoice.copy();
                recalculated.updateRechargeFlag();
                boolean changed = recalculator.applyRules(rsProd, rsIvas, rsPosts, rsClis, rules, recalculated);
                if (!changed && !alwaysRectify) continue;
                RectificationLine sale = new RectificationLine();
                sale.descripcion = invoice.series + "/" + invoice.number;
                sale.importe = Formats.formatMoney(invoice.total);
                sale.rectificadoImporte = Formats.formatMoney(recalculated.total);
                previewSales.add(sale);
                for (int j = 0; j < invoice.lines.size() && j < recalculated.lines.size(); j++) {
                    LineaVenta a = invoice.lines.get(j), b = recalculated.lines.get(j);
                    RectificationLine line = new RectificationLine();
                    line.descripcion = a.descripcion;
                    line.importe = Formats.formatMoney(a.importe);
                    line.rectificadoImporte = Formats.formatMoney(b.importe);
                    line.tipoIva = a.codigoIva;
                    line.rectificadoIva = b.codigoIva;
                    line.porcentajeIva = String.valueOf(a.porcentajeTipoIva);
                    line.rectificadoPorcentajeIva = String.valueOf(b.porcentajeTipoIva);
                    line.porcentajeRe = String.valueOf(a.porcentajeTipoRec);
                    line.rectificadoPorcentajeRe = String.valueOf(b.porcentajeTipoRec);
                    previewLines.add(line);
                }
            }
        }
    }

    /** Issues the rectifying invoices of every chosen sale the rules change (all with alwaysRectify). */
    public boolean rectify() throws SQLException {
        return recalculator().recalculateInvoices(context.getConnection(), saleIds, rules,
                RectificationType.fromCode(rectificationType), alwaysRectify);
    }
}
