package synora.dorrevex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.util.Locale;
import java.util.function.Consumer;

import backend.BackendStatus;
import backend.PaymentBackend;

/**
 * Shown while a card transaction runs: the amount, what the terminal is doing, and a button to
 * ask the terminal to cancel. The card-terminal integration starts it, drives it from its own
 * thread and finishes it.
 */
public class TransactionActivity extends Activity {

    private static Consumer<TransactionActivity> pendingReady;

    private TextView amountLabel;
    private TextView statusLabel;
    private Runnable onCancel;
    private Runnable onFront;
    private boolean resumed;
    private PaymentBackend backend;

    /**
     * The callback runs on the UI thread once the activity is created.
     */
    public static void start(Context context, Consumer<TransactionActivity> onReady) {
        pendingReady = onReady;
        Intent i = new Intent(context, TransactionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dorrevex_transaction);
        setFinishOnTouchOutside(false);
        amountLabel = findViewById(R.id.amountLabel);
        statusLabel = findViewById(R.id.statusLabel);
        findViewById(R.id.cancelButton).setOnClickListener(v -> {
            if (onCancel != null) onCancel.run();
        });
        Consumer<TransactionActivity> ready = pendingReady;
        pendingReady = null;
        if (ready != null) ready.accept(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Runnable r = onFront;
        onFront = null;
        if (r != null) r.run();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Only the terminal ends the transaction: back asks it to cancel, like the button.
        if (onCancel != null) onCancel.run();
    }

    public void setAmount(long amount) {
        amountLabel.setText(String.format(Locale.getDefault(), "%.2f", amount / 100.0));
    }

    public void setOnCancelListener(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void setBackend(PaymentBackend backend) {
        this.backend = backend;
    }

    /**
     * May be called from any thread.
     */
    public void updateStatus(BackendStatus status) {
        runOnUiThread(() -> statusLabel.setText(status.getText()));
    }

    /**
     * Brings this screen back in front (another app, the terminal's, may be over it) and runs the
     * callback once it shows. Called on the UI thread.
     */
    public void bringToFront(Runnable callback) {
        if (resumed) {
            callback.run();
            return;
        }
        onFront = callback;
        Intent i = new Intent(this, TransactionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
