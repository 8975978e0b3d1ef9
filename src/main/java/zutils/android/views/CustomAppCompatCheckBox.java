package zutils.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** AppCompat check box used in the template editor layouts. */
public class CustomAppCompatCheckBox extends AppCompatCheckBox {

    public CustomAppCompatCheckBox(Context context) {
        super(context);
    }

    public CustomAppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
