/*
 * Holds one till-closing row as public fields and moves it between a JDBC row and a String-keyed
 * map. fromResultSet fills every field from the current row of the result set by column name and
 * leaves the cursor where it is, so the caller must position it first. computeDiscrepancies can
 * then overwrite the two discrepancy fields that came from the row, using the counted and expected
 * amounts already held. toMap turns the dates into text, boxes the numbers and renames several
 * keys, so its output is not shaped like the input row.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import db.ResultSetUtils;

/**
 * A cash closing, reconciliation of till, or "arqueo de caja" as called in
 * Spanish.
 *
 */
public class CashClosing2 {

    // Closing id and station.
    public int employeeIdOfClosing;
    /**
     * Filled from the "puesto_id" column and written back by toMap under that same key.
     */
    public int salesPointEmployeeId;
    public String operatorNameOfClosing;

    // Identification.
    public int closingNumber;
    /**
     * toMap renders this as day/month/year only, so any time of day it carries is dropped from the
     * map.
     */
    public Date closingDate; // Closing date.
    /**
     * Unlike closingDate, toMap keeps hours, minutes and seconds here, with hours in 24-hour form.
     */
    public Date creationDate; // Creation timestamp of the closing.

    // Opening of business.
    public double changeInitial; // Amount of money in the cash drawer at opening.
    public String changeInitialNotes; // Coin and note breakdown.
    public double changeNext; // Additional change amount.
    public String changeNextNotes; // Coin and note breakdown.

    // Reconciliation.
    public double cashCounted; // Cash counted at closing.
    public String cashCountedNotes; // Coin and note breakdown.
    /**
     * Read from "contado_dorrevex"; computeDiscrepancies compares it with netCard, not with
     * salesCardTotal.
     */
    public double cardCounted; // Card amount counted.
    public String cardCountNotes;

    // Open bills at closing.
    public double openSalesAmount; // Total value of open sales at closing.
    public int openSalesCount; // Number of open sales at closing.

    // Remarks
    public String notes;

    // Operator
    public int operatorId; // Id of the operator that made the closing.
    public String operatorName;

    // Sales by payment method.
    public double salesCashTotal; // Cash receipts from sales.
    public double salesPendingTotal; // Payment postponed.
    public double salesInvitationTotal; // Invitations.
    public double salesAutoDrawerTotal; // Automatic cash drawer receipts from sales.
    public double salesCardTotal; // Card receipts from sales.
    public double cardTipsTotal; // Tips collected on cards
    public int cardTipsCount; // Number of card tips
    public double totalSales; // Sales receipts total
    public double totalSalesWithTips; // Sales receipts plus tips

    // Other receipts
    public double otherCashReceipts;
    public double otherPendingReceipts;
    public double otherInvitationReceipts;
    public double otherAutoDrawerReceipts;
    public double otherCardReceipts;
    public double otherReceiptsTotal;
    public int otherReceiptsCount;
    public double otherCashPayments;
    public double otherPendingPayments;
    public double otherInvitationPayments;
    public double otherAutoDrawerPayments;
    public double otherCardPayments;
    public double otherPaymentsTotal;
    public int otherPaymentsCount;

    // Till transactions.
    public double cashInAmount;
    public double cashOutAmount;
    public double cashInOutAmount;
    public int cashInCount;
    public int cashOutCount;
    public int cashInOutCount;

    // Net totals per payment method.
    public double netCash;
    public double netAutoDrawer;
    /**
     * This is the expected card figure: computeDiscrepancies subtracts it from cardCounted to get
     * cardDiscrepancy.
     */
    public double netCard;

    // Closed bills.
    public double closedTotalAmount;
    public int closedTotalCount;
    public int closedTotalCountNetVoids;
    public int closedTotalDiners;
    public double closedYopedireAmount;
    public int closedYopedireCount;
    public int closedYopedireDiners;
    public double closedPosOrdersAmount;
    public int closedPosOrdersCount;
    public int closedPosOrdersDiners;
    public double closedRegularAmount;
    public int closedRegularCount;
    public int closedRegularDiners;

    // Discounts, etc.
    public double discountsAmount;
    public int discountsCount;
    public double invitationsAmount;
    public int invitationsCount;
    public double wasteAmount;
    public int wasteCount;

    // Deleted orders and lines
    public double deletedTabsUnsavedAmount;
    public int deletedTabsUnsavedCount;
    public double deletedTabsSavedAmount;
    public int deletedTabsSavedCount;
    public double deletedTabsTotalAmount;
    public int deletedTabsTotalCount;
    public double deletedLinesUnsavedAmount;
    public int deletedLinesUnsavedCount;
    public double deletedLinesSavedAmount;
    public int deletedLinesSavedCount;
    public double deletedLinesTotalAmount;
    public int deletedLinesTotalCount;

    // Discrepancies
    public double calculatedCashDrawer; // Expected cash quantity at reconciliation
    /**
     * Starts as the stored "descuadre_efectivo" value and is replaced each time
     * computeDiscrepancies runs.
     */
    public double cashDiscrepancy;      // Cash discrepancy (negative: missing cash; positive: extra cash)
    public double cardDiscrepancy;   // Card discrepancy (negative: missing; positive: higher)

    // Miscellaneous
    public int salesPointId;
    /**
     * The row stores this as an integer; fromResultSet maps any non-zero value to true, and toMap
     * emits the Boolean, not the integer.
     */
    public boolean hasAutoDrawer;
    
    /**
     * Builds a new instance from the current row only, reading each column by name, so a missing
     * column makes the JDBC driver throw SQLException and no partial object is returned.
     */
    public static CashClosing2 fromResultSet(ResultSet rs) throws SQLException {
        final CashClosing2 closing = new CashClosing2();
        
        // The "id" column goes into employeeIdOfClosing, and toMap writes it back under "id".
        closing.employeeIdOfClosing = rs.getInt("id");
        closing.salesPointEmployeeId = rs.getInt("puesto_id");
        closing.operatorNameOfClosing = rs.getString("puesto_nombre");
        
        // Identification.
        closing.closingNumber = rs.getInt("numero");
        // Both dates go through ResultSetUtils.getDate rather than rs.getDate; toMap later formats
        // both, so they need a value by the time it runs.
        closing.closingDate = ResultSetUtils.getDate(rs, "fecha");
        closing.creationDate = ResultSetUtils.getDate(rs, "fecha_creacion");
        
        // Opening of business.
        closing.changeInitial = rs.getDouble("cambio");
        // getString returns null for SQL NULL, so the breakdown texts and names may be null.
        closing.changeInitialNotes = rs.getString("monedasybilletes_cambio1");
        closing.changeNext = rs.getDouble("cambio2");
        closing.changeNextNotes = rs.getString("monedasybilletes_cambio2");
        
        // Reconciliation.
        closing.cashCounted = rs.getDouble("contado_efectivo");
        closing.cashCountedNotes = rs.getString("monedasybilletes_contado_efectivo");
        closing.cardCounted = rs.getDouble("contado_dorrevex");
        
        // Open tabs.
        closing.openSalesAmount = rs.getDouble("ptecerrar");
        closing.openSalesCount = rs.getInt("nptecerrar");
        
        closing.notes = rs.getString("observaciones");
        
        closing.operatorId = rs.getInt("operario_id");
        closing.operatorName = rs.getString("operario_nombre");

        // Sales payments.
        closing.salesCashTotal = rs.getDouble("total_cobros_de_ventas_efectivo");
        closing.salesPendingTotal = rs.getDouble("total_cobros_de_ventas_pendiente_cobro");
        closing.salesInvitationTotal = rs.getDouble("total_cobros_de_ventas_invitacion");
        closing.salesAutoDrawerTotal = rs.getDouble("total_cobros_de_ventas_cajon_automatico");
        closing.salesCardTotal = rs.getDouble("total_cobros_de_ventas_dorrevex");
        closing.cardTipsTotal = rs.getDouble("total_propinas_de_ventas_dorrevex");
        closing.cardTipsCount = rs.getInt("num_propinas_de_ventas_dorrevex");
        closing.totalSales = rs.getDouble("total_cobros_de_ventas");
        closing.totalSalesWithTips = rs.getDouble("total_cobros_y_propinas_de_ventas");

        // Other receipts.
        closing.otherCashReceipts = rs.getDouble("otros_cobros_efectivo");
        closing.otherPendingReceipts = rs.getDouble("otros_cobros_pendiente_cobro");
        closing.otherInvitationReceipts = rs.getDouble("otros_cobros_invitacion");
        closing.otherAutoDrawerReceipts = rs.getDouble("otros_cobros_cajon_automatico");
        closing.otherCardReceipts = rs.getDouble("otros_cobros_dorrevex");
        closing.otherReceiptsTotal = rs.getDouble("otros_cobros_total");
        closing.otherReceiptsCount = rs.getInt("num_otros_cobros");
        closing.otherCashPayments = rs.getDouble("otros_pagos_efectivo");
        closing.otherPendingPayments = rs.getDouble("otros_pagos_pendiente_cobro");
        closing.otherInvitationPayments = rs.getDouble("otros_pagos_invitacion");
        closing.otherAutoDrawerPayments = rs.getDouble("otros_pagos_cajon_automatico");
        closing.otherCardPayments = rs.getDouble("otros_pagos_dorrevex");
        closing.otherPaymentsTotal = rs.getDouble("otros_pagos_total");
        closing.otherPaymentsCount = rs.getInt("num_otros_pagos");

        // Till transactions.
        closing.cashInAmount = rs.getDouble("importe_entradas_efectivo");
        closing.cashOutAmount = rs.getDouble("importe_salidas_efectivo");
        closing.cashInOutAmount = rs.getDouble("importe_entradas_y_salidas_efectivo");
        closing.cashInCount = rs.getInt("num_entradas_efectivo");
        closing.cashOutCount = rs.getInt("num_salidas_efectivo");
        closing.cashInOutCount = rs.getInt("num_entradas_y_salidas_efectivo");

        // Net totals per payment method.
        closing.netCash = rs.getDouble("total_neto_efectivo");
        closing.netAutoDrawer = rs.getDouble("total_neto_cajon_automatico");
        closing.netCard = rs.getDouble("total_neto_dorrevex");

        // Closed sales.
        closing.closedTotalAmount = rs.getDouble("importe_total_finalizadas");
        closing.closedTotalCount = rs.getInt("cantidad_total_finalizadas");
        closing.closedTotalCountNetVoids = rs.getInt("cantidad_total_finalizadas_menos_anulaciones");
        closing.closedTotalDiners = rs.getInt("comensales_total_finalizadas");
        closing.closedYopedireAmount = rs.getDouble("importe_yopedire_finalizadas");
        closing.closedYopedireCount = rs.getInt("cantidad_yopedire_finalizadas");
        closing.closedYopedireDiners = rs.getInt("comensales_yopedire_finalizadas");
        closing.closedPosOrdersAmount = rs.getDouble("importe_pedidos_tpv_finalizadas");
        closing.closedPosOrdersCount = rs.getInt("cantidad_pedidos_tpv_finalizadas");
        closing.closedPosOrdersDiners = rs.getInt("comensales_pedidos_tpv_finalizadas");
        closing.closedRegularAmount = rs.getDouble("importe_ordinarias_finalizadas");
        closing.closedRegularCount = rs.getInt("cantidad_ordinarias_finalizadas");
        closing.closedRegularDiners = rs.getInt("comensales_ordinarias_finalizadas");

        // Discounts and waste.
        closing.discountsAmount = rs.getDouble("importe_descuentos");
        closing.discountsCount = rs.getInt("cantidad_descuentos");
        closing.invitationsAmount = rs.getDouble("importe_invitaciones");
        closing.invitationsCount = rs.getInt("cantidad_invitaciones");
        closing.wasteAmount = rs.getDouble("importe_desechos");
        closing.wasteCount = rs.getInt("cantidad_desechos");

        // Deleted orders and lines.
        closing.deletedTabsUnsavedAmount = rs.getDouble("importe_cuentas_borradas_sin_guardar");
        closing.deletedTabsUnsavedCount = rs.getInt("num_cuentas_borradas_sin_guardar");
        closing.deletedTabsSavedAmount = rs.getDouble("importe_cuentas_borradas_guardadas");
        closing.deletedTabsSavedCount = rs.getInt("num_cuentas_borradas_guardadas");
        closing.deletedTabsTotalAmount = rs.getDouble("importe_cuentas_borradas_total");
        closing.deletedTabsTotalCount = rs.getInt("num_cuentas_borradas_total");
        closing.deletedLinesUnsavedAmount = rs.getDouble("importe_lineas_borradas_sin_guardar");
        closing.deletedLinesUnsavedCount = rs.getInt("num_lineas_borradas_sin_guardar");
        closing.deletedLinesSavedAmount = rs.getDouble("importe_lineas_borradas_guardadas");
        closing.deletedLinesSavedCount = rs.getInt("num_lineas_borradas_guardadas");
        closing.deletedLinesTotalAmount = rs.getDouble("importe_lineas_borradas_total");
        closing.deletedLinesTotalCount = rs.getInt("num_lineas_borradas_total");
        
        // Miscellaneous.
        closing.calculatedCashDrawer = rs.getDouble("calculado_en_cajon_efectivo");
        closing.cashDiscrepancy = rs.getDouble("descuadre_efectivo");
        closing.cardDiscrepancy = rs.getDouble("descuadre_dorrevex");
        closing.salesPointId = rs.getInt("puntoventa_id");
        // A NULL column reads as 0 through getInt, so it yields false, the same as an explicit 0.
        closing.hasAutoDrawer = rs.getInt("hay_cajon_automatico") != 0;
        
        return closing;
    }
    
    /**
     * Computes the discrepancies derived from cash and card amounts counted.
     * The cash discrepancy is the cash counted less the amount calculated in the
     * cash drawer; the card discrepancy is the card amount counted less the net
     * card total.
     */
    public void computeDiscrepancies() {
        // Example: 250.00 counted against 245.50 expected gives 4.50, extra cash; 240.00 counted
        // gives -5.50, missing cash.
        cashDiscrepancy = cashCounted - calculatedCashDrawer;
        // Example: 100.00 counted against a netCard of 120.00 gives -20.00, a card shortfall.
        cardDiscrepancy = cardCounted - netCard;
    }
    
    /**
     * Builds a fresh HashMap on each call, so later changes to the map do not touch this object,
     * and key order is not defined.
     */
    public Map<String, Object> toMap() {
        
        // The formatters are local to the call, so no SimpleDateFormat instance is shared between
        // threads; they use the JVM's default locale and time zone, and "yyyy" gives a year of at
        // least four digits.
        final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        final DateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        
        // Numbers and the flag are boxed to Integer, Double and Boolean as they are put in.
        final Map<String, Object> map = new HashMap<>();
        map.put("id", this.employeeIdOfClosing);
        map.put("puesto_id", this.salesPointEmployeeId);
        map.put("puesto_nombre", this.operatorNameOfClosing);
        map.put("numero", this.closingNumber);
        // SimpleDateFormat.format throws NullPointerException for a null Date, so closingDate and
        // creationDate must be set before toMap is called.
        map.put("fecha", dateFormat.format(this.closingDate));
        map.put("fecha_creacion", timestampFormat.format(this.creationDate));
        
        // Keys here differ from the columns read in fromResultSet ("cambio" becomes
        // "cambio_inicial", "cambio2" becomes "cambio_siguiente"), so the map cannot be fed back
        // into fromResultSet.
        map.put("cambio_inicial", this.changeInitial);
        map.put("cambio_siguiente", this.changeNext);
        
        map.put("contado_efectivo", this.cashCounted);
        map.put("contado_dorrevex", this.cardCounted);
        map.put("ventas_abiertas_importe", this.openSalesAmount);
        map.put("ventas_abiertas_numero", this.openSalesCount);
        
        map.put("observaciones", this.notes);
        
        map.put("operario_id", this.operatorId);
        map.put("operario_nombre", this.operatorName);
        
        // The sales-payment keys move "total" to the end of the name, unlike the
        // "total_cobros_de_ventas_*" columns they were read from.
        map.put("cobros_de_ventas_efectivo_total", this.salesCashTotal);
        map.put("cobros_de_ventas_pendiente_cobro_total", this.salesPendingTotal);
        map.put("cobros_de_ventas_invitacion_total", this.salesInvitationTotal);
        map.put("cobros_de_ventas_cajon_automatico_total", this.salesAutoDrawerTotal);
        map.put("cobros_de_ventas_dorrevex_total", this.salesCardTotal);
        map.put("propinas_de_ventas_dorrevex_total", this.cardTipsTotal);
        map.put("propinas_de_ventas_dorrevex_num", this.cardTipsCount);
        map.put("cobros_de_ventas_total", this.totalSales);
        map.put("cobros_y_propinas_de_ventas_total", this.totalSalesWithTips);

        // Other receipts.
        map.put("otros_cobros_efectivo", this.otherCashReceipts);
        map.put("otros_cobros_pendiente_cobro", this.otherPendingReceipts);
        map.put("otros_cobros_invitacion", this.otherInvitationReceipts);
        map.put("otros_cobros_cajon_automatico", this.otherAutoDrawerReceipts);
        map.put("otros_cobros_dorrevex", this.otherCardReceipts);
        map.put("otros_cobros_total", this.otherReceiptsTotal);
        map.put("otros_cobros_num", this.otherReceiptsCount);

        // Other payments.
        map.put("otros_pagos_efectivo", this.otherCashPayments);
        map.put("otros_pagos_pendiente_cobro", this.otherPendingPayments);
        map.put("otros_pagos_invitacion", this.otherInvitationPayments);
        map.put("otros_pagos_cajon_automatico", this.otherAutoDrawerPayments);
        map.put("otros_pagos_dorrevex", this.otherCardPayments);
        map.put("otros_pagos_total", this.otherPaymentsTotal);
        map.put("otros_pagos_num", this.otherPaymentsCount);

        // Till transactions.
        map.put("entradas_efectivo_importe", this.cashInAmount);
        map.put("salidas_efectivo_importe", this.cashOutAmount);
        map.put("entradas_y_salidas_efectivo_importe", this.cashInOutAmount);
        map.put("entradas_efectivo_num", this.cashInCount);
        map.put("salidas_efectivo_num", this.cashOutCount);
        map.put("entradas_y_salidas_efectivo_num", this.cashInOutCount);

        // Net totals.
        map.put("total_neto_efectivo", this.netCash);
        map.put("total_neto_cajon_automatico", this.netAutoDrawer);
        map.put("total_neto_dorrevex", this.netCard);

        // Closed tabs.
        map.put("finalizadas_total_importe", this.closedTotalAmount);
        map.put("finalizadas_total_cantidad", this.closedTotalCount);
        map.put("finalizadas_total_cantidad_menos_anulaciones", this.closedTotalCountNetVoids);
        map.put("finalizadas_total_comensales", this.closedTotalDiners);
        map.put("finalizadas_yopedire_importe", this.closedYopedireAmount);
        map.put("finalizadas_yopedire_cantidad", this.closedYopedireCount);
        map.put("finalizadas_yopedire_comensales", this.closedYopedireDiners);
        map.put("finalizadas_pedidos_tpv_importe", this.closedPosOrdersAmount);
        map.put("finalizadas_pedidos_tpv_cantidad", this.closedPosOrdersCount);
        map.put("finalizadas_pedidos_tpv_comensales", this.closedPosOrdersDiners);
        map.put("finalizadas_ordinarias_importe", this.closedRegularAmount);
        map.put("finalizadas_ordinarias_cantidad", this.closedRegularCount);
        map.put("finalizadas_ordinarias_comensales", this.closedRegularDiners);

        // Discounts and waste.
        map.put("descuentos_importe", this.discountsAmount);
        map.put("descuentos_cantidad", this.discountsCount);
        map.put("invitaciones_importe", this.invitationsAmount);
        map.put("invitaciones_cantidad", this.invitationsCount);
        map.put("desechos_importe", this.wasteAmount);
        map.put("desechos_cantidad", this.wasteCount);

        // Deleted orders and lines
        map.put("cuentas_eliminadas_sin_guardar_importe", this.deletedTabsUnsavedAmount);
        map.put("cuentas_eliminadas_sin_guardar_num", this.deletedTabsUnsavedCount);
        map.put("cuentas_eliminadas_guardadas_importe", this.deletedTabsSavedAmount);
        map.put("cuentas_eliminadas_guardadas_num", this.deletedTabsSavedCount);
        map.put("cuentas_eliminadas_total_importe", this.deletedTabsTotalAmount);
        map.put("cuentas_eliminadas_total_num", this.deletedTabsTotalCount);
        map.put("lineas_eliminadas_sin_guardar_importe", this.deletedLinesUnsavedAmount);
        map.put("lineas_eliminadas_sin_guardar_num", this.deletedLinesUnsavedCount);
        map.put("lineas_eliminadas_guardadas_importe", this.deletedLinesSavedAmount);
        map.put("lineas_eliminadas_guardadas_num", this.deletedLinesSavedCount);
        map.put("lineas_eliminadas_total_importe", this.deletedLinesTotalAmount);
        map.put("lineas_eliminadas_total_num", this.deletedLinesTotalCount);
        
        // Miscellaneous.
        map.put("calculado_en_cajon_efectivo", this.calculatedCashDrawer);
        map.put("descuadre_efectivo", this.cashDiscrepancy);
        map.put("descuadre_dorrevex", this.cardDiscrepancy);
        map.put("puntoventa_id", this.salesPointId);
        // Emitted as a Boolean, whereas the source column held an integer.
        map.put("hay_cajon_automatico", this.hasAutoDrawer);
        
        return map;
    }
    
}
