/*
 * Dialog that builds a count of units per denomination, keyed by denomination value in hundredths
 * (1 to 50000), and hands it back through DenominacionesCallback. onCreate inflates, binds and
 * sizes the window, fills every row from the working copy, then, in Loomis mode, reworks the
 * layout for full screen. Tapping a denomination image stores a quantity taken from the active
 * input (CalculatorView or CalculadoraLoomis) and refreshes that row and the total. OK returns the
 * edited map with flag false, cancel returns the map given at construction with flag true, and
 * both dismiss. AppFlags.loomisMode is read at each call and picks the input, total view and
 * styling.
 */
package com.bratatix.tpvand2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui2.DenominacionesCallback;
import cash.CashTotals;
import app.model.ConstantTable;
import app.ui3.DrawableFactory;
import app.migration.ThemeApplier;
import app.migration.ViewStyler2;
import app.ui.ScreenUtils;
import app.ui.ViewUtils;
import app.util.MapUtils;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DimensionType;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.components.CalculadoraLoomis;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.views.CalculatorView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CierreCajonDenominacionesDialog extends Dialog {
    Context context;
    /**
     * Map given to the constructor, or a new empty map when that was null; the dialog never writes
     * to it and returns it on cancel.
     */
    Map<Integer,Long> originalAmounts;
    /**
     * Working copy edited by denomination taps; the clean button replaces it with a new empty map,
     * and OK hands this instance to the callback.
     */
    Map<Integer,Long> amounts;
    /**
     * May be null; both OK and cancel check before calling it.
     */
    DenominacionesCallback callback;

    @BindView(R.id.calculator)
    CalculatorView calculator;

    @BindView(R.id.calculatorLabel)
    TextView calculatorLabel;

    @BindView(R.id.totalLabel)
    TextView totalLabel;

    @BindView(R.id.okButton)
    Button okButton;

    @BindView(R.id.cancelButton)
    Button cancelButton;

    @BindView(R.id.cleanButton)
    Button cleanButton;

    /**
     * Each of the 15 denominations has a money label, a quantity label and a tappable image;
     * denominationOf, moneyLabelFor and qtyLabelFor map between these views and the denomination
     * value.
     */
    @BindView(R.id.euro1MoneyLabel)
    TextView euro1MoneyLabel;

    @BindView(R.id.euro1QtyLabel)
    TextView euro1QtyLabel;

    @BindView(R.id.euro1Image)
    ImageView euro1Image;

    @BindView(R.id.euro2MoneyLabel)
    TextView euro2MoneyLabel;

    @BindView(R.id.euro2QtyLabel)
    TextView euro2QtyLabel;

    @BindView(R.id.euro2Image)
    ImageView euro2Image;

    @BindView(R.id.euro5MoneyLabel)
    TextView euro5MoneyLabel;

    @BindView(R.id.euro5QtyLabel)
    TextView euro5QtyLabel;

    @BindView(R.id.euro5Image)
    ImageView euro5Image;

    @BindView(R.id.euro10MoneyLabel)
    TextView euro10MoneyLabel;

    @BindView(R.id.euro10QtyLabel)
    TextView euro10QtyLabel;

    @BindView(R.id.euro10Image)
    ImageView euro10Image;

    @BindView(R.id.euro20MoneyLabel)
    TextView euro20MoneyLabel;

    @BindView(R.id.euro20QtyLabel)
    TextView euro20QtyLabel;

    @BindView(R.id.euro20Image)
    ImageView euro20Image;

    @BindView(R.id.euro50MoneyLabel)
    TextView euro50MoneyLabel;

    @BindView(R.id.euro50QtyLabel)
    TextView euro50QtyLabel;

    @BindView(R.id.euro50Image)
    ImageView euro50Image;

    @BindView(R.id.euro100MoneyLabel)
    TextView euro100MoneyLabel;

    @BindView(R.id.euro100QtyLabel)
    TextView euro100QtyLabel;

    @BindView(R.id.euro100Image)
    ImageView euro100Image;

    @BindView(R.id.euro200MoneyLabel)
    TextView euro200MoneyLabel;

    @BindView(R.id.euro200QtyLabel)
    TextView euro200QtyLabel;

    @BindView(R.id.euro200Image)
    ImageView euro200Image;

    @BindView(R.id.euro500MoneyLabel)
    TextView euro500MoneyLabel;

    @BindView(R.id.euro500QtyLabel)
    TextView euro500QtyLabel;
    
    @BindView(R.id.euro500Image)
    ImageView euro500Image;


    @BindView(R.id.euro1000MoneyLabel)
    TextView euro1000MoneyLabel;

    @BindView(R.id.euro1000QtyLabel)
    TextView euro1000QtyLabel;

    @BindView(R.id.euro1000Image)
    ImageView euro1000Image;

    @BindView(R.id.euro2000MoneyLabel)
    TextView euro2000MoneyLabel;

    @BindView(R.id.euro2000QtyLabel)
    TextView euro2000QtyLabel;

    @BindView(R.id.euro2000Image)
    ImageView euro2000Image;

    @BindView(R.id.euro5000MoneyLabel)
    TextView euro5000MoneyLabel;

    @BindView(R.id.euro5000QtyLabel)
    TextView euro5000QtyLabel;

    @BindView(R.id.euro5000Image)
    ImageView euro5000Image;

    @BindView(R.id.euro10000MoneyLabel)
    TextView euro10000MoneyLabel;

    @BindView(R.id.euro10000QtyLabel)
    TextView euro10000QtyLabel;

    @BindView(R.id.euro10000Image)
    ImageView euro10000Image;

    @BindView(R.id.euro20000MoneyLabel)
    TextView euro20000MoneyLabel;

    @BindView(R.id.euro20000QtyLabel)
    TextView euro20000QtyLabel;

    @BindView(R.id.euro20000Image)
    ImageView euro20000Image;

    @BindView(R.id.euro50000MoneyLabel)
    TextView euro50000MoneyLabel;

    @BindView(R.id.euro50000QtyLabel)
    TextView euro50000QtyLabel;

    @BindView(R.id.euro50000Image)
    ImageView euro50000Image;

    /**
     * Input used instead of calculator when loomisMode is set; setupLoomisLayout leaves its
     * display pointed at textmulti.
     */
    @BindView(R.id.calc_loomis)
    CalculadoraLoomis calculadoraLoomis;
    /**
     * In Loomis mode refreshTotal writes the total here, without the "TOTAL:" prefix used for
     * totalLabel.
     */
    @BindView(R.id.textclave)
    TextView textclave;
    /**
     * In Loomis mode this text is read by onEuroImageClick as the quantity for the tapped
     * denomination.
     */
    @BindView(R.id.textmulti)
    TextView textmulti;

    /**
     * Null amounts become an empty map, so originalAmounts is never null; the working map is a
     * separate HashMap, so taps never change the map the caller passed in.
     */
    public CierreCajonDenominacionesDialog(Context context, Map<Integer,Long> amounts, DenominacionesCallback callback) {
        super(context);
        this.context = context;
        if (amounts == null) {
            amounts = new HashMap<>();
        }
        this.originalAmounts = amounts;
        this.amounts = new HashMap<>(amounts);
        this.callback = callback;
    }

    /**
     * Only called inside DrawableFactory.runWithColor in setupLoomisLayout, after which the clean
     * button keeps this background.
     */
    private void resetCleanButton()
    {
        cleanButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                AppUtils.getColorValue(R.color.azul_loomis),Color.WHITE,null,null));
    }

    /**
     * Returns at once unless loomisMode is set. onCreate calls it last, after initViews and
     * refreshAll, so the sizes, visibilities and button colors set here win over those set in
     * initViews.
     */
    private void setupLoomisLayout()
    {
        if (!AppFlags.loomisMode) return;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        LinearLayout rootView = findViewById(R.id.root);

        LinearLayout denominationsLayout = findViewById(R.id.denominationsLayout);
        LinearLayout denominationsLayout2 = findViewById(R.id.denominationsLayout2);
        ViewGroup calculatorLayout = findViewById(R.id.layout_calc);
        LinearLayout ly_textclave = findViewById(R.id.ly_textclave);
        LinearLayout ly_textclave2 = findViewById(R.id.ly_textclave2);

        ViewGroup root = findViewById(android.R.id.content);
        // The window is sized from pendientes.screenWidth and screenHeight both through the layout
        // attributes and through setLayout, replacing the scaled size chosen in initViews.
        lp.height = pendientes.screenHeight;
        lp.width = pendientes.screenWidth;
        getWindow().setLayout(pendientes.screenWidth, pendientes.screenHeight);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        AppUtils.applyFontRecursively(getContext(),root);
        rootView.setPadding(0,0,0,0);
        denominationsLayout.setPadding(0,0,0,0);
        int padding = ScreenUtils.dpToPx(30.0);
        denominationsLayout2.setPadding(padding,padding,padding,padding);


        // Button sizes come from ScreenMetrics with factors 0.15, 0.08 and 0.005; one LayoutParams
        // instance with weight 1 is shared by all three buttons so they split the row evenly.
        int buttonWidth = ScreenMetrics.scaleRounded(0.15,DimensionType.DIM_ANCHO);
        int buttonHeight = ScreenMetrics.scaleRounded(0.08,DimensionType.DIM_ALTO);
        int buttonMargin = ScreenMetrics.scaleRounded(0.005,DimensionType.DIM_ANCHO);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth,buttonHeight,1.0f);
        params.setMargins(buttonMargin,0,buttonMargin,0);
        cleanButton.setLayoutParams(params);
        cancelButton.setLayoutParams(params);
        okButton.setLayoutParams(params);
        // In Loomis mode the plain calculator is hidden; quantities come from calculadoraLoomis
        // instead.
        calculator.setVisibility(View.GONE);


        // The display is pointed at totalLabel while reloadViews runs and is switched to textmulti
        // only at the end of this method, so textmulti is the display once setup finishes.
        calculadoraLoomis.setDisplay(totalLabel);
        calculadoraLoomis.reloadViews();

        // The non-Loomis total, typed-input echo and calculator area are hidden; textclave and
        // textmulti take over those roles.
        totalLabel.setVisibility(View.GONE);
        calculatorLabel.setVisibility(View.GONE);
        calculatorLayout.setVisibility(View.GONE);
        ly_textclave.setVisibility(View.VISIBLE);
        textclave.setBackgroundColor(AppUtils.getColorValue(R.color.btn_calc_loomis));
        textmulti.setBackgroundColor(AppUtils.getColorValue(R.color.btn_calc_loomis));
        // Neither text view takes focus; their text is set by refreshTotal and by the Loomis
        // calculator display.
        textclave.setFocusable(false);
        textmulti.setFocusable(false);
        textclave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textmulti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ly_textclave2.getLayoutParams().width = ScreenUtils.dpToPx(450.0);
        ly_textclave2.setBackgroundColor( AppUtils.getColorValue(R.color.btn_calc_loomis));

        // These backgrounds and the white text replace the black-text colors applied to the same
        // three buttons at the end of initViews.
        DrawableFactory.runWithColor(AppUtils.getColorValue(R.color.azul_claro_loomis), ()->{
            resetCleanButton();
        });
        cancelButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                AppUtils.getColorValue(R.color.rojo_loomis),Color.WHITE,null,null));
        okButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                AppUtils.getColorValue(R.color.verde_loomis),Color.WHITE,null,null));
        okButton.setTextColor(AppUtils.getColorValue(R.color.blanco));
        cancelButton.setTextColor(AppUtils.getColorValue(R.color.blanco));
        cleanButton.setTextColor(AppUtils.getColorValue(R.color.blanco));
        calculadoraLoomis.setDisplay(textmulti);
    }


    /**
     * Compares by identity against the bound images and returns -1 for any other view.
     */
    private int denominationOf(View anchor) {
        if (anchor == euro1Image) return 1;
        if (anchor == euro2Image) return 2;
        if (anchor == euro5Image) return 5;
        if (anchor == euro10Image) return 10;
        if (anchor == euro20Image) return 20;
        if (anchor == euro50Image) return 50;
        if (anchor == euro100Image) return 100;
        if (anchor == euro200Image) return 200;
        if (anchor == euro500Image) return 500;
        if (anchor == euro1000Image) return 1000;
        if (anchor == euro2000Image) return 2000;
        if (anchor == euro5000Image) return 5000;
        if (anchor == euro10000Image) return 10000;
        if (anchor == euro20000Image) return 20000;
        if (anchor == euro50000Image) return 50000;
        return -1;
    }

    /**
     * Returns null for a value outside the 15 denominations; updateRow then leaves the screen
     * untouched.
     */
    private TextView moneyLabelFor(int denomination) {
        if (denomination == 1) return euro1MoneyLabel;
        if (denomination == 2) return euro2MoneyLabel;
        if (denomination == 5) return euro5MoneyLabel;
        if (denomination == 10) return euro10MoneyLabel;
        if (denomination == 20) return euro20MoneyLabel;
        if (denomination == 50) return euro50MoneyLabel;
        if (denomination == 100) return euro100MoneyLabel;
        if (denomination == 200) return euro200MoneyLabel;
        if (denomination == 500) return euro500MoneyLabel;
        if (denomination == 1000) return euro1000MoneyLabel;
        if (denomination == 2000) return euro2000MoneyLabel;
        if (denomination == 5000) return euro5000MoneyLabel;
        if (denomination == 10000) return euro10000MoneyLabel;
        if (denomination == 20000) return euro20000MoneyLabel;
        if (denomination == 50000) return euro50000MoneyLabel;
        return null;
    }

    private TextView qtyLabelFor(int denomination) {
        if (denomination == 1) return euro1QtyLabel;
        if (denomination == 2) return euro2QtyLabel;
        if (denomination == 5) return euro5QtyLabel;
        if (denomination == 10) return euro10QtyLabel;
        if (denomination == 20) return euro20QtyLabel;
        if (denomination == 50) return euro50QtyLabel;
        if (denomination == 100) return euro100QtyLabel;
        if (denomination == 200) return euro200QtyLabel;
        if (denomination == 500) return euro500QtyLabel;
        if (denomination == 1000) return euro1000QtyLabel;
        if (denomination == 2000) return euro2000QtyLabel;
        if (denomination == 5000) return euro5000QtyLabel;
        if (denomination == 10000) return euro10000QtyLabel;
        if (denomination == 20000) return euro20000QtyLabel;
        if (denomination == 50000) return euro50000QtyLabel;
        return null;
    }

    /**
     * Must run before anything that touches bound fields: the layout is inflated and
     * ButterKnife.bind is called before any view field is used.
     */
    private void initViews() {
        setContentView(R.layout.dialog_cierre_cajon_denominaciones);
        boolean loomis = AppFlags.loomisMode;
        if (!loomis) {
            ThemeApplier.styleDialog(this);
        }
        if (loomis) ViewStyler2.styleDialog(this);
        // The back key and outside touches do not close the dialog, so it only ends through OK or
        // cancel, both of which report to the callback.
        setCancelable(false);
        ButterKnife.bind(this);

        // Landscape uses a 16:9 window at full scale when the width is under 1000dp or Loomis mode
        // is on, otherwise at 0.85; for example 1280dp without Loomis gives 0.85, 960dp gives 1.0.
        // Any other orientation hides the calculator and uses 9:16.
        if(ScreenUtils.isLandscape()){
            if(ScreenUtils.isPortrait() || ScreenUtils.getScreenWidthDp() < 1000 || loomis) {
                ViewUtils.setDialogScaledSize(this, 16, 9, 1.0);
            }else{
                ViewUtils.setDialogScaledSize(this, 16, 9, 0.85);
            }
        }
        else{
            calculator.setVisibility(View.GONE);
            ViewUtils.setDialogScaledSize(this, 9, 16, 1.0);
        }

        // Quantities are whole counts, so decimals are disabled; every change echoes the typed
        // text into calculatorLabel through refreshInput.
        calculator.setDecimalsEnabled(false);
        calculator.setOnChangeListener(calculator-> onCalculatorChanged(calculator));
        // Button type 10 gives all three buttons flat backgrounds in the shared button color with
        // the main text color.
        if(ConstantTable.buttonType.getIntValue() == 10) {
            cleanButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    pendientes.buttonBackgroundColor, ConstantTable.mainTextColor.getInteger(), null, null));
            cancelButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    pendientes.buttonBackgroundColor,ConstantTable.mainTextColor.getInteger(), null, null));
            okButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    pendientes.buttonBackgroundColor, ConstantTable.mainTextColor.getInteger(), null, null));
        }
        // Reads whichever input the mode selects, so both calculator views must already be bound.
        refreshInput();
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        // The first child of the content frame is the inflated dialog layout, which gets the main
        // color when Loomis mode is off.
        root = (ViewGroup) root.getChildAt(0);
        if (!loomis) {
            AppUtils.setGroupEnabledColor(root, true,ConstantTable.mainColor.getInteger());
        }
        if (loomis) {
            cleanButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    getContext().getResources().getColor(R.color.btn_calc_loomis),getContext().getResources().getColor(R.color.negro), null, null));
            cancelButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    getContext().getResources().getColor(R.color.rojo_loomis),getContext().getResources().getColor(R.color.negro), null, null));
            okButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    getContext().getResources().getColor(R.color.verde_loomis),getContext().getResources().getColor(R.color.negro), null, null));
            cleanButton.setTextColor(getContext().getResources().getColor(R.color.negro ));
            cancelButton.setTextColor(getContext().getResources().getColor(R.color.negro));
            okButton.setTextColor(getContext().getResources().getColor(R.color.negro));
        }
    }

    /**
     * Copies only when given a map other than the working one, so a caller's map is never kept;
     * onCreate and the clean button pass the working map itself. Every denomination is redrawn,
     * missing keys showing as 0, then the total.
     */
    private void refreshAll(Map<Integer, Long> amounts) {
        if (amounts != this.amounts) {
            this.amounts = new HashMap<>(amounts);
        }
        int[] den = {1,2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000};
        for (int d : den) {
            Long q = amounts.get(d);
            if (q != null) {
                updateRow(d, q);
            } else {
                updateRow(d, 0);
            }
        }
        refreshTotal();
    }

    /**
     * Quantity is shown as an integer and money as denomination times quantity over 100 with two
     * decimals in the default locale; for example 500 and 3 show "3" and "15.00".
     */
    private void updateRow(int denomination, long quantity) {
        TextView qlbl = qtyLabelFor(denomination);
        TextView mlbl = moneyLabelFor(denomination);
        if (qlbl == null || mlbl == null) return;
        qlbl.setText(String.format(Locale.getDefault(), "%d", quantity));
        double money = (double) denomination * (double) quantity / 100.0;
        mlbl.setText(String.format(Locale.getDefault(), "%.2f", money));
    }


    /**
     * Echoes the active input's text, or clears the echo when the input is empty.
     */
    public void refreshInput() {
        if(AppFlags.loomisMode) {
            if(calculadoraLoomis.isEmpty2()) {
                textmulti.setText("");
            }
            else {
                textmulti.setText(calculadoraLoomis.getText());
            }
        }
        else {
            if (calculator.isEmpty()) {
                calculatorLabel.setText("");
            } else {
                calculatorLabel.setText(calculator.getText());
            }
        }
    }

    /**
     * Sum is in hundredths and shown with two decimals; for example 2550 shows "25.50" in Loomis
     * mode and "TOTAL: 25.50" otherwise.
     */
    public void refreshTotal() {
        long total = CashTotals.sum(amounts);
        if(AppFlags.loomisMode){
            textclave.setText(String.format(Locale.getDefault(), "%.2f", total/100.0));
        }
        else {
            totalLabel.setText(String.format(Locale.getDefault(), "TOTAL: %.2f", total / 100.0));
        }
    }

    // The quantity comes from the typed text in Loomis mode, otherwise from the
    // calculator value, or one more unit when the calculator is empty.
    @OnClick({R.id.euro1Image, R.id.euro2Image, R.id.euro5Image, R.id.euro10Image, R.id.euro20Image,
            R.id.euro50Image, R.id.euro100Image, R.id.euro200Image, R.id.euro500Image, R.id.euro1000Image,
            R.id.euro2000Image, R.id.euro5000Image, R.id.euro10000Image, R.id.euro20000Image, R.id.euro50000Image})
    void onEuroImageClick(View view) {
        int denomination = denominationOf(view);
        long qty;
        boolean loomisMode = AppFlags.loomisMode;
        if(loomisMode){
            // The parsed number replaces the stored count rather than adding to it, with 0 as the
            // fallback value.
            qty = ParseUtils2.parseIntLenient(textmulti.getText().toString(),0);
        }
        else if (!calculator.isEmpty()) {
            // A typed value also replaces the count; rounding turns any fractional value into a
            // whole count.
            qty = Math.round(calculator.getValue());
        } else {
            // An empty calculator means one more unit; a denomination not yet in the map counts as
            // 0, so the first tap stores 1 and a stored 3 becomes 4.
            qty = MapUtils.getOrDefault(amounts,denomination,0L) + 1;
        }
        amounts.put(denomination, qty);
        updateRow(denomination, qty);
        refreshTotal();
        // Clearing the input after each tap means that, outside Loomis mode, the next tap without
        // typing increments instead of repeating the last value.
        if(loomisMode) calculadoraLoomis.clear();
        else calculator.clear();
    }

    @OnClick(R.id.okButton)
    void onOkButtonClick() {
        // The callback receives the working map instance itself, with false as its first argument.
        if (callback != null) callback.onResult(false, amounts);
        dismiss();
    }

    @OnClick(R.id.cleanButton)
    void onCleanButtonClick() {
        // A new empty map; refreshAll then sees the same instance and redraws every row as 0
        // without copying.
        amounts = new HashMap<>();
        refreshAll(amounts);
        if(AppFlags.loomisMode) calculadoraLoomis.clear();
        else calculator.clear();
    }

    @OnClick(R.id.cancelButton)
    void onCancelButtonClick() {
        // Edits are discarded: the callback gets the map from construction with true as its first
        // argument.
        if (callback != null) callback.onResult(true, originalAmounts);
        dismiss();
    }

    /**
     * Registered as the CalculatorView change listener in initViews; it only refreshes the
     * typed-input echo.
     */
    private void onCalculatorChanged(CalculatorView calc)
    {
        refreshInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this precedes initViews,
        // which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        // Rows are filled after binding and before setupLoomisLayout, so Loomis mode's hiding of
        // totalLabel happens after the total has been written there.
        refreshAll(this.amounts);
        setupLoomisLayout();
    }
}
