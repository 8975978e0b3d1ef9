/*
 * Holds the figures of one cash close: its number, series, terminal, store, time span, cashier,
 * ticket range and count, total, closed flag, notes and totals per payment method, tied to its
 * cierrecaja instance.
 */
package com.bratatix.tpvand2;

import java.util.Date;
import java.util.Map;

import app.model.PaymentMethod;

class CashCloseSummary {
	final cierrecaja cashClose;
	int closeNumber;
	String series;
	int terminalId;
	Date date;
	String startTime;
	String endTime;
	String cashierName;
	String firstTicket;
	String lastTicket;
	int ticketCount;
	double total;
	boolean closed;
	int storeId;
	String notes;
	/**
	 * Running totals keyed by payment method, each a PaymentTotal.
	 */
	Map<PaymentMethod, PaymentTotal> paymentTotals;
	CashCloseSummary(cierrecaja cashClose) {
		super();
		this.cashClose = cashClose;
	}
}
