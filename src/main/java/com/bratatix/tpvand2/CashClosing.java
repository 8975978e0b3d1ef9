package com.bratatix.tpvand2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One closing (cierres row) of the closings report, with its sales per payment method. */
class CashClosing {
    final informe_cierres_de_caja owner;
    int number;
    Date endDate;
    double total;
    int station;
    double counted;
    double difference;
    double cardTip;
    double payments;
    double collections;
    List<CashClosingPayment> lines;
    Map<String, CashClosingPayment> linesByCode;

    CashClosing(informe_cierres_de_caja owner) {
        this.owner = owner;
    }

    /** The values the report template reads: the closing's columns, and each method as fc_CODE_importe. */
    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("NUMERO", number);
        map.put("FECHA_FIN", endDate);
        map.put("TOTAL", total);
        map.put("PUESTO", station);
        map.put("RECUENTO", counted);
        map.put("DESCUADRE", difference);
        map.put("BOTEDATAFONO", cardTip);
        map.put("PAGOS", payments);
        map.put("COBROS", collections);
        List<Map<String, Object>> formas = new ArrayList<>();
        for (CashClosingPayment line : lines) {
            map.put("fc_" + line.method.getCode() + "_importe", line.amount);
            Map<String, Object> forma = line.method.toMap();
            forma.put("importe", line.amount);
            formas.add(forma);
        }
        map.put("formasCobro", formas);
        return map;
    }
}
