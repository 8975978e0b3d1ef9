/*
 * Loads a cash-closing report from the database and turns it into a flat map for printing. load
 * calls the datos_cierre procedure with the closing parameters, then reads each tmp_ table it
 * fills into a list of row objects, plus one open-tabs summary and one closing summary, and keeps
 * two raw result sets open as fields. When an automatic drawer applies, more queries on cajonaut
 * fill the drawer difference and the initial and final counts. toMap reads closingSummary without
 * a null check, so it must run after a successful load; it writes every list and summary under
 * fixed Spanish keys and prefixes.
 */
package app.normetor;

import core.AppContext;
import db.ConnectionUtils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Datos de cierre de caja, formas de cobro y ventas
 */
public class CashClosing {
    
    /**
     * Lista de formas de cobro de tickets abiertos
     */
    
    public List<PaymentSummary> openSales = new ArrayList<>();

    /**
     * Ventas ordinarias de tickets abiertos
     */
    public List<PaymentSummary> openOrdinarySales = new ArrayList<>();
    
    /**
     * Ventas TPV de tickets abiertos
     */
    public List<PaymentSummary> openTpvOrderSales = new ArrayList<>();
    
    /**
     * Ventas por Yopedire de tickets abiertos
     */
    public List<PaymentSummary> openYopedireSales = new ArrayList<>();

    /**
     * Lista de formas de cobro de tickets cerrados
     */
    public List<PaymentSummary> closedSales = new ArrayList<>();

    /**
     * Ventas ordinarias de tickets cerrados
     */
    public List<PaymentSummary> closedOrdinarySales = new ArrayList<>();
    
    /**
     * Ventas TPV de tickets cerrados
     */
    public List<PaymentSummary> closedTpvOrderSales = new ArrayList<>();
    
    /**
     * Ventas por Yopedire de tickets cerrados
     */
    public List<PaymentSummary> closedYopedireSales = new ArrayList<>();

    /**
     * Lista de formas de cobro de todos los tickets de sesion
     */
    public List<PaymentSummary> totalSales = new ArrayList<>();

    /**
     * Lista de formas de cobro de todos los tickets ordinarias de sesion
     */
    public List<PaymentSummary> totalOrdinarySales = new ArrayList<>();
    
    /**
     * Lista de formas de cobro de todos los tickets TPV de sesion
     */
    public List<PaymentSummary> totalTpvOrderSales = new ArrayList<>();
    
    /**
     * Lista de formas de cobro por Yopedire de todos los tickets de sesion
     */
    public List<PaymentSummary> totalYopedireSales = new ArrayList<>();
    
    /**
     * Lista de anotaciones de formas de cobro
     */
    public List<PaymentMethodSummary> paymentNotes = new ArrayList<>();
    
    /**
     * Series de facturación
     */
    public List<InvoiceSeries> invoiceSeries = new ArrayList<>();
    
    /**
     * IVAs
     */
    public List<TaxBreakdown> vatSummaries = new ArrayList<>();
    
    /**
     * Producción por operario
     */
    public List<EmployeeTotal> operatorProduction = new ArrayList<>();
    
    /**
     * Ventas por operario
     */
    public List<EmployeeSales> operatorSales = new ArrayList<>();
    
    /**
     * Ventas por zonas
     */
    public List<ZoneSales> zoneSales = new ArrayList<>();
    
    /**
     * Texto de las series de facturación
     */
    public String invoiceSeriesText = "";
    
    /**
     * Built from the first row of tmp_resumen_abiertas; load throws IllegalStateException when
     * that table has no row, so after a successful load this is set.
     */
    public OpenTabsSummary openSummary;
    /**
     * Result sets whose statements load leaves open, so their rows can be read after load returns,
     * as long as the connection stays open.
     */
    public ResultSet accountData;
    public ResultSet paymentForms;
    /**
     * First row of tmp_resumen_cierre, then changed by load: it gets the X or Z label, the open
     * ordinary sales for a pre-closing, and the drawer's starting change when a first cajonaut row
     * exists.
     */
    public CashClosing2 closingSummary;
    
    /**
     * Auxiliares para texto del informe
     */
    public boolean hasAutomaticDrawer = false;
    public AutomaticDrawerDifference automaticDrawer;
    public CashCount automaticDrawerInitial;
    public CashCount automaticDrawerFinal;
    
    /**
     * Creates empty drawer objects so the three drawer loops in toMap always have an object to
     * read, even when load skips the drawer queries or finds no cajonaut rows.
     */
    public CashClosing() {
        automaticDrawer = new AutomaticDrawerDifference();
        automaticDrawerInitial = new CashCount();
        automaticDrawerFinal = new CashCount();
    }
    
    /**
     * A cashCloseId of 0 builds a pre-closing (X) of the current session; any other value loads
     * that stored closing (Z). cashCountX is used only for a pre-closing with an automatic drawer,
     * and hasAutoDrawerValue only for a pre-closing.
     */
    public static CashClosing load(AppContext ctx, Connection connection, int cashCloseId, int salesPointId, int resetSession, String printDate, boolean useClosingCopies, int roomZoneIdFilter, boolean hasAutoDrawerValue, CashCount cashCountX, String localizer) throws SQLException {
        CashClosing result = new CashClosing();       
        
        // Locale.US keeps the %d digits plain, the date is quoted by ConnectionUtils.quoteString,
        // and the flag becomes 1 or 0. The last argument is the cash-drawer setting when it is
        // enabled, else 1. For example, closing 12, point 3, session 0, no copies, zone 5 and the
        // setting disabled give "CALL datos_cierre(12, 3, 0, <quoted date>, 0, 5, 1)".
        String sql = String.format(Locale.US, "CALL datos_cierre(%d, %d, %d, %s, %d, %d, %d)",
                cashCloseId, salesPointId, resetSession, ConnectionUtils.quoteString(printDate), (useClosingCopies ? 1 : 0), roomZoneIdFilter, (ctx.settings.cashDrawer.isEnabled()? ctx.settings.cashDrawer.getValue(): 1));
        // The tmp_ tables read below are filled by this call, so every later query must run after
        // it, on this same connection.
        try (Statement callStatement = connection.createStatement()) { callStatement.execute(sql); }
        
        // Each block reads a whole table through the row class's fromResultSet and then closes its
        // statement; an empty table leaves the list empty. The four open-ticket tables come first:
        // all, ordinary, Yopedire and TPV orders.
        ResultSet rs11 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas");
        while(rs11.next()) { result.openSales.add(PaymentSummary.fromResultSet(rs11)); }
        rs11.getStatement().close();
        
        ResultSet rs12 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas_ordinarias");
        while(rs12.next()) { result.openOrdinarySales.add(PaymentSummary.fromResultSet(rs12)); }
        rs12.getStatement().close();
        
        ResultSet rs13 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas_yopedire");
        while(rs13.next()) { result.openYopedireSales.add(PaymentSummary.fromResultSet(rs13)); }
        rs13.getStatement().close();
        
        ResultSet rs14 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas_pedidos_tpv");
        while(rs14.next()) { result.openTpvOrderSales.add(PaymentSummary.fromResultSet(rs14)); }
        rs14.getStatement().close();
        
        // Same pattern for finished tickets, in the same order of all, ordinary, Yopedire and TPV
        // orders.
        ResultSet rs21 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas");
        while(rs21.next()) { result.closedSales.add(PaymentSummary.fromResultSet(rs21)); }
        rs21.getStatement().close();
        
        ResultSet rs22 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas_ordinarias");
        while(rs22.next()) { result.closedOrdinarySales.add(PaymentSummary.fromResultSet(rs22)); }
        rs22.getStatement().close();
        
        ResultSet rs23 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas_yopedire");
        while(rs23.next()) { result.closedYopedireSales.add(PaymentSummary.fromResultSet(rs23)); }
        rs23.getStatement().close();
        
        ResultSet rs24 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas_pedidos_tpv");
        while(rs24.next()) { result.closedTpvOrderSales.add(PaymentSummary.fromResultSet(rs24)); }
        rs24.getStatement().close();
        
        // Same pattern for all tickets of the session.
        ResultSet rs31 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total");
        while(rs31.next()) { result.totalSales.add(PaymentSummary.fromResultSet(rs31)); }
        rs31.getStatement().close();
        
        ResultSet rs32 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total_ordinarias");
        while(rs32.next()) { result.totalOrdinarySales.add(PaymentSummary.fromResultSet(rs32)); }
        rs32.getStatement().close();
        
        ResultSet rs33 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total_yopedire");
        while(rs33.next()) { result.totalYopedireSales.add(PaymentSummary.fromResultSet(rs33)); }
        rs33.getStatement().close();
        
        ResultSet rs34 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total_pedidos_tpv");
        while(rs34.next()) { result.totalTpvOrderSales.add(PaymentSummary.fromResultSet(rs34)); }
        rs34.getStatement().close();
        
        // Payment-method notes use the richer PaymentMethodSummary row, not PaymentSummary.
        ResultSet rs4 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_b4_por_formas_cobro");
        while(rs4.next()) { result.paymentNotes.add(PaymentMethodSummary.fromResultSet(rs4)); }
        rs4.getStatement().close();
        
        ResultSet rs5 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_series_facturacion");
        while(rs5.next()) {
            result.invoiceSeries.add(InvoiceSeries.fromResultSet(rs5));
            // Adds one line per series as "serie/first a serie/last" plus CRLF; series A from 10
            // to 25 gives "A/10 a A/25\r\n". A SQL NULL column becomes the text "null" through
            // string concatenation.
            result.invoiceSeriesText += rs5.getString("serie") + "/" + rs5.getString("primera_numero") + " a " + rs5.getString("serie") + "/" + rs5.getString("ultima_numero") + "\r\n";
        }
        rs5.getStatement().close();
        ResultSet rs7 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ivas");
        while(rs7.next()) { result.vatSummaries.add(TaxBreakdown.fromResultSet(rs7)); }
        rs7.getStatement().close();
        
        ResultSet rs8 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_produccion_operarios");
        while(rs8.next()) { result.operatorProduction.add(EmployeeTotal.fromResultSet(rs8)); }
        rs8.getStatement().close();
        
        ResultSet rs9 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_operarios");
        while(rs9.next()) { result.operatorSales.add(EmployeeSales.fromResultSet(rs9)); }
        rs9.getStatement().close();
        
        ResultSet rs10 = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_zonas");
        while(rs10.next()) { result.zoneSales.add(ZoneSales.fromResultSet(rs10)); }
        rs10.getStatement().close();
        
        // This statement stays open until after the closing summary is read, because for a
        // pre-closing two of its values are copied into closingSummary below.
        ResultSet rsOpenSummary = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_abiertas");
        if (rsOpenSummary.first()) {
            result.openSummary = OpenTabsSummary.fromResultSet(rsOpenSummary);
        } else {
            throw new IllegalStateException("!tmp_resumen_abiertas.first()");
        }
        
        // These two queries are not read here; the open result sets are handed to the caller
        // through the fields.
        result.accountData = connection.createStatement().executeQuery("SELECT * FROM tmp_datos_cuentas_cierre");
        result.paymentForms = connection.createStatement().executeQuery("SELECT * FROM tmp_formas_cobro_cierre");
        
        // Like the open-tabs summary, exactly one row is expected. An empty table aborts load
        // before any drawer data is read.
        ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM tmp_resumen_cierre");
        if (rs.first()) {
            result.closingSummary = CashClosing2.fromResultSet(rs);
        } else {
            throw new IllegalStateException("!tmp_resumen_cierre.first()");
        }
        rs.getStatement().close();
        
        // A pre-closing has no stored figures for tickets still open, so the ordinary open amount
        // and count come from the open-tabs row, and the print label marks it as X. A stored
        // closing is labeled Z.
        if(cashCloseId == 0) {
            result.closingSummary.openSalesAmount = rsOpenSummary.getDouble("importe_ordinarias_abiertas");
            result.closingSummary.openSalesCount = rsOpenSummary.getInt("cantidad_ordinarias_abiertas");
            result.closingSummary.cardCountNotes = "PRE-CIERRE (X)";
        } else {
            result.closingSummary.cardCountNotes = "CIERRE (Z)";
        }
        rsOpenSummary.getStatement().close();
        
        // For a stored closing, the flag saved with the closing replaces the caller's value, so
        // hasAutoDrawerValue matters only when cashCloseId is 0.
        result.hasAutomaticDrawer = hasAutoDrawerValue;
        if(cashCloseId != 0) {
            result.hasAutomaticDrawer = result.closingSummary.hasAutoDrawer;
        }
        
        if(result.hasAutomaticDrawer) {
            // Both sums add (importe - importe_ini) + (importecr - importecr_ini) over the
            // matching actions of this closing. COALESCE makes the sum 0 when no rows match, so
            // first() always finds a row. For example, one AÑADIR row with importe 50, importe_ini
            // 20, importecr 10 and importecr_ini 0 gives 40. For a pre-closing the filter is
            // id_cierre_caja = 0.
            ResultSet rs100 = connection.createStatement().executeQuery("SELECT COALESCE(SUM((importe - importe_ini) + (importecr - importecr_ini)), 0) diferencia_importe FROM cajonaut WHERE accion IN ('AÑADIR', 'AÑADIRCAMBIO') AND id_cierre_caja = " + cashCloseId);
            ResultSet rs101 = connection.createStatement().executeQuery("SELECT COALESCE(SUM((importe - importe_ini) + (importecr - importecr_ini)), 0) diferencia_importe FROM cajonaut WHERE accion IN ('RETIRARCAMBIO') AND id_cierre_caja = " + cashCloseId);
            
            result.automaticDrawer = new AutomaticDrawerDifference();
            rs100.first();
            result.automaticDrawer.cashDifference = rs100.getDouble("diferencia_importe");
            rs101.first();
            result.automaticDrawer.cardDifference = rs101.getDouble("diferencia_importe");
            rs100.getStatement().close();
            rs101.getStatement().close();
            
            // The oldest cajonaut row of the closing is the starting state. Its importe also
            // overwrites closingSummary.changeInitial; with no row, both keep their earlier
            // values.
            ResultSet rs2e = connection.createStatement().executeQuery("SELECT importe, importecr, quantities, quantitiescr FROM cajonaut WHERE id_cierre_caja = " + cashCloseId + " ORDER BY FECHA ASC LIMIT 1");
            if(rs2e.first()) {
                result.automaticDrawerInitial = new CashCount();
                result.automaticDrawerInitial.changeAmount = rs2e.getDouble("importe");
                result.automaticDrawerInitial.collectedAmount = rs2e.getDouble("importecr");
                result.automaticDrawerInitial.denominations = rs2e.getString("quantities");
                result.automaticDrawerInitial.quantities = rs2e.getString("quantitiescr");
                
                result.closingSummary.changeInitial = rs2e.getDouble("importe");
            }
            rs2e.getStatement().close();
            
            // For a pre-closing, the final count is the one supplied by the caller; a null
            // cashCountX keeps the empty default.
            if(cashCloseId == 0) {
                
                if (cashCountX != null)
                    result.automaticDrawerFinal = cashCountX;
                
            } else {
                
                // A stored closing prefers the newest CIERRE row and falls back to the newest row
                // of any action. If the closing has no rows at all, the empty default stays.
                ResultSet rs2f = connection.createStatement().executeQuery("SELECT importe, importecr, quantities, quantitiescr FROM cajonaut WHERE accion = 'CIERRE' AND id_cierre_caja = " + cashCloseId + " ORDER BY FECHA DESC LIMIT 1");
                if(!rs2f.first()) {
                    // The first statement is closed before the variable is reused, so the fallback
                    // does not leave it open.
                    rs2f.getStatement().close();
                    rs2f = connection.createStatement().executeQuery("SELECT importe, importecr, quantities, quantitiescr FROM cajonaut WHERE id_cierre_caja = " + cashCloseId + " ORDER BY FECHA DESC LIMIT 1");
                }
                
                if(rs2f.first()) {
                    result.automaticDrawerFinal = new CashCount();
                    result.automaticDrawerFinal.changeAmount = rs2f.getDouble("importe");
                    result.automaticDrawerFinal.collectedAmount = rs2f.getDouble("importecr");
                    result.automaticDrawerFinal.denominations = rs2f.getString("quantities");
                    result.automaticDrawerFinal.quantities = rs2f.getString("quantitiescr");
                }
                rs2f.getStatement().close();
            }
        }
        
        return result;
    }

    /**
     * Asigna los datos de cierre de caja al mapa de resultados
     */
    public void toMap(Map<String, Object> map) {
        // Each list is put into the map before it is filled; because the map holds the same list
        // object, the rows added afterwards still appear. Keys already in the map are overwritten.
        List<Map<String, Object>> openSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_abiertas", openSaleMap);
        for(PaymentSummary ps : openSales) { openSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> openOrdinarySaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_abiertas_ordinarias", openOrdinarySaleMap);
        for(PaymentSummary ps : openOrdinarySales) { openOrdinarySaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> openYopedireSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_abiertas_yopedire", openYopedireSaleMap);
        for(PaymentSummary ps : openYopedireSales) { openYopedireSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> openTpvOrderSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_abiertas_pedidos_tpv", openTpvOrderSaleMap);
        for(PaymentSummary ps : openTpvOrderSales) { openTpvOrderSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> closedSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_finalizadas", closedSaleMap);
        for(PaymentSummary ps : closedSales) { closedSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> closedOrdinarySaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_finalizadas_ordinarias", closedOrdinarySaleMap);
        for(PaymentSummary ps : closedOrdinarySales) { closedOrdinarySaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> closedYopedireSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_finalizadas_yopedire", closedYopedireSaleMap);
        for(PaymentSummary ps : closedYopedireSales) { closedYopedireSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> closedTpvOrderSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_finalizadas_pedidos_tpv", closedTpvOrderSaleMap);
        for(PaymentSummary ps : closedTpvOrderSales) { closedTpvOrderSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> totalSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_total", totalSaleMap);
        for(PaymentSummary ps : totalSales) { totalSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> totalOrdinarySaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_total_ordinarias", totalOrdinarySaleMap);
        for(PaymentSummary ps : totalOrdinarySales) { totalOrdinarySaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> totalYopedireSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_total_yopedire", totalYopedireSaleMap);
        for(PaymentSummary ps : totalYopedireSales) { totalYopedireSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> totalTpvOrderSaleMap = new ArrayList<>();
        map.put("ventas_por_formas_cobro_total_pedidos_tpv", totalTpvOrderSaleMap);
        for(PaymentSummary ps : totalTpvOrderSales) { totalTpvOrderSaleMap.add(ps.toMap()); }
        
        List<Map<String, Object>> paymentNoteMap = new ArrayList<>();
        map.put("anotaciones_por_formas_cobro", paymentNoteMap);
        for(PaymentMethodSummary pn : paymentNotes) { paymentNoteMap.add(pn.toMap()); }
        
        List<Map<String, Object>> invoiceSeriesMap = new ArrayList<>();
        map.put("series_facturacion", invoiceSeriesMap);
        for(InvoiceSeries is : invoiceSeries) { invoiceSeriesMap.add(is.toMap()); }
        
        List<Map<String, Object>> vatMap = new ArrayList<>();
        map.put("ivas", vatMap);
        for(TaxBreakdown it : vatSummaries) { vatMap.add(it.toMap()); }
        
        List<Map<String, Object>> productionMap = new ArrayList<>();
        map.put("produccion_por_operarios", productionMap);
        for(EmployeeTotal et : operatorProduction) { productionMap.add(et.toMap()); }
        
        List<Map<String, Object>> saleMap = new ArrayList<>();
        map.put("ventas_por_operarios", saleMap);
        for(EmployeeSales et : operatorSales) { saleMap.add(et.toMap()); }
        
        List<Map<String, Object>> zoneSalesMap = new ArrayList<>();
        map.put("ventas_por_zonas", zoneSalesMap);
        for(ZoneSales zs : zoneSales) { zoneSalesMap.add(zs.toMap()); }
        
        // The X/Z label is stored under its own key, and every closingSummary field follows with
        // the "cierre_" prefix.
        map.put("cierre_TEXTO_IMPRESION1", closingSummary.cardCountNotes);
        for(Map.Entry<String, Object> x: closingSummary.toMap().entrySet()) {
            map.put("cierre_" + x.getKey(), x.getValue());
        }
        
        // Written after the closing-summary loop, so this text replaces any same-named key that
        // loop produced.
        map.put("cierre_series_facturacion_texto", invoiceSeriesText);
        
        // The drawer keys are written even when hasAutomaticDrawer is false; they then carry the
        // values of the default objects made by the constructor.
        map.put("hay_cajon_automatico", hasAutomaticDrawer);
        for(Map.Entry<String, Object> x: automaticDrawer.toMap().entrySet()) {
            map.put("cajon_automatico_" + x.getKey(), x.getValue());
        }
        for(Map.Entry<String, Object> x: automaticDrawerInitial.toMap().entrySet()) {
            map.put("cajon_automatico_datos_iniciales_" + x.getKey(), x.getValue());
        }
        for(Map.Entry<String, Object> x: automaticDrawerFinal.toMap().entrySet()) {
            map.put("cajon_automatico_datos_finales_" + x.getKey(), x.getValue());
        }
    }
}
