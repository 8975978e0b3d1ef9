/*
 * A keypad view whose buttons edit a text string held by a KeypadListener and copy it into a
 * TextView supplied through setDisplay. Construction inflates the layout and reads a mode code and
 * a maximum length from the styled attributes. It then looks up and colours the buttons, sends
 * every button and the negative checkbox to one KeypadListener, and shows, hides or relabels
 * buttons for the mode. Keys have no effect until setDisplay is called; callers hear of each
 * handled key through setOnValueChangedListener, hear the confirm button through
 * setConfirmListener, and read the result with getText.
 */
package com.bratatix.tpvand2.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BitmapUtils;
import app.ui.ScreenUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.AppUtils;

import listeners.ValueChangedListener;
import listeners.ConfirmListener;

import imaging.ImagePosition;
import imaging.ScaleType;

public class CalculadoraLoomis extends LinearLayout {

    /**
     * KeypadListener calls this after every key whose action ran; when it is null, nobody is told.
     */
    ValueChangedListener listener;

    private KeypadListener keypad;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;
    private Button button00;
    private Button btnBackspace;
    private Button btnBorrar;
    private Button btnComa;
    private Button btnConfirmar;
    private ImageButton btnBackspace2;
    /**
     * Package-visible so that KeypadListener can read its checked state when it toggles or resets
     * the sign.
     */
    CheckBox checkBoxNegativo;

    /**
     * Set once in init from the attribute code; both updateButtonsForMode and
     * KeypadListener.onDoubleZero branch on it.
     */
    CalcMode mode;
    /**
     * Stays null until setDisplay is called; while it is null, KeypadListener ignores every click,
     * and clear() uses it directly, so it must be set before clear is called.
     */
    TextView display;
    ConfirmListener confirmListener;

    /**
     * When true, KeypadListener drops clicks while MultiTicketDialog.chargingInProgress is set.
     */
    boolean restricted;
    /**
     * 0 means no limit; otherwise appendInput refuses any addition that would make the input
     * longer than this, so with 8 a ninth digit is refused.
     */
    int maxLength = 0;



    public CalculadoraLoomis(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Applies the mode on top of the layout's defaults, so it must run after findButtons; each
     * mode changes only its own buttons and leaves the rest as inflated.
     */
    private void updateButtonsForMode() {
        if( mode.equals(CalcMode.OPERARIOS) ) {
            // A 20 dp fingerprint image becomes the 00 key's background, but the key is then made
            // INVISIBLE, which hides it while keeping its grid cell; its click action does nothing
            // in this mode.
            Bitmap huella = BitmapUtils.loadDrawableBitmap(getContext(), R.drawable.ic_fingerprint,
                    ScreenUtils.dpToPx(20.0), ScreenUtils.dpToPx(20.0));
            button00.setText("");
            button00.setBackgroundDrawable(DrawableFactory.buildStateDrawable(
                    AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis),
                    huella, ScaleType.DO_NOT_SCALE, ImagePosition.IMAGE_AT_CENTER));
            button00.setVisibility(INVISIBLE);
        } else if( mode.equals(CalcMode.CAJA_INICIAL) ) {
            btnComa.setVisibility(VISIBLE);
            btnConfirmar.setText(R.string.confirmar);
            // Moves the clear button to grid row 1 with a span of one row and lets its height
            // wrap; the existing params object is edited in place.
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) btnBorrar.getLayoutParams();
            lp.rowSpec = GridLayout.spec(1, 1);
            lp.height = LayoutParams.WRAP_CONTENT;
        } else if( mode.equals(CalcMode.CAJA_DENOMS) ) {
            // INVISIBLE keeps the cells of backspace and clear so the grid does not shift, while
            // confirm is GONE and gives up its space.
            btnBackspace.setVisibility(INVISIBLE);
            btnBorrar.setVisibility(INVISIBLE);
            btnConfirmar.setVisibility(GONE);
            checkBoxNegativo.setVisibility(VISIBLE);
            // Relabelled as a clear key, because onDoubleZero wipes the whole input in this mode.
            button00.setText("C");
        } else if( mode.equals(CalcMode.COBROS) ) {
            btnBackspace.setVisibility(GONE);
            btnBorrar.setVisibility(GONE);
            btnConfirmar.setVisibility(GONE);
            // The secondary backspace replaces the removed ones; like them, it deletes one
            // character.
            btnBackspace2.setVisibility(VISIBLE);
            // The 00 key becomes the comma key here; onDoubleZero then adds a comma only once and
            // never as the first character.
            button00.setText(",");
        }
    }


    /**
     * Order matters: the layout must be inflated before findViewById, and the attributes are read
     * before the mode is applied. The buttons must be found before listeners are bound or the mode
     * applied, since those steps use the button fields.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.calculadora_loomis, this, true);

        // Index 1 holds the mode code and index 0 the maximum length, both defaulting to 0, which
        // means OPERARIOS with no length limit; the array is recycled right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalculadoraLoomis);
        int mode = a.getInt(1, 0);
        int maxLength = a.getInt(0, 0);
        a.recycle();

        this.mode = CalcMode.fromCode(mode);
        this.maxLength = maxLength;

        LinearLayout ly = findViewById(R.id.root);
        // The root is forced visible only when the flag is set; otherwise the visibility from the
        // layout file is kept.
        if( AppFlags.showLayout ) {
            ly.setVisibility(VISIBLE);
        }

        // Both start unset; the owner wires them in later through setDisplay and
        // setConfirmListener.
        display = null;
        confirmListener = null;
        findButtons();
        bindListeners();
        updateButtonsForMode();
    }

    private void bindListeners() {
        // One listener instance serves all keys and holds the typed text, so recreating it would
        // lose the input.
        keypad = new KeypadListener(this);
        button0.setOnClickListener(keypad);
        button00.setOnClickListener(keypad);
        button1.setOnClickListener(keypad);
        button2.setOnClickListener(keypad);
        button3.setOnClickListener(keypad);
        button4.setOnClickListener(keypad);
        button5.setOnClickListener(keypad);
        button6.setOnClickListener(keypad);
        button7.setOnClickListener(keypad);
        button8.setOnClickListener(keypad);
        button9.setOnClickListener(keypad);
        btnBackspace.setOnClickListener(keypad);
        btnBorrar.setOnClickListener(keypad);
        btnConfirmar.setOnClickListener(keypad);
        btnComa.setOnClickListener(keypad);
        btnBackspace2.setOnClickListener(keypad);
        // The checkbox also uses a click listener, so ticking it runs
        // KeypadListener.toggleNegative.
        checkBoxNegativo.setOnClickListener(keypad);
    }

    /**
     * Looks up every key by id and gives each the same pressed-state background and text colour
     * pair, except confirm, which gets the verde_loomis background and blanco text.
     */
    private void findButtons() {
        button0 = findViewById(R.id.btn0);
        button00 = findViewById(R.id.btn00);
        button1 = findViewById(R.id.btn1);
        button2 = findViewById(R.id.btn2);
        button3 = findViewById(R.id.btn3);
        button4 = findViewById(R.id.btn4);
        button5 = findViewById(R.id.btn5);
        button6 = findViewById(R.id.btn6);
        button7 = findViewById(R.id.btn7);
        button8 = findViewById(R.id.btn8);
        button9 = findViewById(R.id.btn9);
        btnBackspace = findViewById(R.id.btnBackspace);
        btnBorrar = findViewById(R.id.btnBorrar);
        btnConfirmar = findViewById(R.id.btnConfirmar);
        btnComa = findViewById(R.id.btnComa);
        btnBackspace2 = findViewById(R.id.btnBackspaceSecundario);
        checkBoxNegativo = findViewById(R.id.chkNegativo);

        button0.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button00.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button1.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button2.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button3.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button4.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button5.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button6.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button7.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button8.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        button9.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        btnBackspace.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        btnBorrar.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        btnConfirmar.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.verde_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        btnComa.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));
        // btnBackspace2 is an ImageButton, so it gets a background here but no text colour below;
        // the checkbox gets a text colour but no background.
        btnBackspace2.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(AppUtils.getColorValue(R.color.btn_calc_loomis), AppUtils.getColorValue(R.color.texto_calc_loomis), null, null));

        button0.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button00.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button1.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button2.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button3.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button4.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button5.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button6.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button7.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button8.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        button9.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        btnBackspace.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        btnBorrar.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        btnConfirmar.setTextColor(AppUtils.getColorValue(R.color.blanco));
        btnComa.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
        checkBoxNegativo.setTextColor(AppUtils.getColorValue(R.color.texto_calc_loomis));
    }

    /**
     * Sizes are given in dp and converted to pixels, and a width or height of 0 leaves that
     * dimension as it was. For example, resizeButtons(0, 60, 18) sets only the heights, to 60 dp,
     * and the text to 18 sp. Text size is applied even when letraSp is 0, and only to Button
     * instances, so the ImageButton gets a new size but no text size, and the checkbox is not in
     * the list.
     */
    public void resizeButtons(int anchoDp, int altoDp, float letraSp) {
        View[] arrayViews = { button1, button2, button3, button4, button5, button6, button7, button8, button9,
                                button0, button00, btnBackspace, btnBorrar, btnComa, btnConfirmar, btnBackspace2 };
        for( View v: arrayViews ) {
            // A key missing from the inflated layout gives null and is skipped.
            if( v == null )
                continue;
            if( anchoDp != 0 ) {
                v.getLayoutParams().width = ScreenUtils.dpToPx(anchoDp);
            }
            if( altoDp != 0 ) {
                v.getLayoutParams().height = ScreenUtils.dpToPx(altoDp);
            }
            if( v instanceof Button ) {
                Button b = (Button) v;
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, letraSp);
            }
        }
    }

    /**
     * Empties the display, then resets the stored text; when the negative box is checked, the
     * stored text restarts as "-" even though the display shows nothing.
     */
    public void clear() {
        display.setText("");
        keypad.resetInput();
    }

    /**
     * Same setup as the two-argument constructor; defStyleAttr is only passed to the superclass.
     */
    public CalculadoraLoomis(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns the raw typed text, which may hold a comma and a leading minus, such as "-12,5"; it
     * is not parsed.
     */
    public String getText() {
        return keypad.getInput();
    }

    /**
     * Re-fetches and restyles the keys only; listeners are not bound again and the mode is not
     * applied again, so in OPERARIOS the 00 key's fingerprint background is replaced by the plain
     * one.
     */
    public void reloadViews() {
        findButtons();
    }

    public void setOnValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setDisplay(TextView display) {
        this.display = display;
    }

    /**
     * True only for a zero-length string; a lone "-" left by a checked negative box counts as not
     * empty.
     */
    public boolean isEmpty2() {
        return keypad.getInput().isEmpty();
    }
}
