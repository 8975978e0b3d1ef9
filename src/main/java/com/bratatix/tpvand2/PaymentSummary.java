package com.bratatix.tpvand2;

import java.util.HashMap;
import java.util.Map;

class PaymentSummary{
 int formaTipo;
 String formaNombre;
 double importe;
 double entrega = 0;
 double cambio;
 double boteDorrevex;
 int numeroBoteDorrevex;
 int numeroCobros;
 
	public Map<String, Object> toMap() {
		Map<String, Object> linkedHashMap = new HashMap<String, Object>();
		linkedHashMap.put("nombreFormaCobro", formaNombre);
		linkedHashMap.put("tipoFormaCobro", formaTipo);
		linkedHashMap.put("numeroCobros", numeroCobros);
		linkedHashMap.put("entrega", entrega);
		linkedHashMap.put("cambio", cambio);
		linkedHashMap.put("importe", importe);
		linkedHashMap.put("boteDorrevex", boteDorrevex);
		linkedHashMap.put("numeroBoteDorrevex", numeroBoteDorrevex);
	
		return linkedHashMap;
	}
	
	final cierrecaja cierre;

	public PaymentSummary(cierrecaja cierrecaja) {
		this.cierre = cierrecaja;
	}
}
