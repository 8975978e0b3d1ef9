package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.content.Context;

import app.billing.Datafono;

import backend.PaymentBackend;

import com.bratatix.sofydataf.domain.Transaction;

import java.sql.Connection;
import java.util.List;

/**
 * The card transaction's work on the backend's thread, once its row is stored.
 */
class PerformTransactionRunnable implements Runnable {
    final Context context;
    final PaymentBackend backend;
    final Transaction transactionDB;
    final List<Transaction> transactions;
    final Connection[] arConnection;
    final Transaction.Type type;
    final Transaction transactionToRefund;
    final String deviceUsed;
    final int transactionId;
    final boolean[] autocommit;
    final ProgressDialog progressDialog;
    final CardTransactionResultListener provider;
    final Datafono dorrevex;

    PerformTransactionRunnable(Context context, PaymentBackend backend, Transaction transactionDB, List<Transaction> transactions, Connection[] arConnection, Transaction.Type type, Transaction transactionToRefund, String deviceUsed, int transactionId, boolean[] autocommit, ProgressDialog progressDialog, CardTransactionResultListener provider, Datafono dorrevex) {
        this.context = context;
        this.backend = backend;
        this.transactionDB = transactionDB;
        this.transactions = transactions;
        this.arConnection = arConnection;
        this.type = type;
        this.transactionToRefund = transactionToRefund;
        this.deviceUsed = deviceUsed;
        this.transactionId = transactionId;
        this.autocommit = autocommit;
        this.progressDialog = progressDialog;
        this.provider = provider;
        this.dorrevex = dorrevex;
    }

    @Override
    public void run() {
        OkHttpBuilder.performTransaction(context, backend, transactionDB, transactions, arConnection, type, transactionToRefund, deviceUsed, transactionId, autocommit, progressDialog, provider, dorrevex);
    }
}
