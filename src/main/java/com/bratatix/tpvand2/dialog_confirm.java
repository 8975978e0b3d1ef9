package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A yes/no question shown as a screen: extras "titulo", "mensaje", "ok_btn", "cancel_btn". The
 * answer goes to the listener set with setListener before starting it.
 */
public class dialog_confirm extends Activity {

    /** Receives the answer: true for the OK button. */
    public interface Listener {
        void onConfirm(boolean accepted);
    }

    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(PrinterHelper.nullToEmpty(getIntent().getStringExtra("titulo")));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(PrinterHelper.nullToEmpty(getIntent().getStringExtra("mensaje")));
        root.addView(message);
        root.addView(button(getIntent().getStringExtra("ok_btn"), "OK", true));
        root.addView(button(getIntent().getStringExtra("cancel_btn"), "CANCELAR", false));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        Listener l = listener;
        listener = null;
        super.onBackPressed();
        if (l != null) l.onConfirm(false);
    }

    private Button button(String text, String fallback, final boolean accepted) {
        Button b = new Button(this);
        b.setText(text == null ? fallback : text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Listener l = listener;
                listener = null;
                finish();
                if (l != null) l.onConfirm(accepted);
            }
        });
        return b;
    }
}
