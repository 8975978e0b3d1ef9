package wizard;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ui.AlertDialogUtils;

/**
 * One page of the installer wizard. setup builds the page into the wizard's shared container;
 * the wizard shows one page at a time with setShown, and asks validate before leaving it.
 */
public abstract class InstallStep {
    protected final Activity activity;
    protected LinearLayout view;
    private TextView titleView;
    private String title;

    protected InstallStep(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void setup(ViewGroup container) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setVisibility(View.GONE);
        titleView = addText(title);
        titleView.setTextSize(20);
        build();
        container.addView(view);
    }

    /** Adds the page's own views to {@link #view}. */
    protected abstract void build();

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
    }

    public void setShown(boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public boolean isShown() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public boolean hasNextButton() {
        return true;
    }

    public boolean validate() {
        return true;
    }

    protected void showError(String message) {
        AlertDialogUtils.showErrorMessage(activity, message);
    }

    protected TextView addText(String text) {
        TextView t = new TextView(activity);
        t.setText(text);
        view.addView(t);
        return t;
    }

    protected EditText addEdit(String hint, boolean password) {
        addText(hint);
        EditText e = new EditText(activity);
        e.setSingleLine(true);
        if (password) e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.addView(e);
        return e;
    }

    protected CheckBox addCheck(String text) {
        CheckBox c = new CheckBox(activity);
        c.setText(text);
        view.addView(c);
        return c;
    }

    protected Button addButton(String text, View.OnClickListener listener) {
        Button b = new Button(activity);
        b.setText(text);
        b.setOnClickListener(listener);
        view.addView(b);
        return b;
    }

    protected RadioGroup addRadioGroup() {
        RadioGroup g = new RadioGroup(activity);
        view.addView(g);
        return g;
    }

    protected static RadioButton addRadio(RadioGroup group, String text, int id) {
        RadioButton r = new RadioButton(group.getContext());
        r.setText(text);
        r.setId(id);
        group.addView(r);
        return r;
    }

    protected static String text(EditText e) {
        return e.getText().toString().trim();
    }
}
