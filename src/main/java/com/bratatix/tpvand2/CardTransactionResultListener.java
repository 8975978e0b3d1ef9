package com.bratatix.tpvand2;

import app.billing.Datafono;

import com.bratatix.sofydataf.domain.Transaction;

import java.util.List;

/**
 * Gets the outcome of a card transaction: the database error that stopped it (or null), the
 * datafono used, the transactions the terminal reported and the amount and gratuity charged.
 */
public interface CardTransactionResultListener {
    void onResult(Exception exception, Datafono dorrevex, List<Transaction> transactions, long totalTicket, long totalGratuity);
}
