package com.bratatix.tpvand2;

import java.util.HashMap;
import java.util.Map;

class PaymentSummary{
 int paymentType;
 String paymentName;
 double amount;
 double delivered = 0;
 double change;
 double terminalPot;
 int terminalPotCount;
 int collectionCount;
 
	public Map<String, Object> toMap() {
		Map<String, Object> linkedHashMap = new HashMap<String, Object>();
		linkedHashMap.put("nombreFormaCobro", paymentName);
		linkedHashMap.put("tipoFormaCobro", paymentType);
		linkedHashMap.put("numeroCobros", collectionCount);
		linkedHashMap.put("entrega", delivered);
		linkedHashMap.put("cambio", change);
		linkedHashMap.put("importe", amount);
		linkedHashMap.put("boteDorrevex", terminalPot);
		linkedHashMap.put("numeroBoteDorrevex", terminalPotCount);
	
		return linkedHashMap;
	}
	
	final cierrecaja cierre;

	public PaymentSummary(cierrecaja cierrecaja) {
		this.cierre = cierrecaja;
	}
}
