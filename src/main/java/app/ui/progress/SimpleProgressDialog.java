/*
 * Shows a modal, non-cancelable dialog with one message and one progress bar, which the caller
 * updates directly. There is no posting or redraw cycle: each setter writes straight to the views.
 */
package app.ui.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatix.loomis.R;

/**
 * Diálogo simple con un único ProgressBar.
 */
public class SimpleProgressDialog extends Dialog {
    TextView messageView;
    ProgressBar progressBar;
    Activity owner;
    int progress = 0;
    long startNanos = 0;
    /**
     * created turns true once onCreate has bound the views; dismissed records a dismiss call.
     */
    boolean created, dismissed;

    public SimpleProgressDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Stores the activity in owner only; unlike LoadingDialog.create, it does not set the dialog's
     * owner activity.
     */
    public static SimpleProgressDialog create(Activity context) {
        SimpleProgressDialog d = new SimpleProgressDialog(context);
        d.owner = context;
        return d;
    }

    /**
     * Runs from the constructor, before any content view is set, as requestWindowFeature requires.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        startNanos = System.nanoTime();
    }

    /**
     * Writes straight to the views, so call it on the UI thread and only after onCreate; progress
     * must be non-null because it is unboxed into the int field.
     */
    public void setProgressAndMessage(Integer progress, String message) {
        this.progress = progress;
        messageView.setText(message);
        progressBar.setProgress(this.progress);
    }

    /**
     * Also needs onCreate to have run, since the bar is looked up there.
     */
    public void setMax(int max) {
        progressBar.setMax(max);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.simpleProgressDialog);
        messageView = (TextView) findViewById(R.id.simpleMessage);
        progressBar = (ProgressBar) findViewById(R.id.simpleProgress);
        created = true;
    }
}
