package zutils.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/** AppCompat spinner used in the printer and first-start layouts. */
public class CustomAppCompatSpinner extends AppCompatSpinner {

    public CustomAppCompatSpinner(Context context) {
        super(context);
    }

    public CustomAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
