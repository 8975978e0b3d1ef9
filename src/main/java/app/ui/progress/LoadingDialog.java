/*
 * Shows a modal, non-cancelable progress dialog with a title, a message, two progress bars,
 * elapsed and remaining time, and a scrolling list of item names with the current one marked.
 * Callers change state through setProgress, setItems, setTiming, setHeaderMode and setTitleText.
 * Each of these stores values in fields and, once onCreate has bound the views and set ready,
 * posts a redraw through UiThread. onCreate also starts a one-second refresh that reposts itself
 * until dismiss, or until the owning activity changes or is finishing. A static list of live
 * instances, locked on itself, lets setCancelAllowed reach every shown dialog.
 */
package app.ui.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtils;

import com.bratatix.tpvand2.pendientes;

import com.bratatix.loomis.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.UiThread;

@SuppressWarnings({"unchecked", "deprecation"})
public class LoadingDialog extends Dialog {

    // Shared by all instances: a cancel button is visible only while both this flag and that
    // dialog's cancelEnabled are true.
    private static boolean cancelAllowed;
    TextView titleView;
    TextView messageView;
    RecyclerView itemsView;
    TextView elapsedView;
    TextView remainingView;
    ProgressBar progressBar;
    ProgressBar subProgressBar;
    Button cancelButton;
    Activity owner;
    String title;
    String message = "";
    List<String> items = new ArrayList<>();
    // Set once, in init at construction, so elapsed and remaining times count from construction
    // rather than from when timing is switched on.
    long startNanos = 0;
    String currentItem = "";
    // Position of currentItem in items, recomputed by each refreshView and read by RowAdapter to
    // mark rows; -1 when the item is not in the list.
    int currentIndex = 0;
    long progress = 0;
    // Both maxima start at 1, and refreshView also clamps them to at least 1, so a zero or
    // negative max never reaches a division.
    long maxProgress = 1;
    long subProgress = 0;
    long maxSubProgress = 1;
    // ready turns true at the end of onCreate, once every view exists; until then redraw requests
    // are skipped. dismissed ends the periodic refresh.
    boolean ready, dismissed;
    boolean timing;
	// When true, RowAdapter draws every row as done.
	boolean headerMode;
	boolean cancelEnabled;
    // Holds dialogs from onCreate until dismiss; lock on this list before reading or changing it.
    public static final List<LoadingDialog> instances = new ArrayList<>();

    public LoadingDialog(Context context) {
        super(context);
        init();
    }

    // Stores the activity both in owner and as the owner activity. scheduleUpdate keeps refreshing
    // only while the two match, so a dialog built with the plain constructor gets no periodic
    // refresh.
    public static LoadingDialog create(Activity context) {
        LoadingDialog d = new LoadingDialog(context);
        d.owner = context;
        d.setOwnerActivity(context);
        return d;
    }

    public static LoadingDialog createWithTitle(Activity context, String title) {
        LoadingDialog pd = create(context);
        pd.setTitleText(title);
        return pd;
    }

    public static LoadingDialog createWithTitleRes(Activity context, int titleResId) {
        return createWithTitle(context, ResourceUtils.getString2(titleResId));
    }

    // Runs from the constructor, before any content view is set, as requestWindowFeature requires;
    // with setCancelable(false), neither back presses nor outside touches close the dialog.
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        startNanos = System.nanoTime();
    }

    public static boolean isCancelAllowed() {
        return cancelAllowed;
    }

    // When cancel is allowed, starts the pendientes activity with flags that reuse an existing
    // instance rather than stacking a new one, and leaves the dialog open; any throwable is
    // swallowed. Otherwise it only hides the button.
    private void onCancelClicked(View v) {
        if (isCancelAllowed()) {
            try {
                // Lectura del campo estático: asegura que la clase pendientes esté inicializada
                boolean wasActive = pendientes.active;
                Intent i = new Intent(owner, pendientes.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                owner.startActivity(i);
            }catch(Throwable ignore) { }
        } else {
            setCancelEnabled(false);
        }
    }

    public boolean isCancelEnabled() {
        return this.cancelEnabled;
    }

    // Works before onCreate: the flag is stored now and onCreate applies it again, while the
    // posted view change does nothing while cancelButton is still null.
    public void setCancelEnabled(boolean enabled) {
        this.cancelEnabled = enabled;
        final boolean finalEnabled = enabled;
        UiThread.post(()->updateCancelButton(finalEnabled));
    }

    private void updateCancelButton(boolean enabled) {
        if (this.cancelButton != null) {
            this.cancelButton.setVisibility(enabled && isCancelAllowed() ? View.VISIBLE : View.GONE);
        }
    }

    // Re-applies each live dialog's own cancelEnabled, so its button shows or hides under the new
    // global value; dialogs created later read the value in onCreate.
    public static void setCancelAllowed(boolean allowed) {
        cancelAllowed = allowed;
        synchronized (instances) {
            for (LoadingDialog ld : instances) {
                ld.setCancelEnabled(ld.isCancelEnabled());
            }
        }
    }

    // Redraws now and posts a ScheduledUpdateTask for one second later, so the clock keeps ticking
    // between progress callbacks; the chain stops at the first run after dismiss or after the
    // owner check fails.
    private void scheduleUpdate() {
        if (dismissed) return;
        // Si cambió la activity asociada, no reprogramar
        if (owner == null || owner != getOwnerActivity() || owner.isFinishing()) return;
		refreshView();
        new Handler(Looper.getMainLooper()).postDelayed(new ScheduledUpdateTask(this), 1000);
    }

    // Touches views, so it must run on the UI thread; it does nothing before onCreate.
    private void refreshView() {
        if (!ready) return;
        titleView.setText(title);
        // Bars run from 0 to 100000 for fine steps: progress 50 of max 200 gives 50 * 100000 / 200
        // = 25000, a quarter of the bar.
        progressBar.setProgress((int) (progress * 100000.0 / Math.max(1L, maxProgress)));
        subProgressBar.setProgress((int) (subProgress * 100000.0 / Math.max(1L, maxSubProgress)));
        messageView.setText(message);
        if (!timing) {
            elapsedView.setText("");
            remainingView.setText("");
        } else {
            double elapsed = System.nanoTime() - startNanos;
            long elapsedSec = (long) (elapsed / 1e9);
            // Extrapolates from the second bar: 30 s elapsed at sub 25 of 100 gives 100 * 30 / 25
            // = 120 s in total, so 90 s remain; a sub value of 0 is treated as 1.
            long remainingSec = (long) ((maxSubProgress * elapsed / Math.max(1L, subProgress) - elapsed) / 1e9);
            // Keeps a sub value past its max from showing negative time.
            if (remainingSec < 0) remainingSec = 0;
            elapsedView.setText(String.format(Locale.US, "%02d:%02d", elapsedSec / 60, elapsedSec % 60));
            remainingView.setText(String.format(Locale.US, "%02d:%02d", remainingSec / 60, remainingSec % 60));
        }
        currentIndex = items.indexOf(this.currentItem);
        // Index 0 and items not in the list (-1) don't scroll. Otherwise it scrolls to the current
        // index plus half the visible row count: index 10 with rows 4 to 12 visible gives 10 + 8 /
        // 2 = 14, clamped to the list bounds. This keeps following rows in view below the current
        // one.
        if (this.currentIndex > 0) {
            int position = currentIndex + (((LinearLayoutManager) itemsView.getLayoutManager()).findLastVisibleItemPosition() -
                                           ((LinearLayoutManager) itemsView.getLayoutManager()).findFirstVisibleItemPosition()) / 2;
            if (position < 0) position = 0;
            if (position >= items.size()) position = items.size() - 1;
            itemsView.scrollToPosition(position);
        }
    }

    // Before onCreate nothing is posted; onCreate draws the stored state itself.
    private void postUpdate() {
        if (!ready) return;
		UiThread.post(new RedrawTask(this));
    }

    @Override
    public void dismiss() {
        // Set before the instance is removed from the list, so the pending periodic refresh stops
        // on its next run.
        dismissed = true;
        synchronized (instances) {
            instances.remove(this);
        }
        super.dismiss();
    }

    public void setHeaderMode(boolean headerMode) {
        this.headerMode = headerMode;
        postUpdate();
	}

    public LoadingDialog setTitleText(String title) {
        this.title = title;
        postUpdate();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Joins the instance list so setCancelAllowed reaches this dialog.
        synchronized (instances) {
            instances.add(this);
        }
        setContentView(R.layout.loadingDialog);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        itemsView = (RecyclerView) findViewById(R.id.itemList);
        elapsedView = (TextView) findViewById(R.id.elapsed);
        remainingView = (TextView) findViewById(R.id.remaining);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        subProgressBar = (ProgressBar) findViewById(R.id.subProgress);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);
		itemsView.setHasFixedSize(true);
        // refreshView casts the layout manager to LinearLayoutManager, so it must stay one.
        itemsView.setLayoutManager(new LinearLayoutManager(getOwnerActivity()));
		itemsView.setAdapter(new RowAdapter(this));
        progressBar.setMax(100000);
        subProgressBar.setMax(100000);
        // Applies a cancelEnabled value set before the views existed.
        setCancelEnabled(this.cancelEnabled);
        // Set only after every view is bound, because each redraw checks it before touching views.
        ready = true;
        refreshView();
        scheduleUpdate();
    }

    public void setTiming(boolean timing) {
        this.timing = timing;
        postUpdate();
    }

    // n of max drives the main bar, while subProgress of subMax drives the second bar and the
    // remaining-time estimate; a null currentItem is stored as an empty string.
    public void setProgress(String message, String currentItem, long n, long max, long subProgress, long subMax) {
        if(currentItem == null) { currentItem = ""; }
        this.message = message;
        this.currentItem = currentItem;
        this.progress = n;
        this.maxProgress = max;
        this.subProgress = subProgress;
        this.maxSubProgress = subMax;
        postUpdate();
    }

    // Copies the entries into the dialog's own list instead of keeping the caller's list. Once the
    // dialog is shown, it also posts an adapter refresh so the RecyclerView picks up the new rows.
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
		if(ready) UiThread.post(new RefreshViewTask(this));
    }

	// Package-level entry points that let the task classes reach the private refresh methods.
	static void runScheduledUpdate(LoadingDialog owner) { owner.scheduleUpdate(); }
	static void runRefreshView(LoadingDialog owner) { owner.refreshView(); }
}
