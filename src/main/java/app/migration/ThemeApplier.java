/*
 * Applies the app's configurable theme to Android view trees: starting from a root view, each
 * widget is restyled according to its class and the space-separated option tokens in its String
 * tag. styleView first recurses through styleChildren, so children are styled before their parent,
 * then dispatches on the widget's class to a per-type method. Each per-type method reads the tag
 * tokens left to right into flags, so later tokens can override earlier ones, and then applies
 * every default that was not suppressed. Colours, sizes and margins come from ConstantTable,
 * ScreenMetrics and pendientes through small getters. Button backgrounds switch on
 * ConstantTable.buttonType.
 */
package app.migration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import app.common.FirstNonNull;
import imaging.ScaleType;
import app.ui.ScreenUtils;
import app.ui.ViewUtils;
import app.model.ConstantTable;
import app.ui3.ButtonDrawableFactory;
import app.ui3.DrawableFactory;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.BuildFlags;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.views.CalculatorView;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class ThemeApplier {

    /**
     * "noDefaults" suppresses both the background and the text colour, "noDefaultBg" only the
     * background, and "noDefaultTextColor" only the colour; a view without a String tag gets both
     * defaults.
     */
    private static void styleEditText(EditText v) {
        boolean hasInternalStylingOption = false;
        boolean noDefaultTextColor = false;
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
                if (option.equals("noDefaults")) {
                    hasInternalStylingOption = noDefaultTextColor = true;
                }
                if (option.equals("noDefaultBg")) {
                    hasInternalStylingOption = true;
                }
                if (option.equals("noDefaultTextColor")) {
                    noDefaultTextColor = true;
                }
            }
        }

        if (!hasInternalStylingOption) {
            EditText et = v;
            // The framework's own edit_text drawable replaces whatever background the layout gave,
            // unless a tag token opted out.
            et.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(), android.R.drawable.edit_text));
            // Clear the cursor drawable resource so the text color is used for the cursor
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                // Any failure here, such as the field not existing on the running platform, is
                // swallowed, so the cursor then keeps its default drawable.
                f.set(et, Integer.valueOf(0));
            } catch (Throwable ex) {
            }
        }
        if (!noDefaultTextColor) {
            v.setTextColor(Color.BLACK);
        }
    }

    private static void styleLinearLayout(LinearLayout v) {
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
            }
        }
    }

    /**
     * hasInternalStylingOption comes from styleView and is true when the tag set a background
     * token; in that case the list background set there is left alone.
     */
    private static void styleListView(ListView v, boolean hasInternalStylingOption) {
        boolean noDefaultDivider = false;
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
                if (option.equals("noDefaultDivider")) {
                    noDefaultDivider = true;
                }
            }
        }

        if (!hasInternalStylingOption) {
            ListView lv = v;

            // listBackground returns null when the configured list colour is 0, which removes the
            // background instead of setting a transparent drawable.
            lv.setBackgroundDrawable(listBackground());
        }

        int dividerHeight = v.getDividerHeight();

        // Only lists that already show a divider get the themed one, so a divider height of 0
        // keeps the divider hidden.
        if (!noDefaultDivider && (dividerHeight > 0)) {
            ListView lv = v;

            // The divider is the list text colour blended 30% from transparent black, e.g. a list
            // text colour of 0xFFFFFFFF gives about 0x4C4C4C4C.
            lv.setDivider(new ColorDrawable(ColorUtils.blendARGB(0, getListTextColor(), 0.3f)));
            // setDivider resets the height to the drawable's intrinsic height, which a
            // ColorDrawable lacks, so the height read before the change is restored.
            lv.setDividerHeight(dividerHeight);
        }
    }

    /**
     * Uses the same tokens as styleCheckBox, and afterwards always passes the view to
     * ViewUtils.fixRadioButtonPadding whatever the tag says.
     */
    private static void styleRadioButton(RadioButton v) {
        boolean hasInternalStylingOption = false;
        boolean noDefaultTextColor = false;
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
                if (option.equals("noDefaults")) {
                    hasInternalStylingOption = noDefaultTextColor = true;
                }
                if (option.equals("noDefaultBg")) {
                    hasInternalStylingOption = true;
                }
                if (option.equals("noDefaultTextColor")) {
                    noDefaultTextColor = true;
                }
                // "primaryTextColor" undoes an earlier "noDefaults" or "noDefaultTextColor", but
                // only for the text colour; a later suppressing token switches the default off
                // again.
                if (option.equals("primaryTextColor")) {
                    noDefaultTextColor = false;
                }
                if (option.equals("listTextColor")) {
                    RadioButton rv = v;

                    // The list colour is set immediately and the default is then suppressed so it
                    // is not overwritten by the primary colour below.
                    rv.setTextColor(getListTextColor());
                    noDefaultTextColor = true;
                }
            }
        }

        if (!noDefaultTextColor) {
            v.setTextColor(getPrimaryTextColor());
        }
        if (!hasInternalStylingOption) {
            RadioButton rv = v;

            // The text colour is already final at this point, and the check mark is tinted with
            // it, so the colour steps above must stay before this block.
            Drawable newCheckBoxDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(v.getContext(), R.drawable.btn_check_material));
            DrawableCompat.setTint(newCheckBoxDrawable.mutate(), rv.getTextColors().getDefaultColor());
            rv.setButtonDrawable(newCheckBoxDrawable);
        }

        ViewUtils.fixRadioButtonPadding(v);
    }

    private static void styleSpinner(Spinner v, boolean hasInternalStylingOption) {
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
            }
        }
        if (!hasInternalStylingOption) {
            Spinner s = v;

            s.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(), android.R.drawable.btn_dropdown));
        }
    }

    /**
     * "noDefaults" here only suppresses the text colour; no background is touched. The text size
     * defaults to getButtonTextSize in pixels, times any "scale=" factor.
     */
    public static void styleTextView(TextView v) {
        double scaleOverride = 1;
        boolean noDefaultTextColor = false;
        boolean noDefaultTextSize = false;
        boolean autoResizeH = false;
        boolean autoResizeW = false;
        String autoResizeBasedOn = null;
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
                if (option.equals("noDefaults")) {
                    noDefaultTextColor = true;
                }
                if (option.equals("noDefaultTextColor")) {
                    noDefaultTextColor = true;
                }
                if (option.equals("noDefaultTextSize")) {
                    noDefaultTextSize = true;
                }
                if (option.equals("primaryTextColor")) {
                    noDefaultTextColor = false;
                }
                if (option.equals("listTextColor")) {
                    TextView tv = v;

                    tv.setTextColor(getListTextColor());
                    noDefaultTextColor = true;
                }
                // A scale token re-enables the default size even after "noDefaultTextSize", so
                // "noDefaultTextSize scale=1.5" resizes while "scale=1.5 noDefaultTextSize" does
                // not; with a base size of 20 px, scale=1.5 gives 30 px, and an unparsable factor
                // falls back to 1.
                if (option.startsWith("scale=")) {
                    String scaleStr = option.substring(option.indexOf('=') + 1);

                    scaleOverride = ParseUtils2.parseDoubleOrDefault(scaleStr, 1);
                    noDefaultTextSize = false;
                }
                // Bare "autoSizeForText" sizes both width and height to the current text;
                // "autoSizeForText=W,5" sizes only the width, to the width of "AAAAA".
                if (option.startsWith("autoSizeForText")) {
                    if (option.indexOf('=') < 0) {
                        autoResizeH = true;
                        autoResizeW = true;
                        autoResizeBasedOn = v.getText().toString();
                    } else {
                        String settingsStr = option.substring(option.indexOf('=') + 1);
                        String[] settings = settingsStr.split(",", 2);

                        // With a count after the comma the width is measured on that many 'A'
                        // characters, with 0 as the parse fallback, rather than on the view's
                        // text.
                        if (settings.length == 2) {
                            int extraLen = ParseUtils2.parseIntLenient(settings[1], 0);

                            autoResizeBasedOn = StringUtils.repeat('A', extraLen);
                        } else {
                            autoResizeBasedOn = v.getText().toString();
                        }
                        // Both letters may appear together, e.g. "WH", and a settings part with
                        // neither letter turns both off.
                        autoResizeW = settings[0].contains("W");
                        autoResizeH = settings[0].contains("H");
                    }
                }
            }
        }

        if (!noDefaultTextColor) {
            v.setTextColor(getPrimaryTextColor());
        }
        // The size is applied before the auto-resize steps because both measure the view's current
        // text size.
        if (!noDefaultTextSize) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(scaleOverride * getButtonTextSize()));
        }
        // The height becomes the text size rounded up, e.g. 30.4 px gives 31 px; padding is not
        // added.
        if (autoResizeH) {
            double newHeightPx = v.getTextSize();

            ViewUtils.setHeight(v, (int) Math.ceil(newHeightPx));
        }
        if (autoResizeW) {
            int newWidth = measureTextWidth(v, autoResizeBasedOn);

            ViewUtils.setWidth(v, newWidth);
        }
    }

    /**
     * Background tokens are applied in tag order, so the last one wins. Only Spinner and ListView
     * receive hasInternalStylingOption; the other widget types re-read the tag themselves.
     */
    public static void styleView(View v) {
        boolean hasInternalStylingOption = false;
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
                if (option.equals("primaryBg")) {
                    v.setBackgroundDrawable(primaryBackground());
                    hasInternalStylingOption = true;
                }
                if (option.equals("secondaryBg")) {
                    v.setBackgroundDrawable(secondaryBackground());
                    hasInternalStylingOption = true;
                }
                if (option.equals("listBg")) {
                    v.setBackgroundDrawable(listBackground());
                    hasInternalStylingOption = true;
                }
                if (option.equals("primaryTextColorBg")) {
                    v.setBackgroundDrawable(primaryTextColorBackground());
                    hasInternalStylingOption = true;
                }
                if (option.equals("listTextColorBg")) {
                    v.setBackgroundDrawable(listTextColorBackground());
                    hasInternalStylingOption = true;
                }
            }
        }

        // Children are styled before this view, and Spinner and ListView are ViewGroups too, so
        // their current children are visited before the widget itself.
        if (v instanceof ViewGroup) {
            styleChildren((ViewGroup)v);
        }
        // CheckBox and RadioButton extend Button, and Button and EditText extend TextView, so the
        // subclass checks must stay ahead of the broader ones or those widgets would get the wrong
        // styling.
        if ((v instanceof Button) && !(v instanceof CheckBox) && !(v instanceof RadioButton)) {
            styleButton((Button)v);
        } else if (v instanceof CheckBox) {
            styleCheckBox((CheckBox)v);
        } else if (v instanceof RadioButton) {
            styleRadioButton((RadioButton)v);
        } else if (v instanceof EditText) {
            styleEditText((EditText)v);
        } else if (v instanceof TextView) {
            styleTextView((TextView)v);
        } else if (v instanceof Spinner) {
            styleSpinner((Spinner)v, hasInternalStylingOption);
        } else if (v instanceof LinearLayout) {
            styleLinearLayout((LinearLayout)v);
        } else if (v instanceof ListView) {
            styleListView((ListView)v, hasInternalStylingOption);
        }
    }

    /**
     * The child count is read once before the loop, so children added while styling are not
     * visited.
     */
    public static void styleChildren(ViewGroup vg) {
        for (int i = 0, len = vg.getChildCount(); i < len; i++) {
            View v = vg.getChildAt(i);

            // A CalculatorView is skipped entirely, and neither it nor any of its descendants is
            // styled.
            if (v instanceof CalculatorView)
                continue;

            styleView(v);
        }
    }

    /**
     * Values 3 and 4 share one drawable, and any value other than 2, 3 or 4 falls back to
     * est_boton_activado.
     */
    public static Drawable activatedButtonBackground() {
        Context c = Tpvand2Application.getAppContext();

        switch (ConstantTable.buttonType.getInt()) {
            // The leading zeros make these labels octal literals; up to 07 they equal their
            // decimal values.
            case 02: return ContextCompat.getDrawable(c, R.drawable.btn_activado02);
            case 03: return ContextCompat.getDrawable(c, R.drawable.btn_activado03);
            case 04: return ContextCompat.getDrawable(c, R.drawable.btn_activado03);
            default: return ContextCompat.getDrawable(c, R.drawable.est_boton_activado);
        }
    }

    /**
     * Used by styleButton for the default button background when flat buttons are off.
     */
    public static Drawable roundButtonBackground() {
        Context c = Tpvand2Application.getAppContext();

        switch (ConstantTable.buttonType.getInt()) {
            case 01: return ContextCompat.getDrawable(c, R.drawable.est_boton01);
            case 02: return ContextCompat.getDrawable(c, R.drawable.btn_redondo02);
            // Value 10 builds a plain drawable from pendientes.buttonBgColor and the main text
            // colour instead of loading a resource.
            case 10: return DrawableFactory.createSimpleDrawable(
                    pendientes.buttonBgColor, ConstantTable.mainTextColor.getColor(),
                    null, null);
            case 03: return ContextCompat.getDrawable(c, R.drawable.btn_redondo03);
            case 04:
            {
                Drawable drawable = null;
                drawable = ContextCompat.getDrawable(c, R.drawable.btn_redondo04);

                try {
                    // A separate copy from the constant state is mutated, so tinting it does not
                    // change the drawable shown in the pressed and focused states.
                    Drawable drawableDis = drawable.getConstantState().newDrawable(Tpvand2Application.getAppContext().getResources()).mutate();

                    drawableDis.setColorFilter(ConstantTable.mainTextColor.getColor(), PorterDuff.Mode.SRC_IN);

                    StateListDrawable sld = new StateListDrawable();

                    sld.addState(new int[]{android.R.attr.state_pressed}, drawable);
                    sld.addState(new int[]{android.R.attr.state_focused}, drawable);
                    // A StateListDrawable uses the first entry that matches, and the empty state
                    // set matches everything, so the tinted default must be added last.
                    sld.addState(new int[]{}, drawableDis);

                    return sld;
                } catch (Exception ex) {
                    // If the copy cannot be built, for instance when there is no constant state,
                    // the untinted drawable is returned for every state.
                    AppUtils.logException("TS-TEMA4", ex);
                }

                return drawable;
            }
            default: return DrawableFactory.createDefaultButton();
        }
    }

    public static Drawable calculatorButtonBackground() {
        Context c = Tpvand2Application.getAppContext();

        switch (ConstantTable.buttonType.getInt()) {
            case 03: return ContextCompat.getDrawable(c, R.drawable.btn_calculadoras_03);
            case 04: return ContextCompat.getDrawable(c, R.drawable.btn_calculadoras_04);
            // Values 1 and 2 fall through to the same round calculator drawable.
            case 01:
            case 02: return ContextCompat.getDrawable(c, R.drawable.btn_calculadora_redondo);
            case 10: return ContextCompat.getDrawable(c, R.drawable.btn_calculadoras_10);
            default: return ButtonDrawableFactory.createDefaultDrawable();
        }
    }

    public static Drawable heldButtonBackground() {
        Context c = Tpvand2Application.getAppContext();

        switch (ConstantTable.buttonType.getInt()) {
            // Every buttonType value, including the default, returns est_boton_empujado.
            case 02: return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
            case 03: return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
            case 04: return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
            default: return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
        }
    }

    public static Drawable saveButtonBackground() {
        Context c = Tpvand2Application.getAppContext();

        switch (ConstantTable.buttonType.getInt()) {
            case 02: return ContextCompat.getDrawable(c, R.drawable.btn_guardar_ticket_02);
            case 03: return ContextCompat.getDrawable(c, R.drawable.btn_guardar_ticket_03);
            case 04: return ContextCompat.getDrawable(c, R.drawable.btn_guardar_ticket_03);
            default: return ContextCompat.getDrawable(c, R.drawable.est_boton_guardar_ticket);
        }
    }

    /**
     * Works on a copy of the view's paint so the view's own paint is not changed, and sets the
     * text size explicitly from the view.
     */
    private static int measureTextWidth(TextView tv, String basedOn) {
        Paint p = new Paint();

        p.set(tv.getPaint());
        p.setTextSize(tv.getTextSize());

        double currentW = p.measureText(basedOn);

        // The width is rounded up so the text is not clipped by a fraction of a pixel, e.g. 57.2
        // gives 58; padding is not included.
        return (int)Math.ceil(currentW);
    }

    /**
     * Tag tokens can choose a special background, resize the button relative to ScreenMetrics,
     * override its colours, or split its text into a large and a small line; defaults for
     * background, text colour, size, padding and margin then fill in whatever was not suppressed.
     */
    private static void styleButton(Button v) {
        boolean hasInternalStylingOption = false;
        boolean noDefaultTextSize = false;
        boolean noDefaultTextColor = false;
        boolean noDefaultPadding = false;
        boolean noDefaultMargin = false;
        Integer overrideBgColor = null;
        Integer overrideTextColor = null;
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
                if (option.equals("noDefaults")) {
                    hasInternalStylingOption = noDefaultTextSize = noDefaultTextColor =
                        noDefaultPadding = noDefaultMargin = true;
                }
                if (option.equals("noDefaultBg")) {
                    hasInternalStylingOption = true;
                }
                if (option.equals("noDefaultTextSize")) {
                    noDefaultTextSize = true;
                }
                if (option.equals("noDefaultTextColor")) {
                    noDefaultTextColor = true;
                }
                if (option.equals("noDefaultPadding")) {
                    noDefaultPadding = true;
                }
                if (option.equals("noDefaultMargin")) {
                    noDefaultMargin = true;
                }
                // "primaryButton" re-enables the default background; a special background set by
                // an earlier token is then overwritten below, while one set by a later token
                // stays.
                if (option.equals("primaryButton")) {
                    hasInternalStylingOption = false;
                }
                // Each special background is set immediately and marks the background as handled,
                // so the default background step below is skipped.
                if (option.equals("calculatorButton")) {
                    v.setBackgroundDrawable(calculatorButtonBackground());
                    hasInternalStylingOption = true;
                }
                if (option.equals("heldButton")) {
                    v.setBackgroundDrawable(heldButtonBackground());
                    hasInternalStylingOption = true;
                }
                if (option.equals("activatedButton")) {
                    v.setBackgroundDrawable(activatedButtonBackground());
                    hasInternalStylingOption = true;
                }
                if (option.equals("saveButton")) {
                    v.setBackgroundDrawable(saveButtonBackground());
                    hasInternalStylingOption = true;
                }
                // The width is the factor times the rounded ScreenMetrics.buttonWidth, e.g.
                // scaleW=0.5 with a button width of 120 gives 60 px; an unparsable factor falls
                // back to 1.0.
                if (option.startsWith("scaleW=")) {
                    String scaleStr = option.substring(option.indexOf("=") + 1);
                    double scale = ParseUtils2.parseDoubleOrDefault(scaleStr, 1.0);
                    double operand = getWidthScale();

                    ViewUtils.setWidth(v, (int)Math.round(scale * operand));
                }
                if (option.startsWith("scaleH=")) {
                    String scaleStr = option.substring(option.indexOf("=") + 1);
                    double scale = ParseUtils2.parseDoubleOrDefault(scaleStr, 1.0);
                    double operand = getHeightScale();

                    ViewUtils.setHeight(v, (int)Math.round(scale * operand));
                }
                // The colour overrides are only recorded here and applied after the loop.
                if (option.startsWith("bgColor=")) {
                    overrideBgColor = ParseUtils2.parseColor(option.substring(option.indexOf("=") + 1));
                }
                if (option.startsWith("textColor=")) {
                    overrideTextColor = ParseUtils2.parseColor(option.substring(option.indexOf("=") + 1));
                }
                // Only text with a line break is changed: the part before the first break is sized
                // with ScreenMetrics.fontTitle through a span and the rest with fontSubtitle; text
                // without a break is left as it is.
                if (option.equals("bigSmallText")) {
                    String buttonText = v.getText().toString();
                    String[] subparts = buttonText.split("\n", 2);

                    if (subparts.length == 2) {
                        // The transformation method is cleared so the spanned text is displayed as
                        // set.
                        v.setTransformationMethod(null);
                        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(ScreenMetrics.fontSubtitle));
                        SpannableString ss = new SpannableString(subparts[0] + "\n" + subparts[1]);
                        ss.setSpan(new AbsoluteSizeSpan((int)Math.round(ScreenMetrics.fontTitle)), 0, subparts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        v.setText(ss);

                        // This stops the default size below from replacing the subtitle size,
                        // though the span still holds the title size.
                        noDefaultTextSize = true;
                    }
                }
            }
        }

        if (!hasInternalStylingOption) {
            // With either colour override, the background is drawn from the overrides, with
            // background colour 0 and the primary text colour as the fallbacks for the missing
            // one.
            if ((overrideBgColor != null) || (overrideTextColor != null)) {
                Drawable drawable = createBackground(
                    FirstNonNull.pick(overrideBgColor, 0),
                    FirstNonNull.pick(overrideTextColor, getPrimaryTextColor()));

                v.setBackgroundDrawable(drawable);
            } else {
                if (BuildFlags.flatButtons) {
                    v.setBackgroundDrawable(createBackground(Color.WHITE, ConstantTable.mainTextColor.getInt()));
                } else {
                    v.setBackgroundDrawable(roundButtonBackground());
                }
            }
        }
        // A "textColor=" override wins even when "noDefaultTextColor" or "noDefaults" was given.
        if (overrideTextColor != null) {
            v.setTextColor(overrideTextColor);
        } else if (!noDefaultTextColor) {
            v.setTextColor(getPrimaryTextColor());
        }
        if (!noDefaultTextSize) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getButtonTextSize());
        }
        // Default padding is 7 dp left and right and 2 dp top and bottom.
        if (!noDefaultPadding) {
            v.setPadding(
                ScreenUtils.dpToPx(7.0), ScreenUtils.dpToPx(2.0), ScreenUtils.dpToPx(7.0), ScreenUtils.dpToPx(2.0));
        }
        if (!noDefaultMargin) {
            ViewUtils.setMargins(v, getButtonMargin(), getButtonMargin(), getButtonMargin(), getButtonMargin());
        }
    }

    /**
     * The check-mark drawable is tinted with the text colour chosen above, so the colour step must
     * run first; any failure while loading or tinting it is swallowed and the default drawable
     * stays.
     */
    private static void styleCheckBox(CheckBox v) {
        boolean hasInternalStylingOption = false;
        boolean noDefaultTextColor = false;
        if (v.getTag() instanceof String) {
            String[] styleOptions = ((String)v.getTag()).split(" ");

            for (String option : styleOptions) {
                if (option.equals("noDefaults")) {
                    hasInternalStylingOption = noDefaultTextColor = true;
                }
                if (option.equals("noDefaultBg")) {
                    hasInternalStylingOption = true;
                }
                if (option.equals("noDefaultTextColor")) {
                    noDefaultTextColor = true;
                }
                if (option.equals("primaryTextColor")) {
                    noDefaultTextColor = false;
                }
                if (option.equals("listTextColor")) {
                    CheckBox cv = v;

                    cv.setTextColor(getListTextColor());
                    noDefaultTextColor = true;
                }
            }
        }

        if (!noDefaultTextColor) {
            v.setTextColor(getPrimaryTextColor());
        }
        if (!hasInternalStylingOption) {
            try {
                CheckBox cv = v;

                Drawable newCheckBoxDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(v.getContext(), R.drawable.btn_check_material));

                DrawableCompat.setTint(newCheckBoxDrawable.mutate(), cv.getTextColors().getDefaultColor());
                cv.setButtonDrawable(newCheckBoxDrawable);
            } catch (Throwable ex) {
            }
        }
    }

    //region Style colors, sizes and margins

    private static ColorDrawable toColorDrawable(int color) {
        // Colour 0 maps to null, so a configured 0 removes a background instead of setting a
        // transparent one.
        return ((color != 0) ? (new ColorDrawable(color)) : null);
    }

    /**
     * bg and fg go to DrawableFactory.createSimpleDrawable together with ScaleType.FIT_BOTH.
     */
    public static Drawable createBackground(int bg, int fg) {
        return DrawableFactory.createSimpleDrawable(bg, fg, null, ScaleType.FIT_BOTH);
    }

    public static ColorDrawable listBackground() {
        return toColorDrawable(getListBgColor());
    }

    public static ColorDrawable primaryBackground() {
        return toColorDrawable(getPrimaryBgColor());
    }

    public static ColorDrawable secondaryBackground() {
        return toColorDrawable(getSecondaryBgColor());
    }

    public static ColorDrawable listTextColorBackground() {
        return toColorDrawable(getListTextColor());
    }

    public static ColorDrawable primaryTextColorBackground() {
        return toColorDrawable(getPrimaryTextColor());
    }

    /**
     * Rounded row height from ScreenMetrics, used as the base for "scaleH=" factors.
     */
    public static int getHeightScale() {
        return (int)Math.round(ScreenMetrics.rowHeight);
    }

    /**
     * Rounded button width from ScreenMetrics, used as the base for "scaleW=" factors.
     */
    public static int getWidthScale() {
        return (int)Math.round(ScreenMetrics.buttonWidth);
    }

    public static int getListBgColor() {
        return ConstantTable.listColor.getColor();
    }

    public static int getPrimaryBgColor() {
        return ConstantTable.mainColor.getColor();
    }

    public static int getSecondaryBgColor() {
        return ConstantTable.secondaryColor.getColor();
    }

    public static int getListTextColor() {
        return ConstantTable.listTextColor.getColor();
    }

    public static int getPrimaryTextColor() {
        return ConstantTable.mainTextColor.getColor();
    }

    public static int getButtonMargin() {
        return pendientes.buttonMargin;
    }

    /**
     * ScreenMetrics.fontMedium is rounded to a whole number; callers apply it as a pixel size.
     */
    public static int getButtonTextSize() {
        return FirstNonNull.pick((int)Math.round(ScreenMetrics.fontMedium), 13);
    }

    //endregion

    public static void styleActivity(Activity a) {
        // The decor view is the root of the window, so the whole activity view tree is styled in
        // one pass.
        styleView(a.getWindow().getDecorView());
    }

    public static void styleDialog(Dialog d) {
        styleView(d.getWindow().getDecorView());
    }

    /**
     * The apply overloads just pick the entry point for an Activity, a Dialog or a single view
     * subtree.
     */
    public static void apply(Activity a) {
        styleActivity(a);
    }

    public static void apply(Dialog d) {
        styleDialog(d);
    }

    public static void apply(View v) {
        styleView(v);
    }

    /** Text colour of a table's header labels: the main text colour. */
    public static int headerTextColor() {
        return getPrimaryTextColor();
    }

    /** Text colour of a table's cells: the list text colour. */
    public static int cellTextColor() {
        return getListTextColor();
    }
}
