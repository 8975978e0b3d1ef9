/*
 * Runs a dialog that records a payment or a charge for a supplier or client. A calculator edits
 * either the amount or the cash delivered, the change is shown as their difference, and a grid of
 * payment-method buttons hands the result to a PaymentListener. Setters store values in plain
 * fields and only touch views once rootView exists, so onCreateView calls refreshViews to push
 * everything stored by newInstance or by earlier setters into the layout. Calculator input flows
 * through commitCalculatorInput into amountValue or deliveredValue, and updateAmountTexts redraws
 * the figures. A method button goes through chargeMethod to notifyPayment; the host may then call
 * payPartial to lower the pending amount, and both cancel and a fully covered amount end in
 * finishCancel.
 */
package com.bratatix.tpvand2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.clientes;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.proveedores;
import com.bratatix.tpvand2.views.CalculatorView;

import app.migration.ThemeApplier;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.model.Client;
import app.model.ConceptoPago;
import app.model.ScreenButton;
import app.model.ConstantTable;
import app.model.PaymentMethod;
import app.billing.PaymentMethodType;
import app.util.ParseUtils2;
import app.ui.ScreenUtils;
import app.ui.ToastUtils;
import app.ui.AlertDialogUtils;
import app.migration.DeviceFeatures;
import app.common.FirstNonNull;
import app.payment.OperationMode;
import app.payment.PaymentListener;

public class AnotarPagoCobroFragment extends DialogFragment {
    View rootView;
    @BindView(R.id.headerText)
    TextView headerText;
    @BindView(R.id.conceptoEdit)
    EditText conceptoEdit;
    @BindView(R.id.calculator)
    CalculatorView calculator;
    @BindView(R.id.importeLabel)
    TextView importeLabel;
    @BindView(R.id.importeText)
    TextView importeText;
    @BindView(R.id.entregaLabel)
    TextView entregaLabel;
    @BindView(R.id.entregaText)
    TextView entregaText;
    @BindView(R.id.cambioLabel)
    TextView cambioLabel;
    @BindView(R.id.cambioText)
    TextView cambioText;
    @BindView(R.id.formasCobroColumnHolder)
    ViewGroup formasCobroColumnHolder;
    @BindView(R.id.formasCobroScroll)
    ScrollView formasCobroScroll;
    @BindView(R.id.calculatorModeSwitchButton)
    Button calculatorModeSwitchButton;
    @BindView(R.id.doNotPrintCheck)
    CheckBox doNotPrintCheck;
    @BindView(R.id.cancelButton)
    Button cancelButton;
    @BindView(R.id.conceptoSpinner)
    Spinner conceptoSpinner;
    @BindView(R.id.proveedorClienteButton)
    Button proveedorClienteButton;
    @BindView(R.id.proveedorClienteText)
    TextView proveedorClienteText;
    /**
     * Receives both the chosen payment and the cancel notice; while it is null, button clicks and
     * cancel only close or do nothing silently.
     */
    PaymentListener paymentListener = null;
    String header = "";
    String concept = "";
    List<PaymentMethod> paymentMethods = Collections.unmodifiableList(new ArrayList<>());
    List<ConceptoPago> concepts = Collections.unmodifiableList(new ArrayList<>());
    /**
     * When set, chargeMethod refuses a delivery below the amount and the calculator stays locked
     * in delivery mode.
     */
    boolean fullAmountRequired = false;
    /**
     * Blocks the supplier/client picker button, both by disabling it in refreshViews and by the
     * early return in onProveedorClick.
     */
    boolean partyLocked = false;
    /**
     * Amount and delivery are kept as calculator text, not numbers, so the field being edited can
     * show the raw input; getters parse them on demand.
     */
    String amountValue = "0";
    String deliveredValue = "0";
    /**
     * True while the calculator edits the amount, false while it edits the delivered cash.
     */
    boolean importeMode = true;
    /**
     * Set once the calculator has produced input for the active field; while set, that field shows
     * the raw calculator text instead of the two-decimal format.
     */
    boolean calculatorDirty = false;
    /**
     * Records that a delivery was typed separately, which stops later amount edits from being
     * copied into deliveredValue.
     */
    boolean deliveryEntered = false;
    /**
     * Running sums of the partial payments made through the integrated card terminal and through
     * the automatic cash drawer; only payPartial adds to them and the cancel button reads them.
     */
    double cardTotal = 0;
    double cashDrawerTotal = 0;
    String partyName;
    int partyId;
    OperationMode mode;

    /**
     * Time of the last click in milliseconds, rejected clicks included, used by isClickAllowed.
     */
    private long lastClickTime;

    /**
     * Uses the default locale's symbols, so the decimal separator can be a comma.
     */
    private static final DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Deprecated
    public AnotarPagoCobroFragment() {
        // Hides the dialog title; newInstance builds through this constructor and then fills mode,
        // party, methods and concepts.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Called by the calculator listener on each change and copies the calculator text into
     * whichever value is active.
     */
    final void commitCalculatorInput() {
        calculatorDirty = true;
        if (importeMode) {
            amountValue = calculator.getText();
            // Until a delivery has been typed, the delivery mirrors the amount so the change shows
            // 0.00.
            if (!deliveryEntered)
                deliveredValue = calculator.getText();
        } else {
            // Typing 0 in delivery mode counts as no delivery: deliveredValue falls back to the
            // amount and dirty is cleared so both fields show formatted money again.
            deliveryEntered = !calculator.getText().equals("0");
            if (deliveryEntered) {
                deliveredValue = calculator.getText();
            } else {
                deliveredValue = amountValue;
                calculatorDirty = false;
            }
        }
        updateAmountTexts();
    }

    /**
     * Handles a payment-method button and works out what to report. Example: amount 20 and
     * delivered 15 reports amount 15 and delivered 15, a partial payment; delivered 50 reports
     * amount 20 and delivered 50.
     */
    final void chargeMethod(PaymentMethod buttonPaymentMethod) {
        if (!isClickAllowed()) {
            return;
        }
        double amount, delivered;

        // A zero amount makes the button do nothing, so no payment of 0 is ever reported.
        if (getAmountValue() == 0) return;

        amount = getAmountValue();
        delivered = getDeliveredValue();

        if (fullAmountRequired && delivered < amount) {
            ToastUtils.showToast("Debe entregar el importe completo.");
            return;
        }

        if (delivered < amount) {
            notifyPayment(buttonPaymentMethod, delivered, delivered);
        } else {
            notifyPayment(buttonPaymentMethod, amount, delivered);
        }
    }

    /**
     * Pushes every stored field into the views; onCreateView relies on it for values set before
     * the view existed.
     */
    private void refreshViews() {
        if (rootView == null) return;
        headerText.setText(header);
        conceptoEdit.setText(concept);
        proveedorClienteText.setText(partyName);
        proveedorClienteButton.setEnabled(!partyLocked);

        updatePartyLabel();
        updateConceptSpinner();
        rebuildPaymentButtons();
        updateModeStyle();
        updateAmountTexts();
    }

    /**
     * Paints the active field green and the switch button green with IMPORTE or blue with ENTREGA;
     * the change row always keeps the theme colour.
     */
    private void updateModeStyle() {
        if (rootView == null) return;

        if (importeMode) {
            calculatorModeSwitchButton.setBackgroundResource(R.drawable.est_boton_circulo_verde);
            calculatorModeSwitchButton.setText("IMPORTE");
            calculatorModeSwitchButton.setTextColor(Color.WHITE);
            importeLabel.setBackgroundColor(Color.GREEN);
            importeText.setBackgroundColor(Color.GREEN);
            importeLabel.setTextColor(Color.BLACK);
            importeText.setTextColor(Color.BLACK);
            entregaLabel.setBackgroundColor(Color.TRANSPARENT);
            entregaText.setBackgroundColor(Color.TRANSPARENT);
            entregaLabel.setTextColor(ThemeApplier.getPrimaryTextColor());
            entregaText.setTextColor(ThemeApplier.getPrimaryTextColor());
        } else {
            calculatorModeSwitchButton.setBackgroundResource(R.drawable.est_boton_circulo_azul);
            calculatorModeSwitchButton.setText("ENTREGA");
            calculatorModeSwitchButton.setTextColor(Color.WHITE);
            entregaLabel.setBackgroundColor(Color.GREEN);
            entregaText.setBackgroundColor(Color.GREEN);
            entregaLabel.setTextColor(Color.BLACK);
            entregaText.setTextColor(Color.BLACK);
            importeLabel.setBackgroundColor(Color.TRANSPARENT);
            importeText.setBackgroundColor(Color.TRANSPARENT);
            importeLabel.setTextColor(ThemeApplier.getPrimaryTextColor());
            importeText.setTextColor(ThemeApplier.getPrimaryTextColor());
        }
        cambioLabel.setBackgroundColor(Color.TRANSPARENT);
        cambioText.setBackgroundColor(Color.TRANSPARENT);
        cambioLabel.setTextColor(ThemeApplier.getPrimaryTextColor());
        cambioText.setTextColor(ThemeApplier.getPrimaryTextColor());
    }

    /**
     * The active field shows the raw input while dirty, every other figure is formatted. Example:
     * deliveredValue "50" and amountValue "20" give a change of 30.00; a short delivery gives a
     * negative change.
     */
    private void updateAmountTexts() {
        if (rootView == null) return;

        if (importeMode && calculatorDirty) {
            importeText.setText(CalculatorView.formatInput(amountValue));
        } else {
            importeText.setText(moneyFormat.format(ParseUtils2.parseDoubleOrNull(amountValue)));
        }
        if (!importeMode && calculatorDirty) {
            entregaText.setText(CalculatorView.formatInput(deliveredValue));
        } else {
            entregaText.setText(moneyFormat.format(ParseUtils2.parseDoubleOrNull(deliveredValue)));
        }
        cambioText.setText(moneyFormat.format(ParseUtils2.parseDoubleOrNull(deliveredValue) - ParseUtils2.parseDoubleOrNull(amountValue)));
    }

    private void updateConceptSpinner() {
        if (rootView == null) return;

        // The listener is detached while the adapter is refilled so that reloading items cannot
        // fire onConceptoSelected, then put back.
        AdapterView.OnItemSelectedListener listener = conceptoSpinner.getOnItemSelectedListener();
        conceptoSpinner.setOnItemSelectedListener(null);

        ArrayAdapter<String> adapter = (ArrayAdapter<String>) conceptoSpinner.getAdapter();
        if (adapter == null) {
            adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Index 0 is always a blank entry, so item i+1 of the spinner is concepts.get(i) and
            // selecting the blank does nothing.
            adapter.add("");
            conceptoSpinner.setAdapter(adapter);
            conceptoSpinner.setSelection(0, false);
        }
        adapter.clear();
        adapter.add("");
        for (ConceptoPago c : concepts) {
            adapter.add(c.getName());
        }
        adapter.notifyDataSetChanged();

        conceptoSpinner.setOnItemSelectedListener(listener);
    }

    /**
     * Empties every column and refills them with buttons for the available methods, then sizes
     * them.
     */
    private void rebuildPaymentButtons() {
        if (rootView == null) return;

        // Assumes the holder has at least one column child, since the column index below is
        // computed modulo this count.
        int cols = formasCobroColumnHolder.getChildCount();

        for (int i = 0; i < cols; i++) {
            ((ViewGroup) formasCobroColumnHolder.getChildAt(i)).removeAllViews();
        }

        int count = 0;
        for (int i = 0; i < paymentMethods.size(); i++) {
            PaymentMethod pm = paymentMethods.get(i);
            // Each listed method is expected to have an entry in paymentButtonStyles, as
            // isMethodAvailable reads it directly.
            ScreenButton style = pendientes.paymentButtonStyles.get(pm);
            if (!isMethodAvailable(pm, style)) continue;
            // Buttons are dealt round-robin. Example: 3 columns and 5 available methods put
            // methods 0 and 3 in column 0, 1 and 4 in column 1, and 2 in column 2.
            int col = count % cols;

            ViewGroup columnLayout = (ViewGroup) formasCobroColumnHolder.getChildAt(col);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View layout = inflater.inflate(R.layout.layout_anotar_pago_cobro_forma_cobro_button, columnLayout, false);
            // This local rootView is the inflated button's root and shadows the fragment's field
            // inside the loop.
            View rootView = layout.findViewById(R.id.root);
            Button btn = rootView.findViewById(R.id.button);
            ThemeApplier.apply(rootView);
            ViewUtils.setBottomMargin(btn, ScreenUtils.dpToPx(5.0));
            // The tag carries the method so resizeButtons can look up its style later.
            btn.setTag(pm);
            btn.setText(pm.getName());
            btn.setOnClickListener(v -> chargeMethod(pm));
            columnLayout.addView(rootView);

            count++;

        }
        resizeButtons();
    }

    private void updatePartyLabel() {
        if (rootView == null) return;

        if (mode == OperationMode.MODO_PAGO) {
            proveedorClienteButton.setText("Proveedor");
        } else {
            proveedorClienteButton.setText("Cliente");
        }
    }

    /**
     * Can be called before the view exists; the name is then applied by refreshViews.
     */
    public void setParty(int id, String name) {
        partyId = id;
        partyName = name;
        if (proveedorClienteText != null)
            proveedorClienteText.setText(name);
    }

    private void notifyPayment(PaymentMethod method, double amount, double delivered) {
        if (paymentListener != null) {
            // The receipt-print flag is the inverse of the do-not-print box.
            paymentListener.onPaymentSelected(method, partyId, getConcept(), amount, delivered, !doNotPrintCheck.isChecked());
        }
    }

    /**
     * Safe to call before the view exists, since updatePartyLabel returns early without it.
     */
    public void setMode(OperationMode mode) {
        this.mode = mode;
        updatePartyLabel();
    }

    // Keeps cash, cash drawer and card terminal methods; the integrated card terminal is left out when paying.
    private static List<PaymentMethod> filterPaymentMethods(OperationMode mode, List<PaymentMethod> allMethods) {
        List<PaymentMethod> allowed = new ArrayList<>();
        for (PaymentMethod pm : allMethods) {
            // This skip must come before the type test, otherwise an integrated DORREVEX method
            // would pass the type test and be kept.
            if(mode.equals(OperationMode.MODO_PAGO) && pm.getType() == PaymentMethodType.DORREVEX && pm.isIntegrated() && pendientes.cardTerminalEnabled) {
                continue;
            }else if (pm.getType() == PaymentMethodType.EFECTIVO_CON_CAMBIO ||
                pm.getType() == PaymentMethodType.CAJON_AUTOMATICO ||
                pm.getType() == PaymentMethodType.DORREVEX) {
                allowed.add(pm);
            }
        }
        return allowed;
    }

    /**
     * Sizes the buttons from the scroll view's measured height, so if layout has not run yet it
     * reposts itself on the current thread's looper and retries.
     */
    final void resizeButtons() {
        if (formasCobroScroll.getMeasuredHeight() == 0) {
            new Handler().post(this::resizeButtons);
            return;
        }

        // Checking only the first column is enough because round-robin fills column 0 first, so an
        // empty column 0 means no buttons at all.
        if (((ViewGroup) formasCobroColumnHolder.getChildAt(0)).getChildCount() >= 1) {
            int baseHeight = ThemeApplier.getHeightScale();
            // Fits four rows with three 5dp gaps. Example: 500px measured, 10px padding top and
            // bottom and 5dp equal to 10px give 450, divided by 4 gives 112, capped at a base of
            // 100.
            int height = formasCobroScroll.getMeasuredHeight() - formasCobroColumnHolder.getPaddingTop() - formasCobroColumnHolder.getPaddingBottom() - ScreenUtils.dpToPx(5.0) * 3;
            height /= 4;
            if (height > baseHeight) height = baseHeight;
            Button button;
            PaymentMethod pm;
            ScreenButton style;
            for (int i = 0; i < formasCobroColumnHolder.getChildCount(); i++) {
                ViewGroup column = (ViewGroup) formasCobroColumnHolder.getChildAt(i);
                for (int j = 0; j < column.getChildCount(); j++) {
                    button = (Button) column.getChildAt(j).findViewById(R.id.button);
                    pm = (PaymentMethod) button.getTag();
                    style = pendientes.paymentButtonStyles.get(pm);
                    // A style height is added to the base scale. Example: height 100, base 100 and
                    // style height 20 give a minimum of 120px.
                    button.setMinHeight((int) (height / (double) baseHeight * (baseHeight + style.getHeight())));
                    button.setMinHeight((int) (height / (double) baseHeight * (baseHeight + style.getHeight())));
                }
            }
        }

        if (pendientes.useScreenRatio) {
        } else {
        }
    }

    /**
     * Defaults the party to the client with id 1, whatever the mode, and loads the filtered
     * methods and all concepts; the database lookups are why it declares SQLException.
     */
    public static AnotarPagoCobroFragment newInstance(OperationMode mode) throws SQLException {
        AnotarPagoCobroFragment f = new AnotarPagoCobroFragment();

        f.setMode(mode);
        f.setParty(1, Client.getById(1).getName());
        f.setPaymentMethods(filterPaymentMethods(mode, pendientes.paymentMethods));
        f.setConcepts(ConceptoPago.findAll());

        return f;
    }

    /**
     * Invitation-type, disabled and hidden methods get no button.
     */
    private boolean isMethodAvailable(PaymentMethod method, ScreenButton style) {
        if (method.getType() == PaymentMethodType.INVITACION) {
            return false;
        } else if (!method.isEnabled()) {
            return false;
        } else if (style.isHidden()) {
            return false;
        } else {
            return true;
        }
    }

    // Ignores a click that comes less than a second after the previous one.
    private boolean isClickAllowed() {
        // A rejected click still moves the timestamp, so steady tapping stays blocked. Example:
        // clicks at 0, 600 and 1200 ms let only the first through, because 600 + 1000 exceeds
        // 1200.
        if (lastClickTime + 1_000 > System.currentTimeMillis()) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_anotar_pago_cobro, container, false);
        // Views are bound against the inner root, and the field is set before refreshViews, which
        // checks it.
        this.rootView = fragmentView.findViewById(R.id.root);
        ButterKnife.bind(this, rootView);

        ThemeApplier.apply(rootView);

        // The dialog is scaled to the configured screen ratio at 80 percent, or to a 9:16 shape at
        // 90 percent otherwise.
        if (pendientes.useScreenRatio) {
            ViewUtils.setDialogScaledSize(getDialog(), pendientes.screenRatioWidth, pendientes.screenRatioHeight, 0.80);
        } else {
            ViewUtils.setDialogScaledSize(getDialog(), 9.0, 16.0, 0.90);
        }

        calculator.setListener(f -> commitCalculatorInput());

        // Runs before the size tweaks below, which then override sizes the theme may have applied.
        refreshViews();

        importeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize + 14);
        importeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize + 14);
        entregaLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize + 8);
        cambioLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize + 8);
        cambioText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize + 8);
        entregaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize + 8);

        doNotPrintCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontSubtitle));

        // Integer division widens the cancel button by a fifth. Example: a button width of 100
        // gives 120.
        LinearLayout.LayoutParams paramsIn = new LinearLayout.LayoutParams(
                (int) Math.round(ScreenMetrics.buttonWidth) + (int) Math.round(ScreenMetrics.buttonWidth) / 5,
                (int) Math.round(ScreenMetrics.rowHeight));

        paramsIn.setMargins(pendientes.buttonMargin, pendientes.buttonMargin, 0, 0);

        cancelButton.setLayoutParams(paramsIn);

        // The mode switch is a square a tenth larger than a row. Example: a row height of 60 gives
        // 66 by 66.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) Math.round(ScreenMetrics.rowHeight) + (int) Math.round(ScreenMetrics.rowHeight) / 10,
                (int) Math.round(ScreenMetrics.rowHeight) + (int) Math.round(ScreenMetrics.rowHeight) / 10);

        params.setMargins(pendientes.buttonMargin, pendientes.buttonMargin, pendientes.buttonMargin, pendientes.buttonMargin);

        calculatorModeSwitchButton.setLayoutParams(params);

        calculatorModeSwitchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize);

        formasCobroColumnHolder.setBackgroundColor(ConstantTable.secondaryColor.getColor());

        return fragmentView;
    }

    public void setConcept(String concept) {
        // Also refreshes the edit text, which fires onConceptoChanged and stores the same text
        // again.
        this.concept = FirstNonNull.of(new String[]{concept, ""});
        if (rootView != null)
            conceptoEdit.setText(this.concept);
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setConcepts(List<ConceptoPago> concepts) {
        // Wraps the caller's list as a read-only view; when the view exists the spinner is
        // refilled at once, otherwise refreshViews fills it later.
        this.concepts = Collections.unmodifiableList(concepts);
        updateConceptSpinner();
    }

    public void setDeliveredValue(double delivered) {
        // Stores Double.toString text. Example: 12.5 becomes "12.5".
        deliveredValue = Double.toString(delivered);
        updateAmountTexts();
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        // Buttons are built now if the view exists, otherwise by refreshViews in onCreateView.
        this.paymentMethods = Collections.unmodifiableList(paymentMethods);
        rebuildPaymentButtons();
    }

    public void setPartyLocked(boolean partyLocked) {
        // Only stored; the button state follows on the next refreshViews, and the click handler
        // checks the field itself.
        this.partyLocked = partyLocked;
    }

    public void setHeader(String header) {
        this.header = FirstNonNull.of(new String[]{header, ""});
        if (rootView != null)
            headerText.setText(this.header);
    }

    public void setFullAmountRequired(boolean fullAmountRequired) {
        this.fullAmountRequired = fullAmountRequired;
        // Forces delivery mode, and onCalculatorModeSwitch then refuses to leave it.
        if (fullAmountRequired) {
            importeMode = false;
        }
    }

    public void setAmountValue(double amount) {
        amountValue = Double.toString(amount);
        // In amount mode or when the full amount is required, the delivery follows the amount.
        // Example: 25 sets both to "25.0" and the change to 0.00.
        if (fullAmountRequired || importeMode) {
            setDeliveredValue(amount);
        }
        updateAmountTexts();
    }

    @OnClick(R.id.calculatorModeSwitchButton)
    void onCalculatorModeSwitch() {
        if (fullAmountRequired)
            return;
        // Clearing dirty and the calculator makes both fields show formatted money until new input
        // arrives.
        calculatorDirty = false;
        importeMode = !importeMode;
        calculator.clear(false);
        updateModeStyle();
        updateAmountTexts();
    }

    @OnClick(R.id.cancelButton)
    void onCancelButtonClick() {
        // With no money moved through the card terminal or the cash drawer the dialog closes at
        // once; otherwise the user must confirm after seeing the totals that would need to be
        // returned by hand.
        if (cardTotal == 0 && cashDrawerTotal == 0) {
            finishCancel();
        } else {
            // Picks the Spanish word for paid or charged according to the mode.
            String verb = mode == OperationMode.MODO_PAGO ? "pagado" : "cobrado";
            String message = "";

            if (cardTotal != 0) {
                message += String.format(Locale.getDefault(), "Ha %s con dat\u00e1fono: %.2f\n\n", verb, cardTotal);
            }

            if (cashDrawerTotal != 0) {
                message += String.format(Locale.getDefault(), "Ha %s con caj\u00f3n autom\u00e1tico: %.2f\n\n", verb, cashDrawerTotal);
            }

            message += "Si cancela deber\u00e1 devolver el dinero movido en dichas operaciones manualmente. \u00bfDesea continuar?";

            AlertDialogUtils.showConfirmThen(getContext(), message, this::onCancelConfirmed);
        }
    }

    @OnItemSelected(R.id.conceptoSpinner)
    void onConceptoSelected(int pos) {
        // Position 0 is the blank entry, which also arrives when the selection is reset below.
        if (pos == 0)
            return;
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) conceptoSpinner.getAdapter();
        setConcept(adapter.getItem(pos));
        // Resetting to the blank entry lets the same concept be picked again, since reselecting
        // the current position fires no event.
        conceptoSpinner.setSelection(0, false);
    }

    @OnTextChanged(R.id.conceptoEdit)
    void onConceptoChanged(CharSequence text) {
        // Keeps the field in step with typing, so getConcept returns what is in the box.
        concept = text.toString();
    }

    @OnClick(R.id.proveedorClienteButton)
    void onProveedorClick() {
        if (partyLocked)
            return;
        Intent intent;
        // Opens the supplier list in payment mode and the client list otherwise, in search mode;
        // the request codes 300 and 301 are matched in onActivityResult.
        if (mode == OperationMode.MODO_PAGO) {
            intent = new Intent(getContext(), proveedores.class);
            intent.putExtra("buscando", "S");
            startActivityForResult(intent, 300);
        } else {
            intent = new Intent(getContext(), clientes.class);
            intent.putExtra("buscando", "S");
            startActivityForResult(intent, 301);
        }

    }

    public double getDeliveredValue() {
        return ParseUtils2.parseDoubleOrNull(deliveredValue);
    }

    public double getAmountValue() {
        return ParseUtils2.parseDoubleOrNull(amountValue);
    }

    public String getConcept() {
        return concept;
    }

    /**
     * Lowers the pending amount after a partial payment of cuota. Example: amount 50 and cuota 20
     * leave "30.0" as both amount and delivery; a cuota of 50 or more closes the dialog through
     * finishCancel.
     */
    public void payPartial(PaymentMethod m, double cuota) {
        if (getAmountValue() - cuota <= 0) {
            finishCancel();
            return;
        }

        amountValue = Double.toString(getAmountValue() - cuota);
        deliveredValue = amountValue;
        calculator.clear(false);
        calculatorDirty = false;
        // Switches to delivery mode so the next calculator input is the cash for the remainder.
        importeMode = false;
        updateModeStyle();
        updateAmountTexts();

        // Card payments are counted only when charging through an integrated, enabled terminal;
        // cash-drawer payments count in either mode when the device has a drawer.
        if (mode == OperationMode.MODO_COBRO && (m.getType() == PaymentMethodType.DORREVEX && m.isIntegrated() && pendientes.cardTerminalEnabled)) {
            cardTotal += cuota;
        }else if(m.getType() == PaymentMethodType.CAJON_AUTOMATICO && m.isIntegrated() && DeviceFeatures.hasCashDrawer()) {
            cashDrawerTotal += cuota;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 300 || requestCode == 301) && resultCode == Activity.RESULT_OK) {
            // The picker returns the id as a string extra, which is parsed to int here.
            setParty(Integer.parseInt(data.getStringExtra("result")), data.getStringExtra("nombre"));
        }
    }

    private void finishCancel() {
        // Allowing state loss lets the dialog close even after its state was saved; the listener
        // is told afterwards.
        dismissAllowingStateLoss();
        if (paymentListener != null) paymentListener.onCancel();
    }

    /**
     * Lets the confirmation dialog run the same close path through a method reference.
     */
    private void onCancelConfirmed() {
        finishCancel();
    }
}
