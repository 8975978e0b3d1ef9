/*
 * Applies the app's theme to Android view trees: a walk from a window's decor view styles each
 * widget by its type. Space-separated keywords in a view's String tag can switch defaults off,
 * pick special backgrounds or resize the view. Colors and sizes are read at call time from static
 * fields in Database, ScreenMetrics, ConstantTable and pendientes, so a view picks up new theme
 * values only when it is styled again. The button drawable getters each switch on
 * ConstantTable.buttonType to choose a resource or a factory-built drawable.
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
import app.model.ConstantTable;
import imaging.ScaleType;
import app.ui.ScreenUtils;
import app.ui.ViewUtils;
import app.ui3.ButtonDrawableFactory;
import app.ui3.DrawableFactory;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.views.CalculatorView;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class ViewStyler {

	/**
	 * Keyword "noDefaults" sets both flags; "noDefaultBg" and "noDefaultTextColor" each set one.
	 * With no String tag, the platform edit_text background and black text are both applied.
	 */
	private static void styleEditText(EditText editText) {
		boolean noDefaultBg = false, noDefaultTextColor = false;
		if(editText.getTag() instanceof String) {
			String[] tag = ((String) editText.getTag()).split(" ");
			for(String part : tag) {
				if(part.equals("noDefaults")) {
					noDefaultBg = true;
					noDefaultTextColor = true;
				}
				if(part.equals("noDefaultBg")) {
					noDefaultBg = true;
				}
				if(part.equals("noDefaultTextColor")) {
					noDefaultTextColor = true;
				}
			}
		}
		if(!noDefaultBg) {
                        editText.setBackgroundDrawable(ContextCompat.getDrawable(
                                editText.getContext(), android.R.drawable.edit_text));
			/* Reset the cursor drawable through reflection */
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(editText, 0);
			} catch(Throwable ignored) { 
			}
		}
		if(!noDefaultTextColor) {
			editText.setTextColor(android.graphics.Color.BLACK);
		}
	}
        
        private static void styleLinearLayout(LinearLayout linearLayout) {
            if(linearLayout.getTag() instanceof String) {
                    String[] tag = ((String) linearLayout.getTag()).split(" ");
                    for(String part : tag) {
                    }
            }
        }
	
	/**
	 * skipBg is true when styleView has already set a background from a tag, so the list
	 * background is not applied over it.
	 */
	private static void styleListView(ListView listView, boolean skipBg) {
		boolean noDefaultDivider = false;
		if(listView.getTag() instanceof String) {
			String[] tag = ((String) listView.getTag()).split(" ");
			for(String part : tag) {
				if(part.equals("noDefaultDivider")) {
					noDefaultDivider = true;
				}
			}
		}
		if(!skipBg) {
			// getListBackground returns null when the list background color is 0, and that clears
			// any existing background.
			listView.setBackgroundDrawable(getListBackground());
		}
		// ListView.setDivider replaces the divider height with the drawable's intrinsic height, so
		// the height is read here and restored after the call. The divider is only replaced when
		// the height is positive, so lists without dividers stay without them.
		int dividerHeight = listView.getDividerHeight();
		if(!noDefaultDivider && dividerHeight > 0) {
			// Blending 30% from transparent gives the list text color at about 30% alpha. For an
			// opaque text color the alpha is 255 × 0.3 = 76.5, stored as 76.
			listView.setDivider(new ColorDrawable(
					ColorUtils.blendARGB(
							Color.TRANSPARENT, 
							getListTextColor(), 
							0.3f)));
			listView.setDividerHeight(dividerHeight);
		}
	}
        
	/**
	 * Tag keywords are read left to right, so their order matters. "noDefaultTextColor
	 * primaryTextColor" ends with the primary color. "listTextColor" sets the list color at once
	 * and blocks the later default.
	 */
	private static void styleRadioButton(RadioButton radioButton) {
		boolean noDefaultBg = false, noDefaultTextColor = false;
		if(radioButton.getTag() instanceof String) {
			String[] tag = ((String) radioButton.getTag()).split(" ");
			for(String part : tag) {
				if(part.equals("noDefaults")) {
					noDefaultBg = true;
					noDefaultTextColor = true;
				}
				if(part.equals("noDefaultBg")) {
					noDefaultBg = true;
				}
				if(part.equals("noDefaultTextColor")) {
					noDefaultTextColor = true;
				}
				if(part.equals("primaryTextColor")) {
					noDefaultTextColor = false;
				}
				if(part.equals("listTextColor")) {
					radioButton.setTextColor(getListTextColor());
					noDefaultTextColor = true;
				}
			}
		}
		if(!noDefaultTextColor) {
			radioButton.setTextColor(getPrimaryTextColor());
		}
		// Runs after the text color is set, so the tint on the check drawable matches the color
		// just applied.
		if(!noDefaultBg) {
			Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(
					radioButton.getContext(), R.drawable.btn_check_material));
			DrawableCompat.setTint(drawable.mutate(), radioButton.getTextColors().getDefaultColor());
			radioButton.setButtonDrawable(drawable);
		}
		ViewUtils.fixRadioButtonPadding(radioButton);
	}

	/**
	 * skipBg comes from styleView and keeps a background that a tag already set, instead of the
	 * platform dropdown background.
	 */
	private static void styleSpinner(Spinner spinner, boolean skipBg) {
		if(spinner.getTag() instanceof String) {
			String[] tag = ((String) spinner.getTag()).split(" ");
			for(String part : tag) {
				//at the moment we have no tags
			}
		}
		if(!skipBg) {
                        android.graphics.drawable.Drawable spinnerDrawable = ContextCompat.getDrawable(
                                spinner.getContext(), android.R.drawable.btn_dropdown);
        		spinner.setBackgroundDrawable(spinnerDrawable);
		}
	}
	
	/**
	 * Reads tag keywords in order, then applies the text color and size, then any auto-size. The
	 * auto-size steps read the text size that has just been set. "noDefaults" here only disables
	 * the text color and leaves the default size on.
	 */
	public static void styleTextView(TextView textView) {
		boolean noDefaultTextColor = false, noDefaultTextSize = false;
		double scale = 1;
		boolean autoSizeW = false, autoSizeH = false;
		String textForAutoSize = null;
		if(textView.getTag() instanceof String) {
			String[] tag = ((String) textView.getTag()).split(" ");
			for(String part : tag) {
				if(part.equals("noDefaults")) {
					noDefaultTextColor = true;
				}
				if(part.equals("noDefaultTextColor")) {
					noDefaultTextColor = true;
				}
				if(part.equals("noDefaultTextSize")) {
					noDefaultTextSize = true;
				}
				if(part.equals("primaryTextColor")) {
					noDefaultTextColor = false;
				}
				if(part.equals("listTextColor")) {
					textView.setTextColor(getListTextColor());
					noDefaultTextColor = true;
				}
				// "scale=1.5" with a default text size of 20 px gives 30 px. An unparsable value
				// falls back to 1, and this keyword re-enables the default size even after
				// "noDefaultTextSize".
				if(part.startsWith("scale=")) {
					double defaultScale = 1;
					scale = ParseUtils2.parseDoubleOrDefault(
							part.substring(part.indexOf('=') + 1), 
							defaultScale);
					noDefaultTextSize = false;
				}
				// Without '=', both dimensions are fixed to fit the current text.
				// "autoSizeForText=W,5" fixes only the width, to fit "AAAAA". "autoSizeForText=H"
				// fixes only the height, based on the current text.
				if(part.startsWith("autoSizeForText")) {
					if(part.indexOf('=') < 0) {
						autoSizeW = true;
						autoSizeH = true;
						textForAutoSize = textView.getText().toString();
					} else {
						String[] paramSet = part.substring(part.indexOf('=') + 1).split(",", 2);
						if(paramSet.length == 2) {
							textForAutoSize = StringUtils.repeat('A', ParseUtils2.parseIntLenient(paramSet[1], 0));
						} else {
							textForAutoSize = textView.getText().toString();
						}
						autoSizeW = paramSet[0].contains("W");
						autoSizeH = paramSet[0].contains("H");
					}
				}
			}
		}
		if(!noDefaultTextColor) {
			textView.setTextColor(getPrimaryTextColor());
		}
		if(!noDefaultTextSize) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (getTextSize() * scale));
		}
		/* Optionally this method can set a fixed size for a text of any length */
		if(autoSizeH) {
			// The height is the text size in pixels rounded up, with no extra room for padding.
			ViewUtils.setHeight(textView, (int) Math.ceil(textView.getTextSize()));
		}
		if(autoSizeW) {
			ViewUtils.setWidth(textView, measureTextWidth(textView, textForAutoSize));
		}
	}
        
	/**
	 * Background keywords set the background at once, so if several appear the last one wins.
	 * skipBg reaches only styleSpinner and styleListView. The other widget stylers apply their own
	 * default backgrounds unless their tag has "noDefaultBg".
	 */
	public static void styleView(View view) {
		boolean skipBg = false;
		if(view.getTag() instanceof String) {
			String[] tag = ((String) view.getTag()).split(" ");
			for(String part : tag) {
				if(part.equals("primaryBg")) {
					skipBg = true;
					view.setBackgroundDrawable(getPrimaryBackground());
				}
				if(part.equals("secondaryBg")) {
					skipBg = true;
					view.setBackgroundDrawable(getSecondaryBackground());
				}
				if(part.equals("listBg")) {
					skipBg = true;
					view.setBackgroundDrawable(getListBackground());
				}
				if(part.equals("primaryTextColorBg")) {
					skipBg = true;
					view.setBackgroundDrawable(getPrimaryTextColorBackground());
				}
				if(part.equals("listTextColorBg")) {
					skipBg = true;
					view.setBackgroundDrawable(getListTextColorBackground());
				}
			}
		}
		// Children are styled before the view's own type styling.
		if(view instanceof ViewGroup) {
			styleChildren((ViewGroup) view);
		}
		// CheckBox and RadioButton are Buttons, and Button and EditText are TextViews, so the
		// subclass checks must come before the plain TextView branch.
		if(view instanceof Button && !(view instanceof CheckBox) && !(view instanceof RadioButton)) {
			styleButton((Button) view);
		} else if(view instanceof CheckBox) {
			styleCheckBox((CheckBox) view);
		} else if(view instanceof RadioButton) {
			styleRadioButton((RadioButton) view);
		} else if(view instanceof EditText) {
			styleEditText((EditText) view);
		} else if(view instanceof TextView) {
			styleTextView((TextView) view);
		} else if(view instanceof Spinner) {
			styleSpinner((Spinner) view, skipBg);
		} else if(view instanceof LinearLayout) {
			styleLinearLayout((LinearLayout) view);
		} else if(view instanceof ListView) {
			styleListView((ListView) view, skipBg);
		}
	}
        
	/**
	 * A CalculatorView and its whole subtree are skipped, because styleView is never called on it.
	 * For a ListView, only the row views that exist at the time are styled.
	 */
	public static void styleChildren(ViewGroup parent) {
		int len = parent.getChildCount();
		for(int i = 0; i < len; ++i) {
			View child = parent.getChildAt(i);
			if(!(child instanceof CalculatorView)) {
				styleView(child);
			}
		}
	}
	
	/**
	 * Maps buttonType 2 to one resource and 3 or 4 to another. 0, 1 and any unknown value use the
	 * default activated drawable. Resources load through the application context, not the view's
	 * context.
	 */
	public static Drawable getActivatedButtonDrawable() {
			Drawable drawable;
                        Context context = Tpvand2Application.getAppContext();
			switch(ConstantTable.buttonType.intValue()) {
			case 2:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_activado02);
				break;
			case 3:
			case 4:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_activado03);
				break;
                        case 1:
                        case 0:
			default:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.est_boton_activado);
				break;
			}
			return drawable;
	}
	
	/**
	 * Creates a drawable for a primary button.
	 */
	public static Drawable getPrimaryButtonDrawable() {
			// Case 4 builds a pressed/focused variant; case 10 builds a flat drawable; any other
			// value falls back to the factory default button.
			Drawable drawable;
                        Context context = Tpvand2Application.getAppContext();
			switch(ConstantTable.buttonType.intValue()) {
			case 1:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.est_boton01);
				break;
			case 2:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_redondo02);
				break;
			case 3:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_redondo03);
				break;
			case 4:
                                Drawable defaultDrawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_redondo04);
				try {
					// A second instance is created from the constant state and mutated, so that
					// the color filter does not also tint defaultDrawable. The SRC_IN filter
					// repaints the drawable's opaque pixels in the main text color and keeps its
					// shape.
					Drawable pressedDrawable = defaultDrawable.getConstantState().newDrawable(
                                                                Tpvand2Application.getAppContext().getResources()).mutate();
					pressedDrawable.setColorFilter(
                                                        ConstantTable.mainTextColor.colorValue(), 
                                                        PorterDuff.Mode.SRC_IN);
					StateListDrawable d = new StateListDrawable();
					d.addState(new int[]{android.R.attr.state_pressed }, pressedDrawable);
					d.addState(new int[]{android.R.attr.state_focused }, pressedDrawable);
					// StateListDrawable uses the first matching state, so this catch-all state
					// must be added last. Pressed and focused states show the tinted drawable;
					// every other state shows the untinted one.
					d.addState(new int[0], defaultDrawable);
					drawable = d;
				} catch(Exception ex) {
					AppUtils.logException("TS-TEMA4", ex);
					drawable = defaultDrawable;
				}
				break;
			case 10:
				// A flat drawable with the secondary background color and the main text color. The
				// two null arguments leave those options unset.
				drawable = DrawableFactory.createSimpleDrawable(
						Database.secondaryBackgroundColor, 
						ConstantTable.mainTextColor.colorValue(), 
						null, 
						null);
				break;
			case 0:
			default:
				drawable = DrawableFactory.createDefaultButton();
				break;
			}
			return drawable;
	}
	
	/**
	 * Creates a drawable for a calculator button.
	 */
	public static Drawable getCalculatorButtonDrawable() {
			Drawable drawable;
                        Context context = Tpvand2Application.getAppContext();
			switch(ConstantTable.buttonType.intValue()) {
			case 1:
			case 2:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_calculadora_redondo);
				break;
			case 3:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_calculadoras_03);
				break;
			case 4:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_calculadoras_04);
				break;
			case 10:
				drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_calculadoras_10);
				break;
			case 0:
			default:
				drawable = ButtonDrawableFactory.createDefaultDrawable();
				break;
			}
			return drawable;
	}
        
	/**
	 * Every buttonType value, including unknown ones, yields the same est_boton_empujado resource.
	 */
	public static Drawable getHeldButtonDrawable() {
			Drawable drawable;
                        Context context = Tpvand2Application.getAppContext();
			switch(ConstantTable.buttonType.intValue()) {
			case 2:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.est_boton_empujado);
				break;
			case 3:
			case 4:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.est_boton_empujado);
				break;
                        case 1:
                        case 0:
			default:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.est_boton_empujado);
				break;
			}
			return drawable;
	}
	
	/**
	 * buttonType 2 and 3/4 each use their own save-ticket resource. 0, 1 and unknown values use
	 * the default one.
	 */
	public static Drawable getSaveButtonDrawable() {
			Drawable drawable;
                        Context context = Tpvand2Application.getAppContext();
			switch(ConstantTable.buttonType.intValue()) {
			case 2:
				drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_guardar_ticket_02);
				break;
			case 3:
			case 4:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.btn_guardar_ticket_03);
				break;
                        case 1:
                        case 0:
			default:
                                drawable = ContextCompat.getDrawable(
                                        context, R.drawable.est_boton_guardar_ticket);
				break;
			}
			return drawable;
	}
	
	/**
	 * Copies the view's paint so that typeface and other text settings match. The width is rounded
	 * up so a fractional pixel does not clip the text.
	 */
	private static int measureTextWidth(TextView textView, String text) {
		Paint paint = new Paint();
		paint.set(textView.getPaint()); 
		paint.setTextSize(textView.getTextSize());
		float textWidth = paint.measureText(text);
		return (int) Math.ceil(textWidth);
	}
	
	/**
	 * Tag keywords are applied in order. "noDefaults" switches off every default; "primaryButton"
	 * afterwards brings back only the default background. The special-background keywords set
	 * their drawable at once and block the default one. Text color and background from tags win
	 * over the defaults.
	 */
	private static void styleButton(Button button) {
		boolean noDefaultBg = false, noDefaultTextSize = false, noDefaultTextColor = false, noDefaultPadding = false, noDefaultMargin = false;
		Integer bgColor = null, textColor = null;
		int horizontalPadding = 7, verticalPadding = 2;
		if(button.getTag() instanceof String) {
			String[] tag = ((String) button.getTag()).split(" ");
			for(String part : tag) {
				if(part.equals("noDefaults")) {
					noDefaultBg = true;
					noDefaultTextSize = true;
					noDefaultTextColor = true;
					noDefaultPadding = true;
					noDefaultMargin = true;
				}
				if(part.equals("noDefaultBg")) {
					noDefaultBg = true;
				}
				if(part.equals("noDefaultTextSize")) {
					noDefaultTextSize = true;
				}
				if(part.equals("noDefaultTextColor")) {
					noDefaultTextColor = true;
				}
				if(part.equals("noDefaultPadding")) {
					noDefaultPadding = true;
				}
				if(part.equals("noDefaultMargin")) {
					noDefaultMargin = true;
				}
				if(part.equals("primaryButton")) {
					noDefaultBg = false;
				}
				if(part.equals("calculatorButton")) {
					noDefaultBg = true;
					button.setBackgroundDrawable(getCalculatorButtonDrawable());
				}
				if(part.equals("heldButton")) {
					noDefaultBg = true;
					button.setBackgroundDrawable(getHeldButtonDrawable());
				}
				if(part.equals("activatedButton")) {
					noDefaultBg = true;
					button.setBackgroundDrawable(getActivatedButtonDrawable());
				}
				if(part.equals("saveButton")) {
					noDefaultBg = true;
					button.setBackgroundDrawable(getSaveButtonDrawable());
				}
				// "scaleW=2" with ScreenMetrics.buttonWidth 80.4 gives 2 × 80 = 160 px. An
				// unparsable factor falls back to 1.
				if(part.startsWith("scaleW=")) {
					double defaultScale = 1;
					double scale = ParseUtils2.parseDoubleOrDefault(
							part.substring(part.indexOf("=") + 1), 
							defaultScale);
					ViewUtils.setWidth(button, (int) Math.round(scale * getScaledWidth()));
				}
				if(part.startsWith("scaleH=")) {
					double defaultScale = 1;
					double scale = ParseUtils2.parseDoubleOrDefault(
							part.substring(part.indexOf("=") + 1), 
							defaultScale);
					ViewUtils.setHeight(button, (int) Math.round(scale * getScaledHeight()));
				}
				// Stored for later. When either color is given, the background is built from both
				// colors instead of the themed drawable.
				if(part.startsWith("bgColor=")) {
					bgColor = ParseUtils2.parseColor(part.substring(part.indexOf("=") + 1));
				}
				if(part.startsWith("textColor=")) {
					textColor = ParseUtils2.parseColor(part.substring(part.indexOf("=") + 1));
				}
				// Only applies when the text has a line break. The first line is enlarged by a
				// span and the rest keeps the subtitle size. The default text size is then
				// disabled so it does not overwrite this one.
				if(part.equals("bigSmallText")) {
					String[] data = button.getText().toString().split("\n", 2);
					if(data.length == 2) {
						//remove caps style
						button.setTransformationMethod(null);
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(ScreenMetrics.fontSubtitle));
                                                SpannableString span = new SpannableString(data[0] + "\n" + data[1]);
						if(Database.twoLineFlag) {
							// AbsoluteSizeSpan with a single int takes pixels, which is why the sp
							// title size is converted first.
							span.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(Math.round(ScreenMetrics.fontTitle))), 0, data[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							span.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(Math.round(ScreenMetrics.fontTitle))), 0, data[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						button.setText(span);
						noDefaultTextSize = true;
					}
				}
			}
		}

		if(!noDefaultBg) {
			if(bgColor != null || textColor != null) {
                                // A missing background color becomes 0, and a missing text color
                                // becomes the primary text color.
                                button.setBackgroundDrawable(createButtonDrawable(
                                        FirstNonNull.of(new Integer[]{bgColor, 0}), 
                                        FirstNonNull.of(new Integer[]{
                                                textColor, 
                                                getPrimaryTextColor()})));
			} else {
				if(AppFlags.flatButtons) {
					button.setBackgroundDrawable(createButtonDrawable(
	        						Color.WHITE, 
	        						ConstantTable.mainTextColor.intValue()));
				} else {
					button.setBackgroundDrawable(getPrimaryButtonDrawable());
				}
			}
		}
		// An explicit textColor from the tag applies even when "noDefaultTextColor" or
		// "noDefaults" is set.
		if(textColor != null) {
			button.setTextColor((int) textColor);
		} else if(!noDefaultTextColor) {
			button.setTextColor(getPrimaryTextColor());
		}
		if(!noDefaultTextSize) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
		}
		if(!noDefaultPadding) {
			// The default padding is 7 dp left and right and 2 dp top and bottom, converted to
			// pixels.
			button.setPadding(
					ScreenUtils.dpToPx(horizontalPadding), 
					ScreenUtils.dpToPx(verticalPadding), 
					ScreenUtils.dpToPx(horizontalPadding),
                                        ScreenUtils.dpToPx(verticalPadding));
		}
		if(!noDefaultMargin) {
			ViewUtils.setMargins(
					button, 
					getMarginSize(), 
					getMarginSize(), 
					getMarginSize(), 
					getMarginSize());
		}
	}
	
	/**
	 * Same keyword rules as styleRadioButton: order matters, and "listTextColor" sets the color at
	 * once. Here a failure while building the check drawable is ignored and leaves the existing
	 * button drawable.
	 */
	private static void styleCheckBox(CheckBox checkBox) {
		boolean noDefaultBg = false, noDefaultTextColor = false;
		if(checkBox.getTag() instanceof String) {
			String[] tag = ((String) checkBox.getTag()).split(" ");
			for(String part : tag) {
				if(part.equals("noDefaults")) {
					noDefaultBg = true;
					noDefaultTextColor = true;
				}
				if(part.equals("noDefaultBg")) {
					noDefaultBg = true;
				}
				if(part.equals("noDefaultTextColor")) {
					noDefaultTextColor = true;
				}
				if(part.equals("primaryTextColor")) {
					noDefaultTextColor = false;
				}
				if(part.equals("listTextColor")) {
					checkBox.setTextColor(getListTextColor());
					noDefaultTextColor = true;
				}
			}
		}
		if(!noDefaultTextColor) {
			checkBox.setTextColor(getPrimaryTextColor());
		}
		if(!noDefaultBg) {
			try {
				Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(
						checkBox.getContext(), R.drawable.btn_check_material));
				DrawableCompat.setTint(
						drawable.mutate(), 
						checkBox.getTextColors().getDefaultColor());
				checkBox.setButtonDrawable(drawable);
			} catch(Throwable ignored) { }
		}
	}
	
	/**
	 * Returns null for color 0. Callers that pass the result to setBackgroundDrawable therefore
	 * clear the background instead of painting a fully transparent color.
	 */
	private static ColorDrawable createColorDrawable(int color) {
		ColorDrawable drawable = null;
		if(color != 0) {
			drawable = new ColorDrawable(color);
		}
		return drawable;
	}
	
	/**
	 * Passes no third option and scales with FIT_BOTH.
	 */
	public static Drawable createButtonDrawable(
			int color, 
			int textColor) {
		Drawable drawable = DrawableFactory.createSimpleDrawable(
				color, 
				textColor, 
				null, 
				ScaleType.FIT_BOTH);
		return drawable;
	}
	
	public static ColorDrawable getListBackground() {
		return createColorDrawable(getListBackgroundColor());
	}
	
	public static ColorDrawable getPrimaryBackground() {
		return createColorDrawable(getPrimaryBackgroundColor());
	}
	
	public static ColorDrawable getSecondaryBackground() {
		return createColorDrawable(getSecondaryBackgroundColor());
	}
	
	public static ColorDrawable getListTextColorBackground() {
		return createColorDrawable(getListTextColor());
	}

	public static ColorDrawable getPrimaryTextColorBackground() {
		return createColorDrawable(getPrimaryTextColor());
	}

	/**
	 * ScreenMetrics values are fractional pixels, rounded to the nearest whole pixel. 40.5 becomes
	 * 41.
	 */
	public static int getScaledHeight() {
		return (int) Math.round(ScreenMetrics.rowHeight);
	}
	
	public static int getScaledWidth() {
		return (int) Math.round(ScreenMetrics.buttonWidth);
	}
	
	public static int getListBackgroundColor() {
		return Database.listBackgroundColor;
	}
	
	public static int getPrimaryBackgroundColor() {
		return Database.primaryBackgroundColor;
	}
	
	public static int getSecondaryBackgroundColor() {
		return Database.secondaryBackgroundColor;
	}
	
	public static int getListTextColor() {
		return Database.listTextColor;
	}

	public static int getPrimaryTextColor() {
		return Database.primaryTextColor;
	}
	
	public static int getMarginSize() {
		return pendientes.buttonMargin;
	}
	
	/**
	 * ScreenMetrics.fontMedium is rounded to whole pixels. A value of 19.6 gives 20.
	 */
	public static int getTextSize() {
		return (int) FirstNonNull.of(new Float[]{(float) (int) Math.round(ScreenMetrics.fontMedium), 13f})
				.floatValue();
	}

	/**
	 * Only views already attached to the window when this runs are styled. Views added later need
	 * their own styleView call.
	 */
	public static void styleActivity(Activity activity) {
		styleView(activity.getWindow().getDecorView());
	}
	
	/**
	 * Styles every view under the dialog window's decor view, with the same rules as
	 * styleActivity.
	 */
	public static void styleDialog(Dialog dialog) {
		styleView(dialog.getWindow().getDecorView());
	}
	
}
