/*
 * Runs card-terminal ("dorrevex") collections and refunds, and handles the license checks and
 * later resolution that go with them. startDorrevexTransaction opens a database connection, and
 * selectDorrevexAndRun picks a configured Datafono and builds its PaymentBackend. The choice goes
 * to a BeginCardTransactionListener, and startTransaction (also reached through beginTransaction)
 * inserts a pending res_dataf row and hands the rest of the work to backend.execute.
 * runPerformTransaction, also reachable through performTransaction, opens a TransactionActivity,
 * calls the backend and writes the outcome back with retries. It then shows result dialogs and
 * receipts on the UI thread before notifying the provider. The connection and its autocommit flag
 * travel as one-element arrays, and results are cached as JSON files keyed by the res_dataf id
 * until the database update commits.
 */
package com.bratatix.tpvand2;

import app.backend.loomis.LoomisWebLinkBackend;
import app.billing.Datafono;
import app.core.SharedLicense;
import app.log.ErrorLog;
import app.migration.ParameterManager;
import app.mysqlutil.MySqlDbUtils;
import app.model.ConstantTable;
import app.model.PaymentMethod;
import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui.ResourceUtils;
import app.ui.ToastUtils;
import app.util.ObjectUtils2;
import app.util.TextUtils2;
import app.util.ThreadDump;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import app.config.AppInfo;

import com.bratatix.loomis.R;
import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.apache.commons.io.FileUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import db.ConnectionUtils;

import app.core.UiThread;

import synora.dorrevex.BackendType;
import synora.dorrevex.activities.TransactionActivity;

import backend.PaymentBackend;
import backend.BackendErrors;
import backend.BackendFactory;
import backend.TicketNumberGenerator;

import device.DeviceCapabilities;

/**
 * Holds only static methods and keeps no fields. The state it shares lives in
 * pendientes.appContext (terminals, settings, connection), in
 * DeviceCapabilities.transactionInProgress and in the transaction_resolutions folder under
 * AppInfo.filesDir.
 */
public class OkHttpBuilder {

    /**
     * A global license short-circuits the check. Otherwise an unavailable dorrevex license result
     * counts as unlicensed.
     */
    public static boolean isLicensed() {
        if (LicenseFlags.hasGlobalLicense()) return true;
        if (!LicenseFlags.dorrevexLicense.isAvailable()) return false;
        return LicenseFlags.dorrevexLicense.getResult().valid;
    }

    /**
     * Falls back to the shared license stored in the database when the local flags say unlicensed.
     * An SQLException from getting the connection or from the check counts as no license and is
     * not propagated.
     */
    public static boolean hasValidLicense() {
        if (isLicensed()) return true;
        try {
            if (SharedLicense.isLicenseValid(pendientes.appContext, pendientes.appContext.getConnection(), pendientes.appContext.settings.licenseId, "DORREVEX", 172800000, null)) return true;
        } catch (SQLException e) {
        }
        return false;
    }

    /**
     * The renewal thread starts only if the app is licensed at call time, and it keeps running for
     * as long as isLicensed stays true.
     */
    public static void startLicenseThread() {
        if (OkHttpBuilder.isLicensed()) new Thread(OkHttpBuilder::runLicenseLoop, "Dorrevex License Thread").start();
    }

    private static void runLicenseLoop() {
        renewLicenseLoop();
    }

    /**
     * Completion of the selection dialog. A chosen Datafono gets a backend built from its parsed
     * backend type. A null choice is passed on as a null ticket and a null backend, still with
     * true as the flag, unlike the no-candidate case in selectDorrevexAndRun, which passes false.
     */
    private static void useDorrevex(DorrevexSelectionListener callback, Datafono ticket) {
        if (ticket != null) {
            BackendType backendType = BackendType.parse(ticket.backendType);
            PaymentBackend backend = new BackendFactory().create(backendType, ticket);
            if (callback != null) callback.onDorrevexSelected(ticket, backend, true);
        } else {
            if (callback != null) callback.onDorrevexSelected(null, null, true);
        }
    }

    /**
     * Runs when TransactionActivity.start delivers the activity. The semaphore is released last,
     * after the slot is filled, the amount set and cancel wired to the backend, so
     * createTransactionActivity never reads an empty slot.
     */
    private static void onActivityReady(TransactionActivity[] arActivity, long amount, PaymentBackend backend, Semaphore semaphore, TransactionActivity activity) {
        arActivity[0] = activity;
        activity.setAmount(amount);
        activity.setOnCancelListener(backend::cancel);
        semaphore.release();
    }

    /**
     * Result listener for refundTransactionSync. An empty list leaves the slot null, and exactly
     * one transaction is stored in it. The exception, dorrevex and totals are not used, and the
     * release is what lets refundTransactionSync return.
     */
    private static void onSingleResult(Transaction[] arTransaction, Semaphore semaphore, Exception exception, Datafono dorrevex, List<Transaction> transactions, long totalTicket, long totalGratuity) {
        if (transactions.size() > 0) {
            if (transactions.size() > 1) throw new IllegalStateException();
            arTransaction[0] = transactions.get(0);
        }
        semaphore.release();
    }

    /**
     * With no backend, the single-dorrevex case ends quietly with an empty result. Any other case
     * shows an error first.
     */
    private static void startTransaction(ProgressDialog progressDialog, CardTransactionResultListener provider, int transactionId, Transaction.Type type, Context context, PaymentMethod pm, long amount, long amountGratuity, Transaction transactionToRefund, Connection[] arConnection, boolean[] autocommit, String deviceUsed, Datafono dorrevex, PaymentBackend backend, boolean monoDorrevex) {
        if (backend == null) {
            if (monoDorrevex) {
                DialogUtils2.dismiss(progressDialog);
                if (provider != null) provider.onResult(null, null, new ArrayList<Transaction>(), 0, 0);
                return;
            }
            AlertDialogUtils.showErrorTextThen("No hay dorrevex configurado que pueda realizar la operación", () -> {
                cancelAndNotify(progressDialog, provider);
            });
            return;
        }
        // The pending record goes into the list first. If the backend call throws,
        // runPerformTransaction leaves the list as it is, so this record with its error fields set
        // is what gets written and shown.
        final List<Transaction> transactions = new ArrayList<>();
        final Transaction transactionDB = new Transaction();
        transactions.add(transactionDB);
        transactionDB.date = new Date();
        transactionDB.nParte = transactionId;
        transactionDB.dorrevexId = dorrevex.id;
        transactionDB.puntoventaId = ParameterManager.getPuntoVentaId();
        transactionDB.clavePaso = Tpvand2Application.getClavePaso();
        transactionDB.type = type;
        final TicketNumberGenerator ticketNumberGenerator = new TicketNumberGenerator(backend, context);
        // The reference comes from the ticket number generator, built with this backend and
        // context, for the given transactionId.
        transactionDB.reference = ticketNumberGenerator.generate(transactionId, null);
        // A COLLECT takes the amounts from the caller. A refund copies the payment code, the
        // amounts and the original's backend identifiers, so a refund needs no amount or payment
        // method of its own. startDorrevexTransaction rejects every other type before this point.
        if (type == Transaction.Type.COLLECT) {
            transactionDB.codigoFormaCobro = pm.getCodigo();
            transactionDB.amount = amount;
            transactionDB.amountGratuity = amountGratuity;
        } else if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            transactionDB.codigoFormaCobro = transactionToRefund.codigoFormaCobro;
            transactionDB.amount = transactionToRefund.amount;
            transactionDB.amountGratuity = transactionToRefund.amountGratuity;
            transactionDB.refundBackendDate = transactionToRefund.backendDate;
            transactionDB.refundBackendTransactionId = transactionToRefund.backendTransactionId;
            transactionDB.refundBackendTransactionRrn = transactionToRefund.backendTransactionRrn;
            transactionDB.refundAuthorizationCode = transactionToRefund.authorizationCode;
        }
        // The row is stored as RESOLUTION_UNKNOWN before the terminal is contacted, so an
        // interruption mid-operation leaves a row marked unknown rather than no row at all.
        transactionDB.result = Transaction.Result.RESOLUTION_UNKNOWN;
        transactionDB.backendType = backend.getType().name();
        transactionDB.backendTypeLabel = backend.getType().getLabel();

        try {
            Statement s = arConnection[0].createStatement();
            // The generated id is used later as the key of the JSON cache file and in the WHERE
            // clause of the result UPDATE in runPerformTransaction.
            s.executeUpdate("INSERT INTO res_dataf SET " + transactionDB.toUpdateSql(), Statement.RETURN_GENERATED_KEYS);
            transactionDB.id = ConnectionUtils.getGeneratedId(s);
            s.close();
            // With autocommit on, the insert is already committed by JDBC rules; with it off, it
            // is committed here so the pending row survives whatever happens next.
            if (!autocommit[0]) arConnection[0].commit();
        } catch (SQLException se) {
            // No se ha podido registrar la transacción en la base de datos: se deshace y se aborta la operación
            ConnectionUtils.rollback(arConnection[0]);
            ErrorLog.error("Error escribiendo cobro dorrevex a res_dataf", se);
            transactionDB.id = 0;
            Runnable onClick = () -> finishWithDbError(progressDialog, provider, se, dorrevex);

            // Only the message differs between recoverable and other SQL errors. Both paths end in
            // finishWithDbError, which passes the exception and the dorrevex to the provider with
            // an empty list.
            if (ConnectionUtils.isRecoverable(se)) {
                AlertDialogUtils.showMessageNoContextThen("No se ha podido registrar la transaccion del datáfono en la base de datos. Se aborta la transacción.", onClick);
            } else {
                AlertDialogUtils.showErrorThrowableThen("Error en cobro de datáfono", se, onClick);
            }
            return;
        }
        // This method returns without waiting. The activity, the terminal call and the database
        // update follow in PerformTransactionRunnable through backend.execute, and the provider
        // hears the outcome later.
        backend.execute(new PerformTransactionRunnable(context, backend, transactionDB, transactions, arConnection, type, transactionToRefund, deviceUsed, transactionId, autocommit, progressDialog, provider, dorrevex));
    }

    /**
     * This and the next three finishers all report an empty list. They differ only in the
     * exception and the dorrevex they pass.
     */
    private static void finishWithoutResult(ProgressDialog progressDialog, CardTransactionResultListener provider) {
        DialogUtils2.dismiss(progressDialog);
        if (provider != null) provider.onResult(null, null, new ArrayList<Transaction>(), 0, 0);
    }

    private static void finishWithError(ProgressDialog progressDialog, CardTransactionResultListener provider, SQLException se) {
        DialogUtils2.dismiss(progressDialog);
        if (provider != null) provider.onResult(se, null, new ArrayList<Transaction>(), 0, 0);
    }

    private static void cancelAndNotify(ProgressDialog progressDialog, CardTransactionResultListener provider) {
        DialogUtils2.dismiss(progressDialog);
        if (provider != null) provider.onResult(null, null, new ArrayList<Transaction>(), 0, 0);
    }

    private static void finishWithDbError(ProgressDialog progressDialog, CardTransactionResultListener provider, SQLException se, Datafono dorrevex) {
        DialogUtils2.dismiss(progressDialog);
        if (provider != null) provider.onResult(se, dorrevex, new ArrayList<Transaction>(), 0, 0);
    }

    /**
     * Only the first transaction's appShouldPrintReceipt decides whether receipts are printed.
     * When they are, the provider is told in the print completion callback, after printing.
     */
    private static void notifyAfterReceipt(List<Transaction> transactions, CardTransactionResultListener provider, Datafono dorrevex, long totalTicket, long totalGratuity) {
        if (transactions.size() > 0 && transactions.get(0).appShouldPrintReceipt) {
            PrinterHelper.processTransactions(transactions, false, false, false, true, false, () -> notifyResult(provider, dorrevex, transactions, totalTicket, totalGratuity));
        } else {
            if (provider != null) provider.onResult(null, dorrevex, transactions, totalTicket, totalGratuity);
        }
    }

    /**
     * Clears the in-progress flag that runPerformTransaction set and restores the device when
     * needed, then chains the result dialogs, the receipts and the provider notification in that
     * order.
     */
    private static void finishResolution(ProgressDialog progressDialog, Context context, List<Transaction> transactions, CardTransactionResultListener provider, Datafono dorrevex, long totalTicket, long totalGratuity) {
        DialogUtils2.dismiss(progressDialog);
        DeviceCapabilities.transactionInProgress = false;
        if (DeviceCapabilities.needsRestore()) DeviceCapabilities.restore(context);
        showTransactionResults(context, transactions, 0, false, () -> notifyAfterReceipt(transactions, provider, dorrevex, totalTicket, totalGratuity));
    }

    /**
     * Waits on semaphores that callbacks on the UI thread release, first for the activity to open
     * and later for it to come to the front. It ends by posting finishResolution to the UI thread
     * with the stored list and the totals.
     */
    private static void runPerformTransaction(Context context, PaymentBackend backend, Transaction newTransaction, List<Transaction> transactions, Connection[] arConnection, Transaction.Type type, Transaction refundTransaction, String deviceUsed, int transactionId, boolean[] autocommit, ProgressDialog progressDialog, CardTransactionResultListener provider, Datafono dorrevex) {
        ErrorLog.info("CardReaderIntegration::performTransaction: createTransactionActivity");
        // Returns only after the activity exists and is bound to the backend.
        TransactionActivity activity = createTransactionActivity(context, backend, newTransaction.amount);
        DeviceCapabilities.transactionInProgress = true;
        // For a LoomisWebLinkBackend, launchWebLink may start the helper app and wait for it
        // before the operation begins.
        if (backend instanceof LoomisWebLinkBackend) {
            ErrorLog.info("CardReaderIntegration::performTransaction: loomisLaunchWeblinkIfNotRunning");
            launchWebLink(activity, (LoomisWebLinkBackend) backend);
        }

        // Realizar la transaccion
        try {
            ErrorLog.info("CardReaderIntegration::performTransaction: backend.performTransaction START");
            // activity::updateStatus lets the backend report progress in the open activity. On
            // success the returned list replaces the pending record, and each returned
            // transaction's id decides below whether it is updated or inserted.
            List<Transaction> transactionsLocal = backend.performTransaction(newTransaction, activity::updateStatus);
            ErrorLog.info("CardReaderIntegration::performTransaction: backend.performTransaction END");
            transactions.clear();
            transactions.addAll(transactionsLocal);
        } catch (Exception exception) {
            ErrorLog.error("Error realizando transaccion", exception);
            CardReaderError cre;
            String resultText;
            // Every failure is turned into a CardReaderError so that its message, type and
            // transaction result can be copied onto the pending record. resultText is the message
            // for a CardReaderError and toString for anything else, with null becoming an empty
            // string.
            if (exception instanceof CardReaderError) {
                cre = (CardReaderError) exception;
                resultText = ObjectUtils2.defaultIfNull(cre.getMessage(), "");
            } else {
                // Otro tipo de error, convertirlo a CardReaderError
                cre = new CardReaderError(exception);
                resultText = ObjectUtils2.defaultIfNull(exception.toString(), "");
            }
            newTransaction.error = cre.getMessage();
            newTransaction.errorType = cre.getType();
            newTransaction.result = cre.getTransactionResult();
            newTransaction.resultText = resultText;
        }

        // Solo activar la impresion de recibos para los datáfonos que no son DOJO_PAC
        for (Transaction transaction : transactions)
            transaction.appShouldPrintReceipt = !backend.getType().equals(BackendType.DOJO_PAC);

        ErrorLog.info("CardReaderIntegration::performTransaction: bringToFront");
        // Waits for the callback that bringToFront gets on the UI thread; only after that is the
        // activity closed.
        waitForActivityClose(activity);
        ErrorLog.info("CardReaderIntegration::performTransaction: closeTransactionActivity");
        closeTransactionActivity(activity, backend);


        // Extra save (in case we get something wrong in between and we get closed we
        // don't lose the transaction[s]).
        cacheResolutions(newTransaction.id, transactions);

        // Update database with the transaction result
        long totalTicket = 0;
        long totalGratuity = 0;
        int iniTransaction = 0;
        // Allows up to three attempts. Only a recoverable SQLException on the first or second
        // attempt leads to another try, after a pause.
        int maxTries = 3;

        for (int currentTry = 0; currentTry < maxTries; currentTry++) {
            try {
                // Verificar conexión (por las dudas)
                if (!arConnection[0].isValid(5)) arConnection[0] = DatabaseHelper.getConnection();
                // Iniciar la transacción
                arConnection[0].setAutoCommit(false);
                // A refund marks the original as refunded only when the first returned transaction
                // succeeded. The in-memory flag is set even when the original has no stored row
                // (id 0).
                if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION && transactions.size() > 0 && transactions.get(0).result == Transaction.Result.SUCCESS) {
                    refundTransaction.refunded = true;
                    // Marcar la transaccion original como devuelta
                    if (refundTransaction.id != 0) {
                        Statement s2 = arConnection[0].createStatement();
                        s2.executeUpdate("UPDATE res_dataf SET refunded = 1 " + " WHERE id = " + refundTransaction.id);
                        s2.close();
                    }
                }
                // Rows that already have an id are updated, such as the record inserted by
                // startTransaction. Transactions without one are inserted and get the generated id
                // here.
                for (int i = 0; i < transactions.size(); i++) {
                    Transaction t = transactions.get(i);
                    if (t.id != 0) {
                        // Actualizar la transaccion en base de datos
                        Statement s4 = arConnection[0].createStatement();
                        s4.executeUpdate("UPDATE res_dataf SET " + t.toUpdateSql() + " WHERE id = " + t.id);
                        s4.close();
                    } else {
                        // Introducir la transaccion en base de datos
                        Statement s3 = arConnection[0].createStatement();
                        s3.executeUpdate("INSERT INTO res_dataf SET " + t.toUpdateSql(), Statement.RETURN_GENERATED_KEYS);
                        t.id = ConnectionUtils.getGeneratedId(s3);
                        s3.close();
                    }
                }
                // The totals restart at zero on each attempt and count successful transactions
                // only. Example: successes with amounts 1000 and 1500 and gratuities 100 and 0
                // give totalTicket 2500 and totalGratuity 100.
                totalTicket = 0;
                totalGratuity = 0;
                for (Transaction transaction : transactions) {
                    if (transaction.successful()) {
                        totalTicket += transaction.amount;
                        totalGratuity += transaction.amountGratuity;
                    }
                }

                // Registrar la operacion
                for (Transaction transaction : transactions) {
                    // Each outcome is logged through PrinterHelper.logLogos with its amount
                    // divided by 100, so an amount of 1250 logs 12.5. Refunds swap in the refund
                    // wording of the same outcome.
                    long totalOperation = transaction.amount;
                    String resultMessage;
                    if (transaction.result == Transaction.Result.SUCCESS) {
                        resultMessage = "COBRO ACEPTADO";
                        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) resultMessage = "DEVOLUCIÓN ACEPTADA";
                        PrinterHelper.logLogos("DORREVEX", resultMessage, deviceUsed, "", transactionId, (totalOperation / 100d), 0, false, "");
                    } else if (transaction.result == Transaction.Result.RESOLUTION_UNKNOWN) {
                        resultMessage = "RESULTADO DEL COBRO DESCONOCIDO";
                        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) resultMessage = "RESULTADO DE LA DEVOLUCIÓN DESCONOCIDA";
                        PrinterHelper.logLogos("DORREVEX", resultMessage, deviceUsed, "", transactionId, (totalOperation / 100d), 0, false, "");
                    } else if (transaction.result == Transaction.Result.REJECTED) {
                        resultMessage = "COBRO DENEGADO";
                        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) resultMessage = "DEVOLUCIÓN DENEGADA";
                        PrinterHelper.logLogos("DORREVEX", resultMessage, deviceUsed, "", transactionId, (totalOperation / 100d), 0, false, "");
                    } else if (transaction.result == Transaction.Result.CANCELLED) {
                        resultMessage = "COBRO CANCELADO";
                        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) resultMessage = "DEVOLUCIÓN CANCELADA";
                        PrinterHelper.logLogos("DORREVEX", resultMessage, deviceUsed, "", transactionId, (totalOperation / 100d), 0, false, "");
                    } else {
                        resultMessage = "COBRO FALLIDO";
                        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) resultMessage = "DEVOLUCIÓN FALLIDA";
                        PrinterHelper.logLogos("DORREVEX", resultMessage, deviceUsed, "", transactionId, (totalOperation / 100d), 0, false, "");
                    }
                }

                // When the caller had autocommit on, switching it back on commits the pending work
                // by JDBC rules; otherwise the work is committed explicitly.
                if (autocommit[0]) arConnection[0].setAutoCommit(true);
                else arConnection[0].commit();

                // The cache file is deleted only after the commit, so a failed update leaves it on
                // disk for resolveTransaction to find.
                deleteCachedResolutions(newTransaction.id);
                break;
            } catch (SQLException se) {
                // A recoverable error on attempt one or two retries. A non-recoverable error, or
                // any error on attempt three, rolls back and gives up.
                if (ConnectionUtils.isRecoverable(se) && (currentTry + 1) < maxTries) {
                    // Error recuperable: reintentar tras una pausa
                    ThreadDump.sleep(2000);
                    continue;
                }
                // The rollback discards this attempt's writes. Every in-memory result is then
                // marked unknown and both totals are zeroed, so nothing is reported as collected,
                // and the cache file stays on disk.
                ConnectionUtils.rollback(arConnection[0]);
                try {
                    if (autocommit[0]) arConnection[0].setAutoCommit(true);
                } catch (SQLException ignored) {
                }
                // Marcar todas las transacciones con resultado desconocido
                for (; iniTransaction < transactions.size(); iniTransaction++) {
                    transactions.get(iniTransaction).result = Transaction.Result.RESOLUTION_UNKNOWN;
                }
                ErrorLog.error("Error actualizando transacción dorrevex en res_dataf", se);

                totalTicket = totalGratuity = 0;
                break;
            }
        }

        final long totalTicketF = totalTicket;
        final long totalGratuityF = totalGratuity;
        // The totals are copied to finals so the lambda can use them. The finish runs on the UI
        // thread because it dismisses and shows dialogs.
        UiThread.runOnUiThread(() -> finishResolution(progressDialog, context, transactions, provider, dorrevex, totalTicketF, totalGratuityF));
    }

    /**
     * Continuation after each result dialog. It either ends with the callback or resumes
     * showTransactionResults at the next index.
     */
    private static void stopOrNext(boolean stopAtFirstResult, Runnable callback, Context context, List<Transaction> transactions, int index) {
        if (stopAtFirstResult) {
            if (callback != null) callback.run();
        } else {
            showTransactionResults(context, transactions, index + 1, stopAtFirstResult, callback);
        }
    }

    private static void launchWebLink(TransactionActivity activity, LoomisWebLinkBackend backend) {

        // The helper app is started only for a localhost backend that does not answer yet. If it
        // cannot be started, a toast is shown and the transaction goes on without waiting.
        if (!backend.isLocalhost()) return;
        if (backend.isReachable()) return;

        // Lanzar la aplicacion WebLink
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.eft.positiveweblink", "com.eft.positiveweblink.activities.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ToastUtils.logAndShowToast("No se ha podido abrir WebLink. Por favor comprueba que este instalado.");
            return;
        }

        // Esperar mientras la aplicación WebLink arranca (unos 15 segundos como mucho)
        long timeoutStart = System.currentTimeMillis();
        // Polls after each pause until the backend answers or 15000 ms have passed. Math.abs keeps
        // the elapsed value non-negative even if the clock is set back.
        while (Math.abs(System.currentTimeMillis() - timeoutStart) < 15000L && !backend.isReachable()) {
            ThreadDump.sleep(1000L);
        }
        // The launched app takes the foreground, so the transaction activity is brought back and
        // awaited before the operation starts.
        waitForActivityClose(activity);

        // Después de WebLink damos un segundo extra al dispositivo
        ThreadDump.sleep(1000L);
    }

    /**
     * Entry point for a collect or a refund. The two refund early exits call provider directly
     * with an empty list, so provider must be non-null for refunds. Every other type throws
     * IllegalArgumentException.
     */
    public static void startDorrevexTransaction(Context context, Transaction.Type type, Transaction transactionToRefund, int transactionId, String deviceUsed, PaymentMethod pm, long amount, long amountGratuity, final CardTransactionResultListener provider) {
        final ProgressDialog progressDialog = DialogUtils2.showProgress(context,"Iniciando transacción por dorrevex...");
        if (type != Transaction.Type.COLLECT && type != Transaction.Type.REFUND_PREVIOUS_TRANSACTION) throw new IllegalArgumentException();
        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION && transactionToRefund == null) {
            AlertDialogUtils.showErrorText("Transaccion a devolver no indicada, no se puede devolver");
            DialogUtils2.dismiss(progressDialog);
            provider.onResult(null, null, new ArrayList<Transaction>(), 0, 0);
            return;
        }
        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION && transactionToRefund.refunded) {
            AlertDialogUtils.showErrorText("Transaccion ya devuelta, no se puede devolver");
            DialogUtils2.dismiss(progressDialog);
            provider.onResult(null, null, new ArrayList<Transaction>(), 0, 0);
            return;
        }

        // Abrir conexion con la base de datos
        Connection[] arConnection = new Connection[]{null};
        // One-element arrays let later steps replace the connection (runPerformTransaction does so
        // when it is invalid) and read the caller's original autocommit mode, which is restored at
        // the end.
        boolean[] autocommit = new boolean[]{false};

        try {
            arConnection[0] = DatabaseHelper.getConnection();
            // An invalid connection aborts without passing an exception on, while an SQLException
            // aborts and is handed to the provider through finishWithError.
            if (!arConnection[0].isValid(5)) {
                AlertDialogUtils.showErrorTextThen("No se ha podido conectar con la base de datos. Se aborta la transacción.", () -> {
                    finishWithoutResult(progressDialog, provider);
                });
                return;
            }
            autocommit[0] = arConnection[0].getAutoCommit();
        } catch (SQLException se) {
            AlertDialogUtils.showErrorThrowableThen("No se ha podido conectar con la base de datos. Se aborta la transacción.", se, () -> {
                finishWithError(progressDialog, provider, se);
            });
            return;
        }

        // No database row exists yet at this point. The listener receives the request data
        // together with the Datafono and backend that get chosen.
        selectDorrevexAndRun(context, type, transactionToRefund, new BeginCardTransactionListener(progressDialog, provider, transactionId, type, context, pm, amount, amountGratuity, transactionToRefund, arConnection, autocommit, deviceUsed));
    }

    /**
     * Reads a file written by cacheResolutions and rebuilds each transaction from its string map
     * with Transaction.fromDict. Values are read with getAsString, which matches the string-only
     * objects that cacheResolutions writes. Returns null when there is no file or reading fails,
     * and a failed read deletes the file.
     */
    private static List<Transaction> loadCachedResolutions(int surrogateId) {
        /* Extra save (in case we get something wrong in between and we get closed we
         don't lose the transaction[s]). */
        final File file = new File(AppInfo.filesDir, "transaction_resolutions/" + surrogateId + ".json");
        if (file.exists()) {
            try {
                final List<Transaction> transactions = new ArrayList<>();
                JsonArray transactionsJSArray = new Gson().fromJson(FileUtils.readFileToString(file, "UTF-8"), JsonArray.class);
                for (JsonElement transactionJSElement : transactionsJSArray) {
                    JsonObject transactionJSObject = transactionJSElement.getAsJsonObject();
                    Map<String, String> transactionDBMap = new HashMap<>();
                    for (Map.Entry<String,JsonElement> kvpJSElement : transactionJSObject.entrySet()) {
                        transactionDBMap.put(kvpJSElement.getKey(), kvpJSElement.getValue().getAsString());
                    }
                    transactions.add(Transaction.fromDict(transactionDBMap));
                }
                return transactions;
            } catch (IOException ex) {
                ErrorLog.error("Error leyendo fichero " + file.getAbsolutePath(), ex);
                file.delete();
            }
        }
        return null;
    }

    public static void saveResolution(final Connection c, final Transaction transaction, final Transaction.Result result) throws SQLException {
        // Settles a transaction whose outcome was unknown, so the result must be definite: null
        // and RESOLUTION_UNKNOWN are rejected. An SQLException is swallowed in both modes. With
        // autocommit on, all steps run as one transaction that is aborted on error; with it off,
        // the caller owns commit and rollback.
        if (result == null || result == Transaction.Result.RESOLUTION_UNKNOWN) throw new IllegalArgumentException();

        boolean autocommit = c.getAutoCommit();
        try {
            if (autocommit) c.setAutoCommit(false);
            // Payment rows in cobros_p1 are handled only for transactions tied to a parte, meaning
            // nParte is not zero.
            if (transaction.nParte != 0) {
                boolean successful = result == Transaction.Result.SUCCESS || result == Transaction.Result.RESOLVED_MANUALLY_SUCCESS;
                Statement s1 = c.createStatement();
                // The existence query runs only for successful results, so a success that is
                // already recorded is not inserted a second time.
                boolean exists = successful && s1.executeQuery("SELECT 1 FROM cobros_p1 WHERE n_parte = " + transaction.nParte + " AND id_dataf = " + transaction.id).first();
                s1.close();
                if (successful && !exists) {
                    // Refund types are written with a negative sign. Example: a refund with amount
                    // 1200 and gratuity 200 gives importe -10.0, entrega -12.0 and cambio -2.0.
                    final int sign = (transaction.type == Transaction.Type.REFUND || transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION ? -1 : 1);
                    String afterWhere = "";
                    if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
                        // Refund rows get id_orig 6 when the parte's enlazado column is 'S', and 2
                        // otherwise.
                        afterWhere += ",id_orig = IF((SELECT enlazado FROM p1011997 WHERE n_parte = " + transaction.nParte + ") = 'S', 6, 2)";
                    }
                    Statement s3 = c.createStatement();
                    String sql = "INSERT INTO cobros_p1 SET n_parte = " + transaction.nParte +
                            ",puntoventa = " + pendientes.appContext.terminal.pointOfSale +
                            ",id_puesto = " + pendientes.appContext.terminal.defaultPostId +
                            ",id_dataf = " + transaction.id +
                            ",fecha = " + ConnectionUtils.quoteDate(transaction.date) +
                            ",idcobro = " + ConnectionUtils.quote(transaction.codigoFormaCobro) +
                            ",importe = " + sign * (transaction.amount - transaction.amountGratuity) / 100d +
                            ",entrega = " + sign * transaction.amount / 100d +
                            ",cambio = " + sign * transaction.amountGratuity / 100d +
                            afterWhere;
                    s3.executeUpdate(sql);
                    s3.close();
                    // For a refund, the original res_dataf row is found by its backend operation
                    // number. Its payment row is set to id_orig 1, and the row itself is marked
                    // refunded.
                    if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
                        Statement s5 = c.createStatement();
                        ResultSet rs = s5.executeQuery("SELECT id FROM res_dataf WHERE n_operacion = " + ConnectionUtils.quote(transaction.refundBackendTransactionId));
                        if (rs.first()) {
                            MySqlDbUtils.executeSql(c, "UPDATE cobros_p1 SET id_orig = 1 WHERE n_parte = " + transaction.nParte + " AND id_dataf = " + rs.getInt("id"));
                            MySqlDbUtils.executeSql(c, "UPDATE res_dataf SET refunded = 1 WHERE n_parte = " + transaction.nParte + " AND id = " + rs.getInt("id"));
                        }
                        rs.close();
                        s5.close();
                    }
                } else {
                    // A result that is not successful deletes any payment row for this
                    // transaction. A success that already has a row changes nothing here.
                    if (!successful)
                        MySqlDbUtils.executeSql(c, "DELETE FROM cobros_p1 WHERE n_parte = " + transaction.nParte + " AND id_dataf = " + transaction.id);
                }
                // Actualizar el importe cobrado del parte
                MySqlDbUtils.executeSql(c, "UPDATE p1011997 SET importecobrado = (SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + transaction.nParte + ") WHERE n_parte = " + transaction.nParte);
            }

            // Ahora hacer un update a la propia transacción de Dorrevex.
            transaction.result = result;
            // The in-memory result is set before this update and stays set even if a later
            // statement fails. A transaction with id 0 gets only the in-memory change.
            if (transaction.id != 0) MySqlDbUtils.executeSql(c, "UPDATE res_dataf SET result = " + ConnectionUtils.quote(result.name()) + " WHERE id = " + transaction.id);

            String resultMessage;
            if (result == Transaction.Result.SUCCESS) resultMessage = "TRANSACCION CON RESULTADO DESCONOCIDO ACEPTADA";
            else if (result == Transaction.Result.RESOLVED_MANUALLY_SUCCESS) resultMessage = "TRANSACCION CON RESULTADO DESCONOCIDO RESUELTA MANUALMENTE COMO SI REALIZADA";
            else if (result == Transaction.Result.RESOLVED_MANUALLY_FAILED) resultMessage = "TRANSACCION CON RESULTADO DESCONOCIDO RESUELTA MANUALMENTE COMO NO REALIZADA";
            else resultMessage = "TRANSACCION CON RESULTADO DESCONOCIDO RESUELTA NO ACEPTADA";

            // The log entry is keyed by the parte number, parsed back from its own string form,
            // with the amount divided by 100.
            PrinterHelper.insertLog(c, "DORREVEX", resultMessage, "ID:" + transaction.nParte, "", PrinterHelper.parseIntOrZero("" + transaction.nParte), transaction.amount / 100d, 0, false, "");
        } catch (SQLException se) {
            // Los errores SQL se deshacen sin propagarse
            if (autocommit) ConnectionUtils.abort(c);
        } finally {
            if (autocommit) ConnectionUtils.endTransaction(c);
        }
    }

    /**
     * Walks the list from index and shows a dialog for the first cancelled, rejected or failed
     * transaction; its action continues through stopOrNext. Successful and unknown results show no
     * dialog. If no transaction from index onward needs one, the callback runs directly. It needs
     * a current activity for the theme.
     */
    public static void showTransactionResults(Context context, List<Transaction> transactions, int index, boolean stopAtFirstResult, Runnable callback) {
        final Context themedContext = new ContextThemeWrapper(context, UiThread.getCurrentActivity().getTheme());
        for (int i = index; i < transactions.size(); i++) {
            final Transaction transactionDB = transactions.get(i);
            final int iF = i;
            Runnable next = () -> stopOrNext(stopAtFirstResult, callback, context, transactions, iF);

            if (transactionDB.result == Transaction.Result.CANCELLED) {
                AlertDialogUtils.showMessageThen(themedContext, ResourceUtils.getString2(R.string.OPERATION_CANCELLED), next);
                return;
            }
            if (transactionDB.result == Transaction.Result.REJECTED) {
                String sMsg = transactionDB.resultText != null ? transactionDB.resultText : "";
                // A non-empty text is appended after a colon and a blank line, so a text X shows
                // as the label, then ":", an empty line and X. An empty text adds nothing.
                sMsg = sMsg.length() > 0 ? ":\n\n" + sMsg : sMsg;
                AlertDialogUtils.showMessageThen(context, ResourceUtils.getString2(R.string.TRANSACTION_REJECTED) + sMsg, next);
                return;
            }
            if (transactionDB.result == Transaction.Result.FAILED) {
                String sMsg = null;
                // Three error types get fixed messages. Any other failure shows its error text,
                // falling back to resultText when the error is blank.
                if (transactionDB.errorType == CardReaderErrorType.NOT_PAIRED) {
                    AlertDialogUtils.showMessageThen(themedContext, ResourceUtils.getString2(R.string.cardReaderNotPairedErrorMessage), next);
                } else if (transactionDB.errorType == CardReaderErrorType.IPC_ERROR) {
                    AlertDialogUtils.showMessageThen(themedContext, ResourceUtils.getString2(R.string.cardReaderIpcErrorMessage), next);
                } else if (transactionDB.errorType == CardReaderErrorType.CONNECTION_FAILED) {
                    AlertDialogUtils.showMessageThen(themedContext, ResourceUtils.getString2(R.string.cardReaderConnectionFailedErrorMessage), next);
                } else {
                    if (!TextUtils2.isBlank(transactionDB.error)) sMsg = transactionDB.error;
                    else sMsg = ObjectUtils2.defaultIfNull(transactionDB.resultText, "");
                    sMsg = sMsg.length() > 0 ? ":\n\n" + sMsg : sMsg;
                    AlertDialogUtils.showErrorWithAction(themedContext, ResourceUtils.getString2(R.string.ERROR_PERFORMING_OPERATION) + sMsg, next);
                }
                return;
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Stores each transaction's toDict map as a JSON object with string properties. flush followed
     * by getFD().sync() pushes the bytes to storage before returning. On IOException the error is
     * logged and the file is deleted.
     */
    private static void cacheResolutions(int surrogateId, List<Transaction> transactions) {
        /* Extra save (in case we get something wrong in between and we get closed we
         don't lose the transaction[s]). */
        final File file = new File(AppInfo.filesDir, "transaction_resolutions/" + surrogateId + ".json");
        try {
            JsonArray transactionsJSArray = new JsonArray();
            for (Transaction transaction : transactions) {
                JsonObject transactionJSObject = new JsonObject();
                for (Map.Entry<String,String> kvpJSElement : transaction.toDict().entrySet()) {
                    transactionJSObject.addProperty(kvpJSElement.getKey(), kvpJSElement.getValue());
                }
                transactionsJSArray.add(transactionJSObject);
            }
            String json = new Gson().toJson(transactionsJSArray);
            // Creates the transaction_resolutions folder on first use.
            file.getParentFile().mkdirs();
            FileOutputStream fout = new FileOutputStream(file);
            try {
                fout.write(json.getBytes("UTF-8"));
                fout.flush();
                fout.getFD().sync();
            } finally {
                fout.close();
            }
        } catch (IOException ex) {
            ErrorLog.error("Error escribiendo fichero " + file.getAbsolutePath(), ex);
            file.delete();
        }
    }

    /**
     * Warns only when no valid license exists and some configured dorrevex is not LOOMIS_WEBLINK.
     * WebLink datafonos alone never trigger the warning.
     */
    public static void checkLicenseWarning() {
        // Nothing is checked while card terminals are switched off in the constant table.
        if (!ConstantTable.hasCardTerminal.isEnabled()) return;
        List<Datafono> ticketCallbacks = pendientes.appContext.datafonos;
        boolean noLicense;
        if (hasValidLicense()) noLicense = false;
        else {
            noLicense = false;
            for (Datafono callback : ticketCallbacks) {
                if (! callback.backendType.equals(BackendType.LOOMIS_WEBLINK.getId())) noLicense = true;
            }
        }
        if (noLicense) AlertDialogUtils.showMessageNoContext("Uno de los datafonos configurados no tiene licencia, por lo que no se pueden realizar cobros por ese datáfono.\nSi desea realizar cobros por ese datáfono, debe activar la licencia correspondiente.");
    }

    /**
     * Blocks the calling thread until the bringToFront callback, run on the UI thread, releases
     * the semaphore. An interruption is rethrown as a RuntimeException.
     */
    private static void waitForActivityClose(TransactionActivity activity) {
        final Semaphore semaphore = new Semaphore(0);
        UiThread.runOnUiThread(() -> releaseOnActivityFinish(activity, semaphore));
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A refund may only use the dorrevex and backend type of the original transaction. More than
     * one candidate shows a selection dialog. None reports null with false.
     */
    private static void selectDorrevexAndRun(Context context, Transaction.Type type, Transaction transactionToRefund, DorrevexSelectionListener dorrevexSelectionListener) {
        // The filters work on a copy of the configured list, not on the shared one, and the
        // current license state is passed to filterAvailable.
        final List<Datafono> ticketCallbacksAux = new ArrayList<Datafono>(pendientes.appContext.datafonos);
        final boolean wasLicensedAux = hasValidLicense();
        final List<Datafono> workingTicketCallbacks = BackendErrors.filterAvailable(ticketCallbacksAux,true,wasLicensedAux);
        final List<Datafono> filteredTicketCallback;
        if (type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            filteredTicketCallback = BackendErrors.filterByDorrevex(workingTicketCallbacks, transactionToRefund.dorrevexId, transactionToRefund.backendType);
        } else {
            filteredTicketCallback = workingTicketCallbacks;
        }
        if (filteredTicketCallback.size() > 1) {
            // With several candidates this method returns at once, and the choice arrives later
            // from the dialog through useDorrevex.
            new DorrevexSelectionDialog(context, filteredTicketCallback, ticket -> useDorrevex(dorrevexSelectionListener, ticket)).show();
        } else if (filteredTicketCallback.size() == 1) {
            Datafono ticket = filteredTicketCallback.get(0);
            BackendType backendType = BackendType.parse(ticket.backendType);
            PaymentBackend backend = new BackendFactory().create(backendType, ticket);
            // A single candidate skips the dialog and is reported right away.
            if (dorrevexSelectionListener != null) dorrevexSelectionListener.onDorrevexSelected(ticket, backend, true);
        } else {
            if (dorrevexSelectionListener != null) dorrevexSelectionListener.onDorrevexSelected(null, null, false);
        }
    }

    /**
     * Looks up the Datafono by id; if ids repeat, the last match wins. An unknown terminal, an
     * unparsable backend type or a CardReaderError while building the backend all answer false.
     */
    public static boolean canCancelTransaction(Context context, Transaction transactionDB) {
        Datafono dorrevex = null;
        for (Datafono ticketCallback : pendientes.appContext.datafonos) {
            if (transactionDB.dorrevexId == ticketCallback.id) dorrevex = ticketCallback;
        }
        if (dorrevex == null) return false;

        BackendType backendType = BackendType.parseOrNull(dorrevex.backendType);
        if (backendType == null) return false;

        try {
            PaymentBackend backend = new BackendFactory().create(backendType, dorrevex);
            return backend.canCancelTransaction(transactionDB);
        } catch (CardReaderError e) {
            return false;
        }
    }

    /**
     * Returns the given transaction alone when its terminal or backend type cannot be found, or
     * when the backend throws a CardReaderError. A cached list left by an interrupted update is
     * used before the backend is asked.
     */
    public static List<Transaction> resolveTransaction(Context context, Transaction transactionDB) {
        Datafono dorrevex = null;
        for (Datafono ticketCallback : pendientes.appContext.datafonos) {
            if (transactionDB.dorrevexId == ticketCallback.id) dorrevex = ticketCallback;
        }
        if (dorrevex == null) {
            ErrorLog.warn("No se puede comprobar la resolucion de la transaccion, el dorrevex con el que se ha hecho no se ha encontrado o no pertenece a esta maquina");
            return Arrays.asList(transactionDB);
        }

        BackendType backendType = BackendType.parseOrNull(dorrevex.backendType);
        if (backendType == null) {
            ErrorLog.warn("No se puede comprobar la resolucion de la transaccion, no se reconoce el tipo de dorrevex: " + dorrevex.backendType);
            return Arrays.asList(transactionDB);
        }

        // Buscar una resolución guardada en la caché
        List<Transaction> transactions = loadCachedResolutions(transactionDB.id);
        if (transactions != null) return transactions;

        try {
            PaymentBackend backend = new BackendFactory().create(backendType, dorrevex);
            transactions = backend.resolveTransaction(transactionDB);
            return transactions;
        } catch (CardReaderError e) {
            return Arrays.asList(transactionDB);
        }
    }

    /**
     * The backend is detached first, and the activity's finish is then posted to the UI thread.
     */
    private static void closeTransactionActivity(TransactionActivity activity, PaymentBackend backend) {
        backend.setTransactionActivity(null);
        UiThread.post(activity::finish);
    }

    /**
     * Starts TransactionActivity from the UI thread and blocks until onActivityReady fills the
     * slot. It then binds the activity and the backend to each other. An interruption is rethrown
     * as a RuntimeException.
     */
    private static TransactionActivity createTransactionActivity(Context context, PaymentBackend backend, long amount) {
        final Semaphore semaphore = new Semaphore(0);
        final TransactionActivity[] arActivity = new TransactionActivity[]{null};
        UiThread.runOnUiThread(() -> openTransactionActivity(context, arActivity, amount, backend, semaphore));
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        TransactionActivity activity = arActivity[0];
        backend.setTransactionActivity(activity);
        activity.setBackend(backend);
        return activity;
    }

    /**
     * Saves the shared license and then pauses, repeating for as long as isLicensed holds. A
     * failed save does not end the loop.
     */
    public static void renewLicenseLoop() {
        while (isLicensed()) {
            try {
                SharedLicense.saveLicense(pendientes.appContext, pendientes.appContext.getConnection(), pendientes.appContext.settings.licenseId, "DORREVEX", null);
            } catch (SQLException ex) {
                // Ignorar cualquier error
            }
            ThreadDump.sleep(600000L);
        }
    }

    /**
     * Called only after a successful commit, so the file is kept whenever the result is not safely
     * stored.
     */
    private static void deleteCachedResolutions(final int surrogateId) {
        final File file = new File(AppInfo.filesDir, "transaction_resolutions/" + surrogateId + ".json");
        if (file.exists()) file.delete();
    }

    /**
     * Ejecuta una devolución de datáfono de forma síncrona y espera a que finalice
     */
    public static Transaction refundTransactionSync(Context context, Transaction transactionToRefund, int transactionId) {
        // Must run off the UI thread because it blocks until the result listener releases the
        // semaphore. The payment method is null and the amounts are zero because startTransaction
        // copies them from the original. Returns null when the listener got an empty list, as it
        // does on the early exits.
        UiThread.assertNotUiThread();
        final Transaction[] arTransaction = new Transaction[]{null};
        final Semaphore semaphore = new Semaphore(0);
        startDorrevexTransaction(context, Transaction.Type.REFUND_PREVIOUS_TRANSACTION, transactionToRefund, transactionId, "ID: " + transactionId, null, 0, 0, (exception, dorrevex, transactions, totalTicket, totalGratuity) -> onSingleResult(arTransaction, semaphore, exception, dorrevex, transactions, totalTicket, totalGratuity));
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return arTransaction[0];
    }

    /**
     * The semaphore is released from the callback that bringToFront is given.
     */
    private static void releaseOnActivityFinish(TransactionActivity activity, Semaphore semaphore) {
        activity.bringToFront(semaphore::release);
    }

    /**
     * TransactionActivity.start hands the new activity to onActivityReady, which releases the
     * semaphore that createTransactionActivity waits on.
     */
    private static void openTransactionActivity(Context context, TransactionActivity[] arActivity, long amount, PaymentBackend backend, Semaphore semaphore) {
        // Lanzar la actividad de la transacción
        TransactionActivity.start(context, activity -> onActivityReady(arActivity, amount, backend, semaphore, activity));
    }

    /**
     * Final step after receipt printing; a null provider is skipped.
     */
    private static void notifyResult(CardTransactionResultListener provider, Datafono dorrevex, List<Transaction> transactions, long totalTicket, long totalGratuity) {
        if (provider != null) provider.onResult(null, dorrevex, transactions, totalTicket, totalGratuity);
    }

    /**
     * Public entry to runPerformTransaction that passes every argument on unchanged.
     */
    public static void performTransaction(Context context, PaymentBackend backend, Transaction newTransaction, List<Transaction> transactions, Connection[] arConnection, Transaction.Type type, Transaction refundTransaction, String deviceUsed, int transactionId, boolean[] autocommit, ProgressDialog progressDialog, CardTransactionResultListener provider, Datafono dorrevex) {
        OkHttpBuilder.runPerformTransaction(context, backend, newTransaction, transactions, arConnection, type, refundTransaction, deviceUsed, transactionId, autocommit, progressDialog, provider, dorrevex);
    }

    /**
     * Public entry to startTransaction that passes the same arguments on in the same order.
     */
    public static void beginTransaction(ProgressDialog progressDialog, CardTransactionResultListener provider, int transactionId, Transaction.Type type, Context context, PaymentMethod pm, long amount, long amountGratuity, Transaction refundTransaction, Connection[] arConnection, boolean[] autocommit, String deviceUsed, Datafono dorrevex, PaymentBackend backend, boolean monoDorrevex) {
        startTransaction(progressDialog, provider, transactionId, type, context, pm, amount, amountGratuity, refundTransaction, arConnection, autocommit, deviceUsed, dorrevex, backend, monoDorrevex);
    }
}
