package com.bratatix.tpvand2;

import app.backup.PagoCobroListener;
import app.model.PaymentMethod;
import app.model.PendingRecord;

/** Once the collection of the selected debts is recorded, marks them paid with that record. */
class CobroSeleccionCallback implements PagoCobroListener {
	final cliente owner;

	CobroSeleccionCallback(cliente owner) { this.owner = owner; }

	@Override public void onProgress(PendingRecord record, PaymentMethod method, int party, String concept, double total, double amount) {
		owner.marcarCobrado(record);
	}
}
