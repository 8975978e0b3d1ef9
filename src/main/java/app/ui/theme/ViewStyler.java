/*
 * Applies theme values from a shared StyleSource to a view tree, guided for each view by
 * space-separated keywords in a String tag. styleActivity starts at the content root, and
 * styleView does the walk: it handles background keywords, styles every child first through
 * styleChildren, then hands the view to one type-specific method. Each of those methods splits the
 * tag again and sets flags while scanning the words from left to right, so a later word can undo
 * an earlier one. It then applies whichever defaults the flags still allow. The drawable helpers
 * at the end build backgrounds from the same StyleSource.
 */
package app.ui.theme;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import app.core.UiThread;
import com.bratatix.loomis.R;
import app.ui.ScreenUtils;
import app.ui.ViewUtils;
import app.util.ParseUtils2;
import app.ui3.ButtonDrawableFactory;
import app.ui3.DrawableFactory;
import imaging.ScaleType;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class ViewStyler {

    /**
     * The single style source that every method here reads and that getStyles returns.
     */
    private static StyleSource styles = new DefaultStyleSource(StyleSource.DEFAULT);

    /**
     * Every case of the switch, default included, loads the same resource with the application
     * context, so the button variant does not change the result; heldButtonDrawable below follows
     * the same pattern with its own resource.
     */
    public static Drawable activatedDrawable() {
        Application c = UiThread.getApp();
        switch (styles.buttonVariant()) {
            case 2:
            case 3:
            case 4:
            default:
                return ContextCompat.getDrawable(c, R.drawable.est_boton_activado);
        }
    }

    public static Drawable heldButtonDrawable() {
        Application c = UiThread.getApp();
        switch (styles.buttonVariant()) {
            case 2:
                return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
            case 3:
                return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
            case 4:
                return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
            default:
                return ContextCompat.getDrawable(c, R.drawable.est_boton_empujado);
        }
    }

    /**
     * Measures on a copy of the view's paint, so the view's own paint is left unchanged, and
     * rounds up so that a width such as 57.2 px becomes 58 and the text is not cut off.
     */
    private static int measureText(TextView t, final String text) {
        Paint p = new Paint();
        p.set(t.getPaint());
        p.setTextSize(t.getTextSize());
        return (int) Math.ceil(p.measureText(text));
    }

    /**
     * Theme sizes are taken as pixels when the style source says so and as dp otherwise; for
     * example, 14 stays 14 or becomes dpToPx(14).
     */
    private static int scaleDp(int i) {
        if (styles.usesRawPixels()) {
            return i;
        } else {
            return ScreenUtils.dpToPx(i);
        }
    }

    /**
     * Works in two passes. The tag scan only sets flags, except for the special background words,
     * which set the background at once; the code after the loop then applies each default its flag
     * allows. Because every word is tested in order, 'noDefaults primaryButton' gives the default
     * background but keeps the default text size and padding off, while 'primaryButton noDefaults'
     * turns the background off again.
     */
    private static void styleButton(Button button) {
        int textColor = styles.primaryTextColor();
        boolean noDefaultBg = false;
        boolean noDefaultTextSize = false;
        boolean noDefaultTextColor = false;
        boolean noDefaultPadding = false;
        boolean useThemeMargin = false;
        double scaleW = 0.0;
        double scaleH = 0.0;
        boolean square = false;
        Integer bgColor = null;
        Integer buttonTextColor = null;
        double scale = 1.0;
        if (button.getTag() instanceof String) {
            String[] parts = ((String) button.getTag()).split(" ");
            for (String part : parts) {
                if (part.equals("noDefaults")) {
                    noDefaultBg = true;
                    noDefaultTextSize = true;
                    noDefaultPadding = true;
                }
                if (part.equals("noDefaultBg")) {
                    noDefaultBg = true;
                }
                if (part.equals("noDefaultTextSize")) {
                    noDefaultTextSize = true;
                }
                if (part.equals("noDefaultTextColor")) {
                    noDefaultTextColor = true;
                }
                if (part.equals("noDefaultPadding")) {
                    noDefaultPadding = true;
                }
                if (part.equals("useThemeMargin")) {
                    useThemeMargin = true;
                }
                if (part.equals("primaryButton")) {
                    noDefaultBg = false;
                }
                if (part.equals("calculatorButton")) {
                    // Each special background is set during the scan and raises noDefaultBg, so
                    // the default background applied after the loop does not replace it.
                    button.setBackgroundDrawable(calculatorDrawable());
                    noDefaultBg = true;
                }
                if (part.equals("heldButton")) {
                    button.setBackgroundDrawable(heldButtonDrawable());
                    noDefaultBg = true;
                }
                if (part.equals("activatedButton")) {
                    button.setBackgroundDrawable(activatedDrawable());
                    noDefaultBg = true;
                }
                // The white from saveButton still gives way to a textColor= word or to
                // noDefaultTextColor, which are checked after the loop.
                if (part.equals("saveButton")) {
                    button.setBackgroundDrawable(saveButtonDrawable());
                    textColor = Color.WHITE;
                    noDefaultBg = true;
                }
                if (part.startsWith("scale=")) {
                    scale = ParseUtils2.parseDoubleOrDefault(part.substring(part.indexOf('=') + 1), 1.0);
                    // a scale always applies the default text size
                    noDefaultTextSize = false;
                }
                // scaleW and scaleH start at 0, meaning that dimension is left alone; a positive
                // value resizes from the theme button size, so scaleW=1.5 sets the width to
                // round(scaled buttonWidth × 1.5).
                if (part.startsWith("scaleW=")) {
                    scaleW = ParseUtils2.parseDoubleOrDefault(part.substring(part.indexOf("=") + 1), 1.0);
                }
                if (part.startsWith("scaleH=")) {
                    scaleH = ParseUtils2.parseDoubleOrDefault(part.substring(part.indexOf("=") + 1), 1.0);
                }
                // Because this uses startsWith, any word that begins with 'square' turns the flag
                // on.
                if (part.startsWith("square")) {
                    square = true;
                }
                if (part.startsWith("bgColor=")) {
                    bgColor = ParseUtils2.parseColor(part.substring(part.indexOf("=") + 1));
                }
                if (part.startsWith("textColor=")) {
                    buttonTextColor = ParseUtils2.parseColor(part.substring(part.indexOf("=") + 1));
                }
                // Only a label with a line break is restyled. The whole label gets bigTextSize ×
                // scale, then an AbsoluteSizeSpan in pixels resizes the first line to
                // secondaryTextSize × scale, and noDefaultTextSize stops the default size from
                // overwriting this. It uses the scale read so far; a scale= word later in the tag
                // clears noDefaultTextSize again, so the default button size then replaces the big
                // size while the span on the first line stays.
                if (part.equals("bigSmallText")) {
                    String title = button.getText().toString();
                    String[] titleParts = title.split("\n", 2);
                    if (titleParts.length == 2) {
                        button.setTransformationMethod(null);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scaleDp(styles.bigTextSize()) * scale));
                        title = titleParts[0] + "\n" + titleParts[1];
                        Spannable spanTitle = new SpannableString(title);
                        int fontsize = (int) Math.round(scaleDp(styles.secondaryTextSize()) * scale);
                        spanTitle.setSpan(new AbsoluteSizeSpan(fontsize), 0, titleParts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        button.setText(spanTitle);
                        noDefaultTextSize = true;
                    }
                }
            }
        }
        // Either custom colour switches to the fit drawable; a missing background colour becomes 0
        // and a missing text colour becomes the theme's primary text colour.
        if (!noDefaultBg) {
            if (bgColor != null || buttonTextColor != null) {
                button.setBackgroundDrawable(fitDrawable(app.util.ObjectUtils2.defaultIfNull(bgColor, 0), app.util.ObjectUtils2.defaultIfNull(buttonTextColor, styles.primaryTextColor())));
            } else {
                button.setBackgroundDrawable(defaultDrawable());
            }
        }
        // Precedence: an explicit textColor= wins; otherwise noDefaultTextColor leaves the colour
        // untouched; otherwise the view gets the theme primary text colour, or white from
        // saveButton.
        if (buttonTextColor != null) {
            button.setTextColor(buttonTextColor);
        } else if (!noDefaultTextColor) {
            button.setTextColor(textColor);
        }
        if (!noDefaultTextSize) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scaleDp(styles.buttonTextSize()) * scale));
        }
        if (!noDefaultPadding) {
            // On this path padding is converted from dp even when the style source uses raw
            // pixels.
            int padLeftRight = ScreenUtils.dpToPx(7.0);
            int padTopBottom = ScreenUtils.dpToPx(2.0);
            button.setPadding(padLeftRight, padTopBottom, padLeftRight, padTopBottom);
        }
        if (useThemeMargin) {
            ViewUtils.setMargins(button, scaleDp(styles.buttonMargin()), scaleDp(styles.buttonMargin()), scaleDp(styles.buttonMargin()), scaleDp(styles.buttonMargin()));
        }
        if (scaleW > 0) {
            ViewUtils.setWidth(button, (int) Math.round(scaleDp(styles.buttonWidth()) * scaleW));
        }
        if (scaleH > 0) {
            ViewUtils.setHeight(button, (int) Math.round(scaleDp(styles.buttonHeight()) * scaleH));
        }
        // With scaleH, the width is set to match the scaled height. With only scaleW, the height
        // is computed as buttonHeight × scaleW, not from the width set above. With no scales, a
        // positive layout width is copied to the height, or else a positive height to the width;
        // MATCH_PARENT and WRAP_CONTENT are negative, so they are skipped.
        if (square) {
            if (scaleH > 0) {
                ViewUtils.setWidth(button, (int) Math.round(scaleDp(styles.buttonHeight()) * scaleH));
            } else if (scaleW > 0) {
                ViewUtils.setHeight(button, (int) Math.round(scaleDp(styles.buttonHeight()) * scaleW));
            } else if (button.getLayoutParams().width > 0) {
                ViewUtils.setHeight(button, button.getLayoutParams().width);
            } else if (button.getLayoutParams().height > 0) {
                ViewUtils.setWidth(button, button.getLayoutParams().height);
            }
        }
    }

    /**
     * The text colour is settled before the check drawable is tinted, because the tint is read
     * back from the checkbox's default text colour, so the box matches the label. listTextColor
     * sets its colour during the scan and blocks the primary colour afterwards, unless a later
     * primaryTextColor word clears that block. Any failure while loading or tinting the drawable
     * leaves the existing button drawable in place.
     */
    private static void styleCheckBox(CheckBox checkBox) {
        boolean noTextColor = false;
        boolean noDefaultBg = false;
        if (checkBox.getTag() instanceof String) {
            String[] parts = ((String) checkBox.getTag()).split(" ");
            for (String part : parts) {
                if (part.equals("noDefaults")) {
                    noDefaultBg = true;
                    noTextColor = true;
                }
                if (part.equals("noDefaultBg")) {
                    noDefaultBg = true;
                }
                if (part.equals("noDefaultTextColor")) {
                    noTextColor = true;
                }
                if (part.equals("primaryTextColor")) {
                    noTextColor = false;
                }
                if (part.equals("listTextColor")) {
                    checkBox.setTextColor(styles.listTextColor());
                    noTextColor = true;
                }
            }
        }
        if (!noTextColor) {
            checkBox.setTextColor(styles.primaryTextColor());
        }
        if (!noDefaultBg) {
            try {
                Drawable d = ContextCompat.getDrawable(checkBox.getContext(), R.drawable.btn_check_material);
                // Wrapping and then mutating gives a drawable whose tint does not spread to other
                // users of the same resource.
                d = DrawableCompat.wrap(d);
                int color = checkBox.getTextColors().getDefaultColor();
                DrawableCompat.setTint(d.mutate(), color);
                checkBox.setButtonDrawable(d);
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * Only noDefaultBg is read here; styleTextView runs last, so the text colour and size still
     * follow the shared tag words.
     */
    private static void styleEditText(EditText editText) {
        boolean noDefaultBg = false;
        if (editText.getTag() instanceof String) {
            String[] parts = ((String) editText.getTag()).split(" ");
            for (String part : parts) {
                if (part.equals("noDefaultBg")) {
                    noDefaultBg = true;
                }
            }
        }
        if (!noDefaultBg) {
            editText.setBackgroundDrawable(ContextCompat.getDrawable(editText.getContext(), android.R.drawable.edit_text));
            // a cursor resource of 0 makes the cursor follow the text colour
            try {
                // The private TextView field is reached by reflection; if it is missing or access
                // is refused, the error is swallowed and the platform cursor stays.
                final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(editText, 0);
            } catch (Throwable t) {
                // ignore
            }
        }
        styleTextView(editText);
    }

    private static void styleLinearLayout(LinearLayout linearLayout) {
        if (linearLayout.getTag() instanceof String) {
            String[] parts = ((String) linearLayout.getTag()).split(" ");
            for (String part: parts) {
            }
        }
    }

    /**
     * noDefaultBg comes from styleView's scan of the same tag. A positive dividerHeight, in dp,
     * adds a divider whose colour is blended from fully transparent 0 towards the list text colour
     * at 0.3, so every channel, alpha included, is about 30% of that colour's; opaque white gives
     * an alpha near 76 of 255.
     */
    private static void styleListView(ListView listView, boolean noDefaultBg) {
        double dividerHeight = 0;
        if (listView.getTag() instanceof String) {
            String[] parts = ((String) listView.getTag()).split(" ");
            for (String part : parts) {
                if (part.startsWith("dividerHeight=")) {
                    dividerHeight = ParseUtils2.parseDoubleOrDefault(part.substring(part.indexOf('=') + 1), 0.0);
                }
            }
        }
        if (!noDefaultBg) {
            listView.setBackgroundDrawable(listBackground());
        }
        if (dividerHeight > 0) {
            listView.setDivider(new ColorDrawable(ColorUtils.blendARGB(0, styles.listTextColor(), 0.3f)));
            listView.setDividerHeight(ScreenUtils.dpToPx(dividerHeight));
        }
    }

    /**
     * Handles keywords and tinting in the same order as styleCheckBox, but without the try/catch
     * around the drawable, and then applies the radio padding adjustment from ViewUtils.
     */
    private static void styleRadioButton(RadioButton radioButton) {
        boolean noTextColor = false;
        boolean noDefaultBg = false;
        if (radioButton.getTag() instanceof String) {
            String[] parts = ((String) radioButton.getTag()).split(" ");
            for (String part : parts) {
                if (part.equals("noDefaults")) {
                    noDefaultBg = true;
                    noTextColor = true;
                }
                if (part.equals("noDefaultBg")) {
                    noDefaultBg = true;
                }
                if (part.equals("noDefaultTextColor")) {
                    noTextColor = true;
                }
                if (part.equals("primaryTextColor")) {
                    noTextColor = false;
                }
                if (part.equals("listTextColor")) {
                    radioButton.setTextColor(styles.listTextColor());
                    noTextColor = true;
                }
            }
        }
        if (!noTextColor) {
            radioButton.setTextColor(styles.primaryTextColor());
        }
        if (!noDefaultBg) {
            Drawable d = ContextCompat.getDrawable(radioButton.getContext(), R.drawable.btn_check_material);
            d = DrawableCompat.wrap(d);
            int color = radioButton.getTextColors().getDefaultColor();
            DrawableCompat.setTint(d.mutate(), color);
            radioButton.setButtonDrawable(d);
        }
        ViewUtils.fixRadioButtonPadding(radioButton);
    }

    /**
     * Only the noDefaultBg flag passed in from styleView affects the result; unless it is set, the
     * platform dropdown background is applied.
     */
    private static void styleSpinner(Spinner spinner, boolean noDefaultBg) {
        if (spinner.getTag() instanceof String) {
            String[] parts = ((String) spinner.getTag()).split(" ");
            for (String part : parts) {
            }
        }
        if (!noDefaultBg) {
            spinner.setBackgroundDrawable(ContextCompat.getDrawable(spinner.getContext(), android.R.drawable.btn_dropdown));
        }
    }

    /**
     * Text colour and size are chosen by separate flags. primaryText true selects the list text
     * colour, otherwise the primary one. listText true selects listTextSize, otherwise
     * buttonTextSize, and either size is scaled and then multiplied by scale. For example,
     * 'listText scale=1.2' gives the list colour and the list size × 1.2.
     */
    private static void styleTextView(TextView textView) {
        boolean noDefaultTextSize = false;
        boolean noTextColor = false;
        double scale = 1.0;
        boolean listText = false;
        boolean primaryText = false;
        boolean fitWidth = false;
        boolean fitHeight = false;
        String widthRef = null;
        if (textView.getTag() instanceof String) {
            String[] parts = ((String) textView.getTag()).split(" ");
            for (String part : parts) {
                if (part.equals("noDefaults")) {
                    noTextColor = true;
                    noDefaultTextSize = true;
                }
                if (part.equals("noDefaultTextColor")) {
                    noTextColor = true;
                }
                if (part.equals("noDefaultTextSize")) {
                    noDefaultTextSize = true;
                }
                if (part.equals("primaryTextColor")) {
                    noTextColor = false;
                    primaryText = false;
                }
                if (part.equals("listText")) {
                    listText = true;
                    primaryText = true;
                }
                if (part.equals("listTextColor")) {
                    noTextColor = false;
                    primaryText = true;
                }
                if (part.equals("listTextSize")) {
                    noDefaultTextSize = false;
                    listText = true;
                }
                if (part.startsWith("scale=")) {
                    scale = ParseUtils2.parseDoubleOrDefault(part.substring(part.indexOf('=') + 1), 1.0);
                    noDefaultTextSize = false;
                }
                // A bare autoSizeForText fits both dimensions to the current text. With a
                // parameter such as 'W,8', the letters W and H in the first part choose which
                // dimensions to fit, and the number makes the width reference a string of eight
                // 'A' characters; without a comma, the current text is the reference.
                if (part.startsWith("autoSizeForText")) {
                    if (part.indexOf('=') < 0) {
                        widthRef = textView.getText().toString();
                        fitWidth = true;
                        fitHeight = true;
                    } else {
                        String parameter = part.substring(part.indexOf('=') + 1);
                        String[] refParts = parameter.split(",", 2);
                        if (refParts.length == 2) {
                            widthRef = StringUtils.repeat('A', ParseUtils2.parseIntLenient(refParts[1], 0));
                        } else {
                            widthRef = textView.getText().toString();
                        }
                        fitWidth = refParts[0].contains("W");
                        fitHeight = refParts[0].contains("H");
                    }
                }
            }
        }
        if (!noTextColor) {
            if (primaryText) {
                textView.setTextColor(styles.listTextColor());
            } else {
                textView.setTextColor(styles.primaryTextColor());
            }
        }
        if (!noDefaultTextSize) {
            if (listText) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scaleDp(styles.listTextSize()) * scale));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scaleDp(styles.buttonTextSize()) * scale));
            }
        }
        // Fitting runs after the size is set, so the height is the rounded-up text size in pixels
        // and the width is the reference text measured at the final size.
        if (fitHeight) {
            ViewUtils.setHeight(textView, (int) Math.ceil(textView.getTextSize()));
        }
        if (fitWidth) {
            ViewUtils.setWidth(textView, measureText(textView, widthRef));
        }
    }

    /**
     * Background words take effect during the scan and set noDefaultBg, which only the spinner and
     * list view methods receive. Children are styled before the view itself, so the recursion
     * reaches the whole subtree.
     */
    public static void styleView(View v) {
        boolean noDefaultBg = false;
        if (v.getTag() instanceof String) {
            String[] parts = ((String) v.getTag()).split(" ");
            for (String part : parts) {
                if (part.equals("noDefaultBg")) {
                    noDefaultBg = true;
                }
                if (part.equals("primaryBg")) {
                    v.setBackgroundDrawable(primaryBackground());
                    noDefaultBg = true;
                }
                if (part.equals("secondaryBg")) {
                    v.setBackgroundDrawable(secondaryBackground());
                    noDefaultBg = true;
                }
                if (part.equals("listBg")) {
                    v.setBackgroundDrawable(listBackground());
                    noDefaultBg = true;
                }
                if (part.equals("textColorBg") || part.equals("primaryTextColorBg")) {
                    v.setBackgroundDrawable(primaryTextColorBackground());
                    noDefaultBg = true;
                }
                if (part.equals("listTextColorBg")) {
                    v.setBackgroundDrawable(listTextColorBackground());
                    noDefaultBg = true;
                }
            }
        }
        if (v instanceof android.view.ViewGroup) {
            styleChildren((ViewGroup) v);
        }
        // CheckBox and RadioButton are Buttons, and EditText is a TextView, so those types are
        // excluded or tested first; each view goes to at most one type-specific method.
        if ((v instanceof Button) && !(v instanceof CheckBox) && !(v instanceof RadioButton)) {
            styleButton((Button) v);
        } else if (v instanceof CheckBox) {
            styleCheckBox((CheckBox) v);
        } else if (v instanceof RadioButton) {
            styleRadioButton((RadioButton) v);
        } else if (v instanceof EditText) {
            styleEditText((EditText) v);
        } else if (v instanceof TextView) {
            styleTextView((TextView) v);
        } else if (v instanceof Spinner) {
            styleSpinner((Spinner) v, noDefaultBg);
        } else if (v instanceof LinearLayout) {
            styleLinearLayout((LinearLayout) v);
        } else if (v instanceof ListView) {
            styleListView((ListView) v, noDefaultBg);
        }
    }

    /**
     * Recurses through styleView, which calls back here for each nested ViewGroup.
     */
    public static void styleChildren(ViewGroup root) {
        int n = root.getChildCount();
        for (int i = 0; i < n; i++) {
            styleView(root.getChildAt(i));
        }
    }

    /**
     * A colour of 0 gives null, so the background helpers below clear a view's background instead
     * of painting it.
     */
    private static ColorDrawable solidColorDrawable(final int color) {
        if (color != 0) {
            return new ColorDrawable(color);
        }
        return null;
    }

    public static Drawable defaultDrawable() {
        return DrawableFactory.createDefaultButton();
    }

    /**
     * Passes both colours and FIT_BOTH to DrawableFactory; styleButton sends a background colour
     * of 0 here when only textColor= is given.
     */
    public static Drawable fitDrawable(int backgroundColor, int primaryTextColor) {
        return DrawableFactory.createSimpleDrawable(backgroundColor, primaryTextColor, null, ScaleType.FIT_BOTH);
    }

    public static Drawable calculatorDrawable() {
        return ButtonDrawableFactory.createDefaultDrawable();
    }

    public static ColorDrawable listBackground() {
        return solidColorDrawable(styles.listBackgroundColor());
    }

    public static ColorDrawable primaryBackground() {
        return solidColorDrawable(styles.primaryBackgroundColor());
    }

    public static ColorDrawable secondaryBackground() {
        return solidColorDrawable(styles.secondaryBackgroundColor());
    }

    public static ColorDrawable listTextColorBackground() {
        return solidColorDrawable(styles.listTextColor());
    }

    public static ColorDrawable primaryTextColorBackground() {
        return solidColorDrawable(styles.primaryTextColor());
    }

    /**
     * Uses a fixed colour with white text rather than a value from the style source.
     */
    public static Drawable saveButtonDrawable() {
        return fitDrawable(0xFF6400FF, Color.WHITE);
    }

    public static StyleSource getStyles() {
        return styles;
    }

    /**
     * Starts at the content view under the decor, so the window decor itself is not styled, and
     * only views that exist at the time of this call are reached.
     */
    public static void styleActivity(Activity activity) {
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        styleView(root);
    }
}
