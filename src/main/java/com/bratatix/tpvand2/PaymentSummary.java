/*
 * Holds the totals for one payment method within a cierrecaja closing, and exposes them through
 * toMap as a map with String keys.
 */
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
 
	/**
	 * The keys are not the field names; for example, formaNombre is stored under nombreFormaCobro.
	 * Numbers are boxed to Integer or Double, and a null formaNombre is stored as null.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nombreFormaCobro", formaNombre);
		map.put("tipoFormaCobro", formaTipo);
		map.put("numeroCobros", numeroCobros);
		map.put("entrega", entrega);
		map.put("cambio", cambio);
		map.put("importe", importe);
		map.put("boteDorrevex", boteDorrevex);
		map.put("numeroBoteDorrevex", numeroBoteDorrevex);
	
		return map;
	}
	
	final cierrecaja cierre;

	public PaymentSummary(cierrecaja cierrecaja) {
		this.cierre = cierrecaja;
	}
}
