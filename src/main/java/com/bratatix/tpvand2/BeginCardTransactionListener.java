package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.content.Context;

import app.billing.Datafono;
import app.model.PaymentMethod;

import backend.PaymentBackend;

import com.bratatix.sofydataf.domain.Transaction;

import java.sql.Connection;

/**
 * Once the datafono is chosen, begins the card transaction with what was asked for.
 */
class BeginCardTransactionListener implements DorrevexSelectionListener {
    final ProgressDialog progressDialog;
    final CardTransactionResultListener provider;
    final int transactionId;
    final Transaction.Type type;
    final Context context;
    final PaymentMethod pm;
    final long amount;
    final long amountGratuity;
    final Transaction transactionToRefund;
    final Connection[] arConnection;
    final boolean[] autocommit;
    final String deviceUsed;

    BeginCardTransactionListener(ProgressDialog progressDialog, CardTransactionResultListener provider, int transactionId, Transaction.Type type, Context context, PaymentMethod pm, long amount, long amountGratuity, Transaction transactionToRefund, Connection[] arConnection, boolean[] autocommit, String deviceUsed) {
        this.progressDialog = progressDialog;
        this.provider = provider;
        this.transactionId = transactionId;
        this.type = type;
        this.context = context;
        this.pm = pm;
        this.amount = amount;
        this.amountGratuity = amountGratuity;
        this.transactionToRefund = transactionToRefund;
        this.arConnection = arConnection;
        this.autocommit = autocommit;
        this.deviceUsed = deviceUsed;
    }

    @Override
    public void onDorrevexSelected(Datafono dorrevex, PaymentBackend backend, boolean monoDorrevex) {
        OkHttpBuilder.beginTransaction(progressDialog, provider, transactionId, type, context, pm, amount, amountGratuity, transactionToRefund, arConnection, autocommit, deviceUsed, dorrevex, backend, monoDorrevex);
    }
}
