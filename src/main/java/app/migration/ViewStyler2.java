/*
 * Walks a view tree and gives each widget the app's look, driven by space-separated words in each
 * view's String tag. styleView recurses into a group's children before styling the group itself,
 * then hands the view to exactly one type-specific styler. Each styler scans the tag for opt-out
 * words such as noDefaults and for key=value settings, then applies defaults for whatever was not
 * opted out. Button backgrounds come from getters that switch on the button theme number in
 * ConstantTable, while colors and sizes are read from ConstantTable and ScreenMetrics on every
 * call. styleActivity and styleDialog start the walk from a window's decor view.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import app.model.ConstantTable;
import app.ui.ScreenUtils;
import app.ui.ViewUtils;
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

/**
 * Every member is static and the class keeps no state, so styling the same tree again picks up
 * whatever the shared settings hold at that moment.
 */
public class ViewStyler2 {

	/**
	 * The tag is first scanned for background words, and the result is kept in customBg; then
	 * children are styled, and then one styler runs. The instanceof order matters: CheckBox and
	 * RadioButton extend Button, and Button and EditText extend TextView, so an EditText reaches
	 * styleEditText and never styleTextView. A view whose tag is not a String gets no tag
	 * processing.
	 */
	public static void styleView(View view) {
		// Indica si un tag ha fijado el fondo de la vista
		boolean customBg = false;

		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");

			// When several background words are present, each one overwrites the previous
			// background, so the last matching word wins; unknown words are ignored here.
			for (String tag : tags) {
				if (tag.equals("primaryBg")) {
					view.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
					customBg = true;
				}

				if (tag.equals("secondaryBg")) {
					view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EFEFEF")));
					customBg = true;
				}

				if (tag.equals("listBg")) {
					view.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
					customBg = true;
				}

				if (tag.equals("primaryTextColorBg")) {
					view.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
					customBg = true;
				}

				if (tag.equals("listTextColorBg")) {
					view.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
					customBg = true;
				}
			}
		}

		// Spinner and ListView are ViewGroups too, so any children they hold right now pass
		// through styleView before their own styler runs.
		if (view instanceof ViewGroup) {
			styleChildren((ViewGroup)view);
		}

		// CheckBox and RadioButton are excluded because they are Button subclasses with their own
		// stylers below.
		if (view instanceof Button && !(view instanceof CheckBox) && !(view instanceof RadioButton)) {
			styleButton((Button)view);
			return;
		}

		if (view instanceof CheckBox) {
			styleCheckBox((CheckBox)view);
			return;
		}

		if (view instanceof RadioButton) {
			styleRadioButton((RadioButton)view);
			return;
		}

		if (view instanceof EditText) {
			styleEditText((EditText)view);
			return;
		}

		if (view instanceof TextView) {
			styleTextView((TextView)view);
			return;
		}

		// customBg is passed only to the Spinner and ListView stylers, which then keep a
		// background that a tag word already set.
		if (view instanceof Spinner) {
			styleSpinner((Spinner)view, customBg);
			return;
		}

		if (view instanceof LinearLayout) {
			styleLinearLayout((LinearLayout)view);
			return;
		}

		if (view instanceof ListView) {
			styleListView((ListView)view, customBg);
			return;
		}
	}

	/**
	 * Only children present at call time are styled, each recursing through styleView; views added
	 * later stay unstyled unless this runs again. A CalculatorView child is skipped together with
	 * its whole subtree.
	 */
	public static void styleChildren(ViewGroup view) {
		final int count = view.getChildCount();

		for (int i = 0 ; i < count ; i++) {
			final View child = view.getChildAt(i);

			if (!(child instanceof CalculatorView)) {
				styleView(child);
			}
		}
	}

	/**
	 * Each call loads a fresh drawable through the application context. Theme numbers 3 and 4 both
	 * give btn_activado03, and any value other than 2, 3 or 4 falls to the default resource.
	 */
	public static Drawable getActivatedButtonBackground() {
		final Context context = Tpvand2Application.getAppContext();
		final int activeTheme = ConstantTable.buttonType.getIntValue();
		
		switch (activeTheme) {
		case 2:
			return ContextCompat.getDrawable(context, R.drawable.btn_activado02);
		case 3:
			return ContextCompat.getDrawable(context, R.drawable.btn_activado03);
		case 4:
			return ContextCompat.getDrawable(context, R.drawable.btn_activado03);
		default:
			return ContextCompat.getDrawable(context, R.drawable.est_boton_activado);
		}
	}

	/**
	 * For theme 4, a pressed or focused button shows the original resource, and any other state
	 * shows a copy tinted with mainTextColor. States are matched in the order they are added, so
	 * the empty state set must come last as the catch-all. Theme 10 builds a plain drawable from
	 * mainColor and secondaryTextColor. Every other value, including 0, uses the factory default.
	 */
	public static Drawable getPrimaryButtonBackground() {
		final Context context = Tpvand2Application.getAppContext();
		final int activeTheme = ConstantTable.buttonType.getIntValue();

		switch (activeTheme) {
		case 1:
			return ContextCompat.getDrawable(context, R.drawable.est_boton01);
		case 2:
			return ContextCompat.getDrawable(context, R.drawable.btn_redondo02);
		case 3:
			return ContextCompat.getDrawable(context, R.drawable.btn_redondo03);
		case 4:  {
			final Drawable originalDrawable = ContextCompat.getDrawable(context, R.drawable.btn_redondo04);

			try {
				// The copy is mutated before the filter is set so that the tint stays off the
				// original instance used for the pressed and focused states. Any exception is
				// logged, and the untinted original is returned instead.
				Drawable normalDrawable = originalDrawable.getConstantState().newDrawable(Tpvand2Application.getAppContext().getResources()).mutate();
				normalDrawable.setColorFilter(ConstantTable.mainTextColor.getColor(), PorterDuff.Mode.SRC_IN);

				StateListDrawable drawable = new StateListDrawable();
				drawable.addState(new int[]{android.R.attr.state_pressed}, originalDrawable);
				drawable.addState(new int[]{android.R.attr.state_focused}, originalDrawable);
				drawable.addState(new int[0], normalDrawable);
				return drawable;
			} catch (Exception x) {
				AppUtils.logException("TS-TEMA4", x);
				return originalDrawable;
			}
		}
		case 10:
			return DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.getColor(),ConstantTable.secondaryTextColor.getColor(),null,null);
		}

		return DrawableFactory.createDefaultButton();
	}

	/**
	 * Themes 1 and 2 share one resource; unlisted values get the ButtonDrawableFactory default.
	 */
	public static Drawable getCalculatorButtonBackground() {
		final Context context = Tpvand2Application.getAppContext();
		final int activeTheme = ConstantTable.buttonType.getIntValue();


		switch (activeTheme) {
		case 1:
		case 2:
			return ContextCompat.getDrawable(context, R.drawable.btn_calculadora_redondo);
		case 3:
			return ContextCompat.getDrawable(context, R.drawable.btn_calculadoras_03);
		case 4:
			return ContextCompat.getDrawable(context, R.drawable.btn_calculadoras_04);
		case 10:
			return ContextCompat.getDrawable(context, R.drawable.btn_calculadoras_10);
		default:
			return ButtonDrawableFactory.createDefaultDrawable();
		}

	}

	/**
	 * All branches load the same resource, so the theme value does not change the result.
	 */
	public static Drawable getHeldButtonBackground() {
		final Context context = Tpvand2Application.getAppContext();
		final int activeTheme = ConstantTable.buttonType.getIntValue();

		switch (activeTheme) {
		case 2:
			return ContextCompat.getDrawable(context, R.drawable.est_boton_empujado);
		case 3:
			return ContextCompat.getDrawable(context, R.drawable.est_boton_empujado);
		case 4:
			return ContextCompat.getDrawable(context, R.drawable.est_boton_empujado);
		default:
			return ContextCompat.getDrawable(context, R.drawable.est_boton_empujado);
		}
	}

	/**
	 * Themes 3 and 4 share one resource; any other value uses the default save resource.
	 */
	public static Drawable getSaveButtonBackground() {
		final Context context = Tpvand2Application.getAppContext();
		final int activeTheme = ConstantTable.buttonType.getIntValue();

		switch (activeTheme) {
		case 2:
			return ContextCompat.getDrawable(context, R.drawable.btn_guardar_ticket_02);
		case 3:
			return ContextCompat.getDrawable(context, R.drawable.btn_guardar_ticket_03);
		case 4:
			return ContextCompat.getDrawable(context, R.drawable.btn_guardar_ticket_03);
		default:
			return ContextCompat.getDrawable(context, R.drawable.est_boton_guardar_ticket);
		}
	}

	/**
	 * The measurement uses a copy of the view's paint so the view's own paint is left untouched.
	 * The result is rounded up so the text is never cut off, e.g. 41.2 px becomes 42.
	 */
	private static int measureTextWidth(final TextView view, final String text) {
		final Paint paint = new Paint();
		paint.set(view.getPaint());
		paint.setTextSize(view.getTextSize());
		final float result = paint.measureText(text);
		return (int)Math.ceil(result);
	}

	/**
	 * Tag words are read left to right into local flags and then copied into the finals. Despite
	 * their names, the default flags mean "leave this property alone" when true. Order matters:
	 * "noDefaultBg primaryButton" ends with the default background applied, while "primaryButton
	 * noDefaultBg" does not.
	 */
	private static void styleButton(final Button view) {
		final boolean defaultBg;
		final boolean defaultTextSize;
		final boolean defaultTextColor;
		final boolean noPadding;
		final boolean noMargin;
		Integer bgColor = null;
		Integer textColor = null;

		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");
			boolean _defaultBg = false;
			boolean _defaultTextSize = false;
			boolean _defaultTextColor = false;
			boolean _noPadding = false;
			boolean _noMargin = false;

			for (String tag : tags) {
				if (tag.equals("noDefaults")) {
					_defaultBg = true;
					_defaultTextSize = true;
					_defaultTextColor = true;
					_noPadding = true;
					_noMargin = true;
				}

				if (tag.equals("noDefaultBg")) {
					_defaultBg = true;
				}

				if (tag.equals("noDefaultTextSize")) {
					_defaultTextSize = true;
				}

				if (tag.equals("noDefaultTextColor")) {
					_defaultTextColor = true;
				}

				if (tag.equals("noDefaultPadding")) {
					_noPadding = true;
				}

				if (tag.equals("noDefaultMargin")) {
					_noMargin = true;
				}

				// This re-enables the default background, but only against opt-outs that came
				// earlier in the tag.
				if (tag.equals("primaryButton")) {
					_defaultBg = false;
				}

				// These theme backgrounds are set immediately, and they then block the default
				// background step below so it cannot overwrite them.
				if (tag.equals("calculatorButton")) {
					view.setBackgroundDrawable(getCalculatorButtonBackground());
					_defaultBg = true;
				}

				if (tag.equals("heldButton")) {
					view.setBackgroundDrawable(getHeldButtonBackground());
					_defaultBg = true;
				}

				if (tag.equals("activatedButton")) {
					view.setBackgroundDrawable(getActivatedButtonBackground());
					_defaultBg = true;
				}

				if (tag.equals("saveButton")) {
					view.setBackgroundDrawable(getSaveButtonBackground());
					_defaultBg = true;
				}

				// The value is a ratio of the standard button width and falls back to 1.0 if it
				// cannot be parsed. e.g. scaleW=1.5 with buttonWidth 120.4 gives getScaleWidth
				// 120, so the width becomes 180 px.
				if (tag.startsWith("scaleW=")) {
					final double ratio = ParseUtils2.parseDoubleOrDefault(tag.substring(tag.indexOf('=') + 1), 1.0);
					ViewUtils.setWidth(view, (int)Math.round(ratio * getScaleWidth()));
				}

				if (tag.startsWith("scaleH=")) {
					final double ratio = ParseUtils2.parseDoubleOrDefault(tag.substring(tag.indexOf('=') + 1), 1.0);
					ViewUtils.setHeight(view, (int)Math.round(ratio * getScaleHeight()));
				}

				// The value is the text after the first '='. Color words do not opt out of the
				// default background; they change how that background is built below.
				if (tag.startsWith("bgColor=")) {
					bgColor = ParseUtils2.parseColor(tag.substring(tag.indexOf('=') + 1));
				}

				if (tag.startsWith("textColor=")) {
					textColor = ParseUtils2.parseColor(tag.substring(tag.indexOf('=') + 1));
				}

				// This applies only when the text contains a line break. The first line gets the
				// title size through a span, and the rest takes the subtitle size set on the view.
				// Splitting with limit 2 keeps any further line breaks in the second part. The
				// transformation method is cleared so the spanned string is displayed as set.
				if (tag.equals("bigSmallText")) {
					final String content = view.getText().toString();
					final String[] parts = content.split("\n", 2);
					if (parts.length == 2) {
						view.setTransformationMethod(null);

						view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(ScreenMetrics.fontSubtitle));
						final SpannableString styledString = new SpannableString(parts[0] + "\n" + parts[1]);
						styledString.setSpan(new AbsoluteSizeSpan((int)Math.round(ScreenMetrics.fontTitle)), 0, parts[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						view.setText(styledString);
						// Marking the size as handled stops the default size step below from
						// overriding the two sizes just applied.
						_defaultTextSize = true;
					}
				}
			}

			defaultBg = _defaultBg;
			defaultTextSize = _defaultTextSize;
			defaultTextColor = _defaultTextColor;
			noPadding = _noPadding;
			noMargin = _noMargin;
		} else {
			defaultBg=false;
			defaultTextSize=false;
			defaultTextColor=false;
			noPadding=false;
			noMargin=false;
		}

		// With neither color word, BuildFlags.flatButtons chooses between a white drawable drawn
		// with mainTextColor and the theme background. With either color word, a missing
		// background becomes transparent and a missing text color becomes black. e.g. textColor
		// alone gives a transparent fill drawn in that color.
		if (!defaultBg) {
			if (bgColor == null && textColor==null) {
				if (BuildFlags.flatButtons) {
					view.setBackgroundDrawable(createTintedDrawable(Color.WHITE, ConstantTable.mainTextColor.getIntValue()));
				} else {
					view.setBackgroundDrawable(getPrimaryButtonBackground());
				}				
			} else {
				view.setBackgroundDrawable(
						createTintedDrawable(
								FirstNonNull.of(new Integer[]{bgColor,Color.TRANSPARENT } ),
								FirstNonNull.of(new Integer[]{textColor,getDefaultTextColor() }) ) );
			}
		}

		// An explicit textColor is applied even when noDefaultTextColor is present. Otherwise the
		// text turns white unless it was opted out.
		if (textColor != null) {
			view.setTextColor(textColor);			
		} else if (!defaultTextColor) {
			view.setTextColor(Color.WHITE);
		}

		if (!defaultTextSize) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDefaultTextSize());			
		}

		// Sets 7 dp of padding left and right and 2 dp top and bottom, converted to pixels.
		if (!noPadding) {
			view.setPadding(ScreenUtils.dpToPx(7.0), ScreenUtils.dpToPx(2.0), ScreenUtils.dpToPx(7.0), ScreenUtils.dpToPx(2.0));
		}

		if (!noMargin) {
			ViewUtils.setMargins(view, getDefaultMargin(), getDefaultMargin(), getDefaultMargin(), getDefaultMargin());
		}
	}

	/**
	 * Uses the same tag scheme, limited to background and text color. listTextColor sets the color
	 * at once and blocks the default, and primaryTextColor cancels text color opt-outs that came
	 * before it.
	 */
	private static void styleCheckBox(final CheckBox view) {
		final boolean defaultBg;
		final boolean defaultTextColor;

		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");
			boolean _defaultBg = false;
			boolean _defaultTextColor = false;

			for (String tag : tags) {
				if (tag.equals("noDefaults")) {
					_defaultBg = true;
					_defaultTextColor = true;
				}

				if (tag.equals("noDefaultBg")) {
					_defaultBg = true;
				}

				if (tag.equals("noDefaultTextColor")) {
					_defaultTextColor = true;
				}

				if (tag.equals("primaryTextColor")) {					
					_defaultTextColor = false;
				}

				if (tag.equals("listTextColor")) {
					view.setTextColor(getListTextColor());
					_defaultTextColor = true;
				}
			}

			defaultBg = _defaultBg;
			defaultTextColor = _defaultTextColor;
		} else {
			defaultBg = false;
			defaultTextColor = false;
		}

		// The text color is settled before the box drawable is built, because the tint below reads
		// it.
		if (!defaultTextColor) {
			view.setTextColor(getDefaultTextColor());
		}

		if (!defaultBg) {
            // The box is tinted with the default color of the view's text color list so it matches
            // the text. mutate keeps the tint off the shared drawable. Any failure leaves the
            // existing button drawable in place.
            try {
            Drawable mDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), R.drawable.btn_check_material));
            DrawableCompat.setTint(mDrawable.mutate(), view.getTextColors().getDefaultColor());
	            
			view.setButtonDrawable(mDrawable);
            } catch (Throwable t){}

		}
	}

	/**
	 * Only noDefaults, noDefaultBg and noDefaultTextColor are recognized here.
	 */
	private static void styleEditText(final EditText view) {
		final boolean defaultBg;
		final boolean defaultTextColor;

		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");
			boolean _defaultBg = false;
			boolean _defaultTextColor = false;

			for (String tag : tags) {
				if (tag.equals("noDefaults")) {
					_defaultBg = true;
					_defaultTextColor = true;
				}

				if (tag.equals("noDefaultBg")) {
					_defaultBg = true;
				}

				if (tag.equals("noDefaultTextColor")) {
					_defaultTextColor = true;
				}
			}

			defaultBg = _defaultBg;
			defaultTextColor = _defaultTextColor;
		} else {
			defaultBg = false;
			defaultTextColor = false;
		}

		if (!defaultBg) {
			view.setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(), android.R.drawable.edit_text));
			// Evitar el uso del color list default para el cursor
            try {
    			// This writes a private TextView field through reflection. Any throwable, such as
    			// a missing field or refused access, is swallowed so the rest of the styling still
    			// runs.
    			Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
    			declaredField.setAccessible(true);
    			declaredField.set(view, 0);
            } catch (Throwable t) {}


		}

		if (!defaultTextColor) {
			view.setTextColor(Color.BLACK);
		}
	}

	private static void styleLinearLayout(final LinearLayout view) {
		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");

			for (String tag : tags) {

			}
		}
	}

	/**
	 * listBg is the customBg from styleView: when true, the background a tag set is kept.
	 */
	private static void styleListView(final ListView view, final boolean listBg) {
		final boolean defaultDivider;

		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");

			boolean _defaultDivider = false;

			for (String tag : tags) {
				if (tag.equals("noDefaultDivider")) {
					_defaultDivider = true;
				}
			}

			defaultDivider = _defaultDivider;
		} else {
			defaultDivider = false;

		}

		if (!listBg) {
			// toColorDrawable returns null for color 0, so a list color of 0 clears the
			// background.
			view.setBackgroundDrawable(getListBackground());
		}

		// The height is read first and restored after setDivider, because setDivider takes the
		// height from the new drawable and a ColorDrawable has no intrinsic height. Lists whose
		// divider height is 0 keep their divider untouched.
		final int dividerHeight = view.getDividerHeight();
		if (!defaultDivider && dividerHeight > 0) {
			// Blending with transparent at 0.3 keeps 30% of each channel of the list text color.
			// e.g. opaque black becomes black with alpha 76.
			view.setDivider(
					new ColorDrawable(
							ColorUtils.blendARGB(
									Color.TRANSPARENT,
									getListTextColor(),

									0.3F
									)
							)
					);
			view.setDividerHeight(dividerHeight);
		}
	}

	/**
	 * Follows the same flow as styleCheckBox, but building the box drawable has no exception
	 * handling here. ViewUtils.fixRadioButtonPadding then runs whatever the tags say.
	 */
	private static void styleRadioButton(final RadioButton view) {
		final boolean defaultBg;
		final boolean defaultTextColor;

		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");
			boolean _defaultBg = false;
			boolean _defaultTextColor = false;

			for (String tag : tags) {
				if (tag.equals("noDefaults")) {
					_defaultBg = true;
					_defaultTextColor = true;
				}

				if (tag.equals("noDefaultBg")) {
					_defaultBg = true;
				}

				if (tag.equals("noDefaultTextColor")) {
					_defaultTextColor = true;
				}

				if (tag.equals("primaryTextColor")) {
					_defaultTextColor = false;
				}

				if (tag.equals("listTextColor")) {
					view.setTextColor(getListTextColor());
					_defaultTextColor = true;
				}
			}

			defaultBg = _defaultBg;
			defaultTextColor = _defaultTextColor;
		} else {
			defaultBg = false;
			defaultTextColor = false;
		}

		if (!defaultTextColor) {
			view.setTextColor(getDefaultTextColor());
		}

		if (!defaultBg) {
			Drawable mDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), R.drawable.btn_check_material));
			DrawableCompat.setTint(mDrawable.mutate(), view.getTextColors().getDefaultColor());

            view.setButtonDrawable(mDrawable);
		}
		
		
		ViewUtils.fixRadioButtonPadding(view);
	}

	private static void styleSpinner(final Spinner view, final boolean spinnerBg) {
		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");

			for (String tag : tags) {

			}
		}

		// spinnerBg is true when a tag word already set the background; otherwise the platform
		// dropdown drawable is applied.
		if (!spinnerBg) {
			view.setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(), android.R.drawable.btn_dropdown));
		}
	}

	/**
	 * This is public so a single TextView can be styled directly. Here noDefaults opts out of the
	 * text color only, not the size. A scale word both sets a multiplier for the default size and
	 * re-enables that size against earlier opt-outs.
	 */
	public static void styleTextView(final TextView view) {
		final boolean defaultTextColor;
		final boolean defaultTextSize;

		double mutiplier = 1;
		boolean autosizeOnWidth = false;
		boolean autosizeOnHeight = false;
		String autosizeText = null;

		if (view.getTag() instanceof String) {
			final String[] tags = ((String)view.getTag()).split(" ");
			boolean _defaultTextColor = false;
			boolean _defaultTextSize = false;

			for (String tag : tags) {
				if (tag.equals("noDefaults")) {
					_defaultTextColor = true;
				}

				if (tag.equals("noDefaultTextColor")) {
					_defaultTextColor = true;
				}

				if (tag.equals("noDefaultTextSize")) {
					_defaultTextSize = true;
				}

				if (tag.equals("primaryTextColor")) {
					_defaultTextColor = false;
				}

				// Sets black directly and blocks the default text color step.
				if (tag.equals("listTextColor")) {
					view.setTextColor(Color.BLACK);
					_defaultTextColor = true;
				}

				if (tag.startsWith("scale=")) {
					mutiplier = ParseUtils2.parseDoubleOrDefault(tag.substring(tag.indexOf('=') + 1), 1.0);
					_defaultTextSize = false;
				}

				// With no '=', the view is sized in both directions to fit its current text.
				// Otherwise the part before the comma picks the directions (W, H or both), and an
				// optional count after the comma measures that many 'A' characters instead. e.g.
				// autoSizeForText=W,8 sets only the width, to the width of eight 'A's. An
				// unparsable count gives 0, which means an empty string.
				if (tag.startsWith("autoSizeForText")) {
					if (tag.indexOf('=') < 0) {
						autosizeText = view.getText().toString();
						autosizeOnHeight = true;
						autosizeOnWidth = true;
					} else {
						final String[] parts = tag.substring(tag.indexOf('=') + 1).split(",", 2);

						autosizeText = (parts.length == 2) ?
								StringUtils.repeat('A', ParseUtils2.parseIntLenient(parts[1], 0)) :
								view.getText().toString();

						autosizeOnWidth = parts[0].contains("W");
						autosizeOnHeight = parts[0].contains("H");
					}
				}
			}

			defaultTextColor = _defaultTextColor;
			defaultTextSize = _defaultTextSize;
		} else {
			defaultTextColor = false;
			defaultTextSize = false;
		}

		if (!defaultTextColor) {
			view.setTextColor(getDefaultTextColor());
		}

		if (!defaultTextSize) {
			// e.g. fontMedium 20.4 gives a default of 20, and scale=1.5 turns that into 30 px.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(getDefaultTextSize() * mutiplier));
		}

		// This runs after the size step so the multiplier is included. The height becomes the text
		// size rounded up to whole pixels.
		if (autosizeOnHeight) {
			ViewUtils.setHeight(view, (int)Math.ceil(view.getTextSize()));
		}

		if (autosizeOnWidth) {
			// The width is measured from the view's paint after the size step, using the text
			// chosen by the autoSizeForText word.
			ViewUtils.setWidth(view, measureTextWidth(view, autosizeText));
		}
	}

	/**
	 * Color 0 maps to null rather than to a ColorDrawable, so a caller that sets the result as a
	 * background clears it.
	 */
	private static ColorDrawable toColorDrawable(int color) {
		return color != 0 ? new ColorDrawable(color) : null;
	}

	/**
	 * The second color is passed as the stroke color, and the image scale type is fixed to
	 * FIT_BOTH.
	 */
	public static Drawable createTintedDrawable(final int bgColor, final int strokeColor) {
		return DrawableFactory.createSimpleDrawable(bgColor, strokeColor,null,ScaleType.FIT_BOTH);
	}

	public static ColorDrawable getListBackground() {		
		return toColorDrawable(getListBackgroundColor());
	}

	/**
	 * Rounds rowHeight to whole pixels, e.g. 47.6 becomes 48; this is the base height for scaleH
	 * ratios.
	 */
	public static int getScaleHeight() {		
		return (int)Math.round(ScreenMetrics.rowHeight);
	}

	/**
	 * Rounds buttonWidth to whole pixels; this is the base width for scaleW ratios.
	 */
	public static int getScaleWidth() {		
		return (int)Math.round(ScreenMetrics.buttonWidth);
	}

	public static int getListBackgroundColor() {
		return ConstantTable.listColor.getColor();
	}

	public static int getListTextColor() {
		return ConstantTable.listTextColor.getColor();
	}

	/**
	 * This is a fixed black; it also serves as the fallback stroke color for buttons with color
	 * tags.
	 */
	public static int getDefaultTextColor() {
		return Color.BLACK;
	}

	/**
	 * The value is read from the shared setting on each call, so later changes apply to buttons
	 * styled afterwards.
	 */
	public static int getDefaultMargin() {		
		return pendientes.buttonMargin;
	}

	/**
	 * fontMedium is rounded to whole pixels before conversion, e.g. 14.6 gives 15 px.
	 */
	public static int getDefaultTextSize() {
		return FirstNonNull.of(new Float[]{(float)((int)Math.round(ScreenMetrics.fontMedium)),13.0F }).intValue();
	}

	/**
	 * Styles only the views present in the window at call time, so it should run after the content
	 * view is set.
	 */
	public static void styleActivity(final Activity activity) {
		styleView(activity.getWindow().getDecorView());
	}

	/**
	 * Styles the dialog's window tree the same way; views the dialog creates later are not
	 * covered.
	 */
	public static void styleDialog(final Dialog dialog) {
		styleView(dialog.getWindow().getDecorView());
	}
}
