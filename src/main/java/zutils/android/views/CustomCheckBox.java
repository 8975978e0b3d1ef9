package zutils.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** CheckBox that can be set from code without telling its listener. */
public class CustomCheckBox extends CheckBox {

    private OnCheckedChangeListener listener;

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state; with quiet the listener is not called. */
    public void setCheckedQuietly(boolean checked, boolean quiet) {
        if (!quiet) {
            setChecked(checked);
            return;
        }
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
