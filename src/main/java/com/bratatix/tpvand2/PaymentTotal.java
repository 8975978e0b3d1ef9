package com.bratatix.tpvand2;

/** The totals of one payment method in a cash close (CashCloseSummary.paymentTotals). */
class PaymentTotal {
}
