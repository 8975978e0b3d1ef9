package backend;

import com.bratatix.sofydataf.domain.Transaction;

import java.util.Arrays;
import java.util.List;

import synora.dorrevex.BackendType;
import synora.dorrevex.activities.TransactionActivity;

/**
 * A card terminal the app charges and refunds through. Each backend sends one transaction to its
 * terminal and, when the outcome was left unknown, asks the terminal again for it.
 */
public abstract class PaymentBackend {

    private volatile boolean cancelRequested;

    protected TransactionActivity transactionActivity;

    public abstract BackendType getType();

    /**
     * Sends the transaction to the terminal and waits for its outcome. Returns the transactions the
     * terminal reports, normally the same one updated in place.
     */
    public abstract List<Transaction> sendTransaction(Transaction transaction, BackendContext context);

    /**
     * Asks the terminal for the outcome of a transaction left RESOLUTION_UNKNOWN. By default the
     * terminal can't be asked and the transaction comes back as it was.
     */
    public List<Transaction> resolveUnknown(Transaction transaction) {
        return Arrays.asList(transaction);
    }

    public boolean isResolvable(Transaction transaction) {
        return false;
    }

    public List<Transaction> performTransaction(Transaction transaction, BackendContext context) {
        return sendTransaction(transaction, context);
    }

    public List<Transaction> resolveTransaction(Transaction transaction) {
        if (!isResolvable(transaction)) return Arrays.asList(transaction);
        return resolveUnknown(transaction);
    }

    /**
     * Only a successful transaction not yet refunded can be cancelled through its terminal.
     */
    public boolean canCancelTransaction(Transaction transaction) {
        return transaction.successful() && !transaction.refunded;
    }

    /**
     * Runs the work off the UI thread: the transaction blocks while the terminal answers.
     */
    public void execute(Runnable work) {
        new Thread(work, getType().getLabel() + " transaction").start();
    }

    public void cancel() {
        cancelRequested = true;
    }

    protected void resetCancelRequest() {
        cancelRequested = false;
    }

    protected boolean isCancelRequested() {
        return cancelRequested;
    }

    public void setTransactionActivity(TransactionActivity activity) {
        this.transactionActivity = activity;
    }
}
