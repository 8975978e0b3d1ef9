/*
 * Layout helpers for views. They adjust padding, margins and sizes through LayoutParams, and scale
 * a view or a dialog's content to a fraction of the screen while keeping its aspect ratio. Two
 * helpers recursively rewrite list item tags. Screen sizes and dp conversions come from
 * ScreenUtils.
 */
package app.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.JELLY_BEAN;

public class ViewUtils {

    /**
     * Adds left padding to a radio button on API 16 and below
     */
    public static void fixRadioButtonPadding(RadioButton radioButton) {
        // Only API 16 and older get the extra 32 dp; each call adds it again, so it should run
        // once per button.
        if(SDK_INT <= JELLY_BEAN){
            radioButton.setPadding(
                    radioButton.getPaddingLeft() + ScreenUtils.dpToPx(32.0),
                    radioButton.getPaddingTop(),
                    radioButton.getPaddingRight(),
                    radioButton.getPaddingBottom()
            );
        }
    }

    public static View inflateAndGetLast(LayoutInflater inflater, int resource, ViewGroup parent) {
        // With attachToRoot true, inflate returns the parent rather than the new view, so the
        // freshly added view is fetched as the parent's last child.
        inflater.inflate(resource, parent, true);
        return parent.getChildAt(parent.getChildCount() - 1);
    }

    public static void hideListCheckBoxes(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            // Removes every "listTextColor" substring from String tags, e.g. "row listTextColor"
            // becomes "row ", before descending into children.
            if (view.getTag() instanceof String && ((String)view.getTag()).contains("listTextColor")) {
                view.setTag(((String) view.getTag()).replace("listTextColor", ""));
            }
            if (view instanceof CheckBox) {
                // INVISIBLE rather than GONE, so the checkbox still occupies its space and the row
                // layout does not shift.
                view.setVisibility(View.INVISIBLE);
            }
            if (view instanceof ViewGroup) {
                hideListCheckBoxes((ViewGroup) view);
            }
        }
    }

    /**
     * Same recursive tag stripping as hideListCheckBoxes, but checkboxes stay visible.
     */
    public static void stripListTextColorTags(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            if (view.getTag() instanceof String && ((String)view.getTag()).contains("listTextColor")) {
                view.setTag(((String) view.getTag()).replace("listTextColor", ""));
            }
            if (view instanceof ViewGroup) {
                stripListTextColorTags((ViewGroup) view);
            }
        }
    }

    public static void setBottomMargin(View v, int pixels) {
        // Only LinearLayout, RelativeLayout and FrameLayout params get the margin; any other type
        // is reassigned unchanged. setLayoutParams is still called so the change triggers a new
        // layout.
        ViewGroup.LayoutParams s = v.getLayoutParams();
        if (s instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) s).bottomMargin = pixels;
        }
        if (s instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) s).bottomMargin = pixels;
        }
        if (s instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) s).bottomMargin = pixels;
        }
        v.setLayoutParams(s);
    }

    public static void setScaledSize(View widget, double srcW, double srcH, double scaleFactor) {
        double destW, destH;

        // The limits come from the screen's pixel size, not from the parent's size.
        int maxW = ScreenUtils.getScreenWidthPx();
        int maxH = ScreenUtils.getScreenHeightPx();

        // If in landscape, scale to the maximum width
        if (srcW > srcH) {
            // Wider-than-tall sources start from the full scaled width, e.g. a 1600x900 source
            // with factor 0.8 on a 1080x1920 screen gets 864 wide and 900*864/1600 = 486 high.
            destW = maxW * scaleFactor;
            destH = srcH * destW / srcW;

            // Scale down to fit in view height
            if (destH > maxH * scaleFactor) {
                // If the height would exceed its limit, the height is capped and the width
                // recomputed from the same ratio, so both fit.
                destH =  maxH * scaleFactor;
                destW = srcW * destH / srcH;
            }
        }

        // In portrait, scale up to the maximum height
        else {
            // Square or taller sources start from the height, e.g. 600x800 with factor 0.5 on
            // 1080x1920 gives 960 high and 720 wide; 720 exceeds 540, so the size becomes 540x720.
            destH = maxH * scaleFactor;
            destW = srcW * destH / srcH;

            // Scale down to fit in view width
            if (destW > maxW * scaleFactor) {
                destW = maxW * scaleFactor;
                destH = srcH * destW / srcW;
            }
        }

        ViewGroup.LayoutParams params = widget.getLayoutParams();
        // Rounded to whole pixels; the source dimensions only supply the aspect ratio, so any
        // units work as long as both match.
        params.width = (int) Math.round(destW);
        params.height = (int) Math.round(destH);
        widget.setLayoutParams(params);
    }

    public static void setHeight(View v, int heightPx) {
        ViewGroup.LayoutParams s = v.getLayoutParams();
        // Requires the view to already have LayoutParams, i.e. it has been added to a parent or
        // given params.
        s.height = heightPx;
        v.setLayoutParams(s);
    }

    public static void setMargins(View v, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams s = v.getLayoutParams();
        // Each side goes through the same three-type check as setBottomMargin, so views with other
        // params get no margins.
        if (s instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) s).leftMargin = left;
        }
        if (s instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) s).leftMargin = left;
        }
        if (s instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) s).leftMargin = left;
        }
        if (s instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) s).topMargin = top;
        }
        if (s instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) s).topMargin = top;
        }
        if (s instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) s).topMargin = top;
        }
        if (s instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) s).rightMargin = right;
        }
        if (s instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) s).rightMargin = right;
        }
        if (s instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) s).rightMargin = right;
        }
        if (s instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) s).bottomMargin = bottom;
        }
        if (s instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) s).bottomMargin = bottom;
        }
        if (s instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) s).bottomMargin = bottom;
        }
        v.setLayoutParams(s);
    }

    public static void setWidth(View v, int widthPx) {
        ViewGroup.LayoutParams s = v.getLayoutParams();
        s.width = widthPx;
        v.setLayoutParams(s);
    }

    /** Scale the dialog's content view */
    public static void setDialogScaledSize(Dialog dialog, double srcW, double srcH, double scaleFactor) {
        // The decor view's first child is scaled, not the window itself; the dialog's window must
        // already exist.
        ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        View view = decor.getChildAt(0);
        setScaledSize(view, srcW, srcH, scaleFactor);
    }
}
