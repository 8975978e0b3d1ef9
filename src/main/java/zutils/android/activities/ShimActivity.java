package zutils.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.core.UiThread;

/**
 * Empty activity started from code that has no screen of its own (only the application context),
 * so that a dialog can be shown over it. The caller's action gets the activity and finishes it.
 */
public class ShimActivity extends Activity {

    public interface Action {
        void run(ShimActivity activity);
    }

    private static final String EXTRA_ID = "shim_action_id";
    private static final Map<String, Action> actions = new HashMap<>();

    public static void launch(Action action) {
        String id = UUID.randomUUID().toString();
        synchronized (actions) {
            actions.put(id, action);
        }
        Intent i = new Intent(UiThread.getContext(), ShimActivity.class);
        i.putExtra(EXTRA_ID, id);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiThread.getContext().startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Action action;
        synchronized (actions) {
            action = actions.remove(getIntent().getStringExtra(EXTRA_ID));
        }
        if (action == null) {
            finish();
            return;
        }
        action.run(this);
    }
}
