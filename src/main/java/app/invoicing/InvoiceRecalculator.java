/*
 * Recalculates stored invoices by applying a list of InvoiceRule edits to a copy of each one, then
 * issues rectifying and recalculated invoices and prints them group by group. recalculateInvoices
 * reads four whole tables (products, IVA rates, posts, clients) once as ResultSets, and applyRules
 * and applyIvaRate search those rows again and again. Each invoice whose copy changes, or every
 * invoice when forced, goes to the sale DAO's rectifySale. The group serials touched are then
 * printed in ascending order, rectifying invoices first and recalculated ones second. When the
 * connection was in auto-commit, the whole run is one transaction that is rolled back on failure.
 */
package app.invoicing;

import sales.InvoiceGroup;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import core.AppContext;
import sales.SaleDao;
import printing.InvoicePrinter;
import app.rules.InvoiceRule;
import app.util.ParseUtils2;
import app.billing.AeatContext;
import app.billing.Client;
import app.billing.Invoice;
import app.billing.LineaVenta;
import app.billing.RectificationType;

import db.ConnectionUtils;
import db.ResultSetUtils;

public class InvoiceRecalculator {
    /**
     * Source of the terminal's default post, the company's tax identity (aeat) and the context
     * passed to every invoice.recalculate call.
     */
    AppContext company;
    /**
     * Loads the invoice groups and creates the rectifying invoice for each changed one.
     */
    SaleDao invoiceBuilder;
    /**
     * Prints the rectifying and the recalculated invoices of each group.
     */
    InvoicePrinter printer;

    public InvoiceRecalculator(AppContext company, SaleDao invoiceBuilder,
                               InvoicePrinter printer) {
        this.company = company;
        this.invoiceBuilder = invoiceBuilder;
        this.printer = printer;
    }

    /**
     * Asigna el código de IVA y sus tipos a la línea. Con código nulo usa el IVA por defecto
     * del puesto o, si el puesto lo indica, el del artículo.
     *
     * @return true si la línea cambió.
     */
    private static boolean applyIvaRate(AppContext company,
                                        ResultSet rsProd, ResultSet rsIvas, ResultSet posts,
                                        Invoice invoice,
                                        LineaVenta line,
                                        String iva) throws SQLException {
        // The post row is found in this order: the invoice's own post, then the terminal's default
        // post, then the first row of the posts table.
        if (iva == null) {
            if (!ResultSetUtils.findRowByInt(posts, "id", invoice.postId)
                    && !ResultSetUtils.findRowByInt(posts, "id", company.terminal.defaultPostId)) {
                posts.first();
            }
            // The columns are read right after a successful find, so the code relies on the find
            // leaving the cursor on the matched row.
            iva = posts.getString("ivadefecto");
            // A post default code that is missing from the IVA table falls back to the code in the
            // first IVA row.
            if (!ResultSetUtils.findRowByString(rsIvas, "codigo", iva)) {
                rsIvas.first();
                iva = rsIvas.getString("codigo");
            }

            // When the post's ivafichaat flag is set, the product's own tiva code replaces the
            // post default. This happens only if the product is found, its code is non-empty and
            // the code exists in the IVA table.
            if (posts.getInt("ivafichaat") != 0) {
                if (line.idArticulo > 0
                        && ResultSetUtils.findRowByInt(rsProd, "id", line.idArticulo)) {
                    String tiva = rsProd.getString("tiva");
                    if (tiva != null && tiva.length() > 0) {
                        if (ResultSetUtils.findRowByString(rsIvas, "codigo", tiva)) {
                            iva = tiva;
                        }
                    }
                }
            }
        }

        // The search runs again because the earlier tiva search may have left the IVA cursor
        // elsewhere. It also checks an explicit code passed by the caller, and an unknown code
        // aborts with a RuntimeException.
        if (!ResultSetUtils.findRowByString(rsIvas, "codigo", iva)) {
            throw new RuntimeException("IVA no encontrado: " + iva);
        }

        boolean changed = false;

        if (!Objects.equals(line.codigoIva, iva)) {
            line.codigoIva = iva;
            changed = true;
        }

        // The rate is read from the IVA row positioned just above. The float comparisons are
        // exact, so any difference at all counts as a change.
        double rate = rsIvas.getDouble("tipo");
        if (line.porcentajeTipoIva != rate) {
            line.porcentajeTipoIva = rate;
            changed = true;
        }

        // The recharge rate is forced to 0 when the invoice has no recharge. For example, a code
        // with rec 5.2 on an invoice where withRecharge is false leaves porcentajeTipoRec at 0.
        double recRate = 0;
        if (invoice.withRecharge) {
            recRate = rsIvas.getDouble("rec");
        }
        if (line.porcentajeTipoRec != recRate) {
            line.porcentajeTipoRec = recRate;
            changed = true;
        }
        return changed;
    }

    /**
     * Aplica las reglas a la factura.
     *
     * @param rules   Reglas a aplicar.
     * @param invoice Factura a verificar.
     * @return true si se modificó la factura.
     * @throws SQLException Si ocurre un error de base de datos.
     */
    public boolean applyRules(ResultSet rsProd, ResultSet rsIvas, ResultSet posts, ResultSet rsClis, List<InvoiceRule> rules, Invoice invoice) throws SQLException {
        double oldTotal = invoice.total;
        boolean changed = false;

        // Rules run in list order on the same invoice, so each rule sees the edits of the rules
        // before it.
        for (InvoiceRule rule : rules) {
            boolean all = true;

            // The client condition is a comma-separated id list. Entries that don't parse become
            // Integer.MIN_VALUE and so won't match ordinary ids. For example, "12, 7,x" matches
            // customer 7.
            if (rule.condicionCliente) {
                boolean matches = false;
                for (String n : rule.condicionClienteIds.split(",")) {
                    n = n.trim();
                    int clientId = ParseUtils2.parseIntLenient(n, Integer.MIN_VALUE);
                    if (invoice.customerId == clientId) {
                        matches = true;
                    }
                }
                all &= matches;
            }

            // A failing client condition skips the whole rule, header changes included.
            if (!all) {
                continue;
            }

            boolean hasApplied = false;

            // Line conditions only gate the IVA changes below; the header actions after this loop
            // run whether or not any line matched.
            for (LineaVenta line : invoice.lines) {
                all = true;

                if (rule.condicionLineaArticulo) {
                    boolean matches = false;
                    for (String n : rule.condicionLineaArticuloIds.split(",")) {
                        n = n.trim();
                        int lineProductId = ParseUtils2.parseIntLenient(n, Integer.MIN_VALUE);
                        if (line.idArticulo == lineProductId) {
                            matches = true;
                        }
                    }
                    all &= matches;
                }
                // IVA codes are compared case-insensitively against the trimmed list entries.
                if (rule.condicionLineaIva) {
                    boolean matches = false;
                    for (String n : rule.condicionLineaIvaCodigos.split(",")) {
                        n = n.trim();
                        if (line.codigoIva.equalsIgnoreCase(n)) {
                            matches = true;
                        }
                    }
                    all &= matches;
                }

                if (!all) {
                    continue;
                }

                // cambiarTipoIvaActual takes priority. It recomputes the code from the post and
                // product defaults and counts as applied only if the line actually changed. An
                // explicit nuevoTipoIvaCodigo always counts as applied.
                if (rule.cambiarTipoIva || rule.cambiarTipoIvaActual) {
                    boolean r;
                    if (rule.cambiarTipoIvaActual) {
                        r = applyIvaRate(company, rsProd, rsIvas, posts, invoice, line, null);
                    } else {
                        applyIvaRate(company, rsProd, rsIvas, posts, invoice, line, rule.nuevoTipoIvaCodigo);
                        r = true;
                    }
                    if (r) {
                        changed = true;
                        hasApplied = true;
                    }
                }
            }

            // Totals are recalculated once per rule, after all matching lines are updated.
            if (hasApplied) {
                invoice.recalculate(company);
            }

            if (rule.cambiarCliente) {
                invoice.customerId = rule.nuevoClienteId;
                changed = true;
            }
            // After a customer change, or when only a refresh is asked, the billing name and tax
            // fields are copied from the clients table for the current customer id. An id that is
            // not found throws.
            if (rule.cambiarCliente || rule.cambiarDatosCliente) {
                if (ResultSetUtils.findRowByInt(rsClis, "id", invoice.customerId)) {
                    invoice.supplier = rsClis.getString("nombre");
                    invoice.invoiceName = rsClis.getString("nom_fac");
                    invoice.invoiceNameNoSurnames = rsClis.getString("nom_sin_apellidos_fac");
                    invoice.invoiceSurname1 = rsClis.getString("apellido1_fac");
                    invoice.invoiceSurname2 = rsClis.getString("apellido2_fac");
                    invoice.invoiceTaxId = rsClis.getString("cif");
                    changed = true;
                } else {
                    throw new RuntimeException("Cliente con ID " + invoice.customerId + " no existe");
                }
            }
            // Takes the company identity as it currently stands in the context, not the one stored
            // on the invoice.
            if (rule.cambiarDatosEmpresa) {
                AeatContext aeatContext = company.aeat;
                invoice.companyNif = aeatContext.nif;
                invoice.companyName = aeatContext.name;
                invoice.companyNameNoSurnames = aeatContext.nameNoSurnames;
                invoice.companySurname1 = aeatContext.surname1;
                invoice.companySurname2 = aeatContext.surname2;
                changed = true;
            }
            if (rule.cambiarSerie) {
                invoice.series = rule.nuevaSerie;
                changed = true;
            }
            // Sets each line's recharge rate from its own IVA code. A single unknown code aborts
            // the run with a RuntimeException.
            if (rule.aplicarRecargo) {
                invoice.withRecharge = true;
                for (LineaVenta line : invoice.lines) {
                    if (ResultSetUtils.findRowByString(rsIvas, "codigo", line.codigoIva)) {
                        line.porcentajeTipoRec = rsIvas.getDouble("rec");
                    } else {
                        throw new RuntimeException("Codigo IVA " + line.codigoIva + " no existe");
                    }
                }
                invoice.recalculate(company);
                changed = true;
            }

            // When both recharge flags are set, this block runs last and leaves the invoice
            // without recharge.
            if (rule.noAplicarRecargo) {
                invoice.withRecharge = false;
                for (LineaVenta line : invoice.lines) {
                    line.porcentajeTipoRec = 0;
                }
                invoice.recalculate(company);
                changed = true;
            }

            if (rule.desplazarFecha) {
                // Moves the date by the gap between the two rule dates: a desplazarDesde two days
                // before desplazarHasta adds 172,800,000 ms.
                long diff = rule.desplazarHasta.getTime() - rule.desplazarDesde.getTime();
                invoice.invoiceDate = new Date(invoice.invoiceDate.getTime() + diff);
                changed = true;
            }
            // This runs after the shift above, so when both are set the assigned date wins.
            if (rule.asignarFecha) {
                invoice.invoiceDate = rule.asignarFechaValor;
                changed = true;
            }

            // Replaces every line with one "(factura anulada)" line of quantity 1. No price is set
            // here, and its IVA comes from the post and product defaults.
            if (rule.cambiarImporteCero) {
                invoice.lines.clear();
                LineaVenta line = new LineaVenta();
                invoice.lines.add(line);
                line.valorAuxiliarEntero3 = invoice.salePoint;
                line.horaComanda = invoice.invoiceDate;
                line.fechaAdicional = line.horaComanda;
                line.puesto = invoice.postId;
                line.descripcion = "(factura anulada)";
                line.cantidad = 1;

                applyIvaRate(company, rsProd, rsIvas, posts, invoice, line, null);
                invoice.recalculate(company);
                changed = true;
            }

            // Scales every price and amount by newTotal / total. For example, a total of 200 and a
            // nuevoImporte of 150 give a factor of 0.75. A zero total gives a factor of 1, so the
            // amounts stay as they are before recalculate runs.
            if (rule.cambiarImporte) {
                double total = invoice.total;
                double newTotal = rule.nuevoImporte;
                double rate = total != 0 ? newTotal / total : 1;

                for (LineaVenta line : invoice.lines) {
                    line.precioVentaUnidad *= rate;
                    line.precioVentaUnidadManual *= rate;
                    line.importe *= rate;
                    line.importeIva *= rate;
                }
                invoice.recalculate(company);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Carga las facturas, aplica las reglas y emite las facturas recalculadas y rectificadas.
     *
     * @param c               Conexión SQL.
     * @param idFacs          Lista de IDs de facturas a recalcular.
     * @param rules           Reglas de modificación de las facturas.
     * @param rectificationType Tipo de rectificación de las facturas
     * @param forceUpdate     Recalcular la factura incluso si las reglas no la modifican
     * @return true si se modificó una o más factura, false si ninguna se modificó.
     * @throws SQLException Si ocurre un error de base de datos.
     */
    public boolean recalculateInvoices(Connection c, List<Integer> idFacs, List<InvoiceRule> rules, RectificationType rectificationType, boolean forceUpdate) throws SQLException {
        // An empty id list returns before the connection is touched.
        if (idFacs.size() == 0) {
            return false;
        }

        // The method controls the transaction only when auto-commit was on. In that case it
        // switches auto-commit off, rolls back on failure and switches it back on in finally.
        boolean ac = c.getAutoCommit();
        List<Statement> statements = new ArrayList<>();
        try {
            if (ac) {
                c.setAutoCommit(false);
            }

            // Each query gets its own Statement so that all four ResultSets stay open at the same
            // time. Every Statement is recorded so that finally can close it.
            Statement st = c.createStatement();
            statements.add(st);
            ResultSet rsProductos = st.executeQuery("SELECT * FROM at011997");
            st = c.createStatement();
            statements.add(st);
            ResultSet rsIvas = st.executeQuery("SELECT * FROM ivas");
            st = c.createStatement();
            statements.add(st);
            ResultSet rsPosts = st.executeQuery("SELECT * FROM puestos");
            st = c.createStatement();
            statements.add(st);
            ResultSet rsClis = st.executeQuery("SELECT * FROM cl011997");

            // Holds the group serials of the modified invoices, so only those groups are printed.
            Set<Integer> serials = new HashSet<>();
            // Both maps are filled by loadInvoiceGroups. invoiceGroups keeps insertion order and
            // is looked up by group serial below, while invoiceGroupsMap is looked up by invoice
            // id.
            Map<Integer, InvoiceGroup> invoiceGroups = new LinkedHashMap<>();
            Map<Integer, InvoiceGroup> invoiceGroupsMap = new HashMap<>();
            invoiceBuilder.loadInvoiceGroups(invoiceGroups, invoiceGroupsMap, c, idFacs);

            // Both maps are keyed by the original invoice's partNumber and are read later with the
            // group.invoiceIds entries. The values are the partNumbers of the rectifying and the
            // recalculated invoices.
            Map<Integer, Integer> mapCreatedNegativeInvoicesToInvoices = new HashMap<>();
            Map<Integer, Integer> mapInvoicesToRecalculatedInvoices = new HashMap<>();

            boolean modified = false;

            for (int invId : idFacs) {
                Invoice invoice;
                invoice = Invoice.loadWithOptions(c, invId, 1);
                // Rules are applied to a copy so that the untouched original can be passed to
                // rectifySale alongside the new version.
                Invoice recalculatedInvoice = invoice.copy();
                recalculatedInvoice.updateRechargeFlag();

                // applyRules always runs first, so with forceUpdate the rule edits still reach the
                // copy.
                if (applyRules(rsProductos, rsIvas, rsPosts, rsClis, rules, recalculatedInvoice) || forceUpdate) {
                    // An invoice with no group is still rectified, but its serial is not added, so
                    // it is not printed.
                    InvoiceGroup invoiceGroup = invoiceGroupsMap.get(invId);
                    if (invoiceGroup != null && !serials.contains(invoiceGroup.serial)) {
                        serials.add(invoiceGroup.serial);
                    }

                    int flags = 2;

                    // The recalculated invoice's partNumber is read only after rectifySale
                    // returns.
                    Invoice facturaRectificativa = invoiceBuilder.rectifySale(c, invoice, recalculatedInvoice, rectificationType, flags, 2, true);
                    mapCreatedNegativeInvoicesToInvoices.put(invoice.partNumber, facturaRectificativa.partNumber);
                    mapInvoicesToRecalculatedInvoices.put(invoice.partNumber, recalculatedInvoice.partNumber);
                    modified = true;
                }
            }

            // Sorting makes groups print in ascending serial order, whatever order the HashSet
            // iterates in.
            List<Integer> serialsList = new ArrayList<>(serials);
            Collections.sort(serialsList, Integer::compare);

            // Emisión de facturas.
            InvoiceRule groupedRule = mergeRules(rules);

            for (int serial : serialsList) {
                InvoiceGroup group = invoiceGroups.get(serial);
                List<Integer> negativeInvIds = new ArrayList<>();
                List<Integer> recalulatedInvIds = new ArrayList<>();
                // Walks the group's invoices in group order. Invoices that were not modified have
                // no map entries and are left out of both print lists.
                for (int i = 0; i < group.invoiceIds.length; i++) {
                    Integer negativeInvId = mapCreatedNegativeInvoicesToInvoices.get(group.invoiceIds[i]);
                    Integer recalculatedInvoiceId = mapInvoicesToRecalculatedInvoices.get(group.invoiceIds[i]);
                    if (negativeInvId != null) {
                        negativeInvIds.add(negativeInvId);
                    }
                    if (recalculatedInvoiceId != null) {
                        recalulatedInvIds.add(recalculatedInvoiceId);
                    }
                }

                // The customer is built from the group's stored data, so rectifying invoices show
                // the party as originally invoiced.
                Client customer = new Client();
                customer.clientId = group.customerId;
                customer.name = group.customerName;
                customer.taxId = group.taxId;
                customer.billingName = group.billingName;
                customer.billingNameNoSurname = group.billingNameNoSurname;
                customer.billingSurname1 = group.billingSurname1;
                customer.billingSurname2 = group.billingSurname2;
                customer.billingAddress = group.billingAddress;
                customer.billingTown = group.billingTown;
                customer.postalCode = group.postalCode;
                customer.billingProvince = group.billingProvince;

                // Cabecera de factura.
                AeatContext companyContextFacturasRectificativas = company.aeat.copy();
                // The copy is given the same settings object as the live context, while the
                // identity fields below come from the group.
                companyContextFacturasRectificativas.settings = company.aeat.settings;
                companyContextFacturasRectificativas.nif = group.companyNif;
                companyContextFacturasRectificativas.name = group.companyName;
                companyContextFacturasRectificativas.nameNoSurnames = group.companyNameNoSurnames;
                companyContextFacturasRectificativas.surname1 = group.companySurname1;
                companyContextFacturasRectificativas.surname2 = group.companySurname2;

                // Rectificativas:

                printer.printInvoices(c, new ArrayList<>(negativeInvIds),
                        group.groupType, customer.clientId,
                        customer, null, companyContextFacturasRectificativas,
                        false, true);

                // Recalculadas:

                if (groupedRule.cambiarCliente) {
                    // The merged rule ignores rule conditions. Any rule changing the customer
                    // makes the recalculated invoices print with that customer, as read from the
                    // database.
                    customer = Client.findById(c, groupedRule.nuevoClienteId);
                } else if (groupedRule.cambiarDatosCliente) {
                    customer = Client.findById(c, group.customerId);
                }

                AeatContext context;
                if (groupedRule.cambiarDatosEmpresa) {
                    // Current company data is used only when some rule asked for it; otherwise the
                    // recalculated invoices keep the group's original company header.
                    context = company.aeat;
                } else {
                    context = companyContextFacturasRectificativas;
                }
                printer.printInvoices(c, new ArrayList<>(recalulatedInvIds),
                        group.groupType, customer.clientId,
                        customer, null, context,
                        false, false);
            }

            return modified;
        } catch (SQLException | RuntimeException ex) {
            // A rollback happens only when this method opened the transaction; a caller's own
            // transaction is left for the caller to handle.
            if (ac) {
                ConnectionUtils.rollback(c);
            }
            throw ex;
        } finally {
            // Close failures are ignored so that every statement is still closed and auto-commit
            // is restored.
            for (Statement s : statements) {
                try {
                    s.close();
                } catch (SQLException ignored) {
                }
            }
            // Under JDBC, switching auto-commit back on commits the pending work, which is how a
            // successful run is committed.
            if (ac) {
                c.setAutoCommit(true);
            }
        }
    }

    /**
     * Combina en una sola regla los cambios de cliente y de datos de empresa de todas las reglas.
     */
    public InvoiceRule mergeRules(List<InvoiceRule> rules) {
        // Flags are only ever switched on; when several rules change the customer, the last one's
        // nuevoClienteId wins. An empty list yields a default rule.
        InvoiceRule groupedRule = new InvoiceRule();
        for (InvoiceRule rule : rules) {
            if (rule.cambiarCliente) {
                groupedRule.cambiarCliente = rule.cambiarCliente;
                groupedRule.nuevoClienteId = rule.nuevoClienteId;
            }
            if (rule.cambiarDatosCliente) {
                groupedRule.cambiarDatosCliente = rule.cambiarDatosCliente;
            }
            if (rule.cambiarDatosEmpresa) {
                groupedRule.cambiarDatosEmpresa = rule.cambiarDatosEmpresa;
            }
        }
        return groupedRule;
    }
}
