package com.bratatix.tpvand2.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.views.CalculatorView;

/**
 * Binds the views of AnotarPagoCobroFragment and wires its click, selection and text handlers.
 */
public class AnotarPagoCobroFragment_ViewBinding implements Unbinder {
  private AnotarPagoCobroFragment target;

  private View conceptoEditView;

  private TextWatcher conceptoEditWatcher;

  private View calculatorModeSwitchButtonView;

  private View cancelButtonView;

  private View conceptoSpinnerView;

  private View proveedorClienteButtonView;

  public AnotarPagoCobroFragment_ViewBinding(final AnotarPagoCobroFragment target, View source) {
    this.target = target;

    View view;
    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.conceptoEdit, "field 'conceptoEdit' and method 'onConceptoChanged'");
    target.conceptoEdit = Utils.castView(view, R.id.conceptoEdit, "field 'conceptoEdit'", EditText.class);
    conceptoEditView = view;
    conceptoEditWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onConceptoChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(conceptoEditWatcher);
    target.calculator = Utils.findRequiredViewAsType(source, R.id.calculator, "field 'calculator'", CalculatorView.class);
    target.importeLabel = Utils.findRequiredViewAsType(source, R.id.importeLabel, "field 'importeLabel'", TextView.class);
    target.importeText = Utils.findRequiredViewAsType(source, R.id.importeText, "field 'importeText'", TextView.class);
    target.entregaLabel = Utils.findRequiredViewAsType(source, R.id.entregaLabel, "field 'entregaLabel'", TextView.class);
    target.entregaText = Utils.findRequiredViewAsType(source, R.id.entregaText, "field 'entregaText'", TextView.class);
    target.cambioLabel = Utils.findRequiredViewAsType(source, R.id.cambioLabel, "field 'cambioLabel'", TextView.class);
    target.cambioText = Utils.findRequiredViewAsType(source, R.id.cambioText, "field 'cambioText'", TextView.class);
    target.formasCobroColumnHolder = Utils.findRequiredViewAsType(source, R.id.formasCobroColumnHolder, "field 'formasCobroColumnHolder'", ViewGroup.class);
    target.formasCobroScroll = Utils.findRequiredViewAsType(source, R.id.formasCobroScroll, "field 'formasCobroScroll'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.calculatorModeSwitchButton, "field 'calculatorModeSwitchButton' and method 'onCalculatorModeSwitch'");
    target.calculatorModeSwitchButton = Utils.castView(view, R.id.calculatorModeSwitchButton, "field 'calculatorModeSwitchButton'", Button.class);
    calculatorModeSwitchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalculatorModeSwitch();
      }
    });
    target.doNotPrintCheck = Utils.findRequiredViewAsType(source, R.id.doNotPrintCheck, "field 'doNotPrintCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onCancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conceptoSpinner, "field 'conceptoSpinner' and method 'onConceptoSelected'");
    target.conceptoSpinner = Utils.castView(view, R.id.conceptoSpinner, "field 'conceptoSpinner'", Spinner.class);
    conceptoSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new ConceptoSelectedListener(this, target));
    view = Utils.findRequiredView(source, R.id.proveedorClienteButton, "field 'proveedorClienteButton' and method 'onProveedorClick'");
    target.proveedorClienteButton = Utils.castView(view, R.id.proveedorClienteButton, "field 'proveedorClienteButton'", Button.class);
    proveedorClienteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProveedorClick();
      }
    });
    target.proveedorClienteText = Utils.findRequiredViewAsType(source, R.id.proveedorClienteText, "field 'proveedorClienteText'", TextView.class);
  }

  @Override
  public void unbind() {
    AnotarPagoCobroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.conceptoEdit = null;
    target.calculator = null;
    target.importeLabel = null;
    target.importeText = null;
    target.entregaLabel = null;
    target.entregaText = null;
    target.cambioLabel = null;
    target.cambioText = null;
    target.formasCobroColumnHolder = null;
    target.formasCobroScroll = null;
    target.calculatorModeSwitchButton = null;
    target.doNotPrintCheck = null;
    target.cancelButton = null;
    target.conceptoSpinner = null;
    target.proveedorClienteButton = null;
    target.proveedorClienteText = null;

    ((TextView) conceptoEditView).removeTextChangedListener(conceptoEditWatcher);
    conceptoEditWatcher = null;
    conceptoEditView = null;
    calculatorModeSwitchButtonView.setOnClickListener(null);
    calculatorModeSwitchButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    ((AdapterView<?>) conceptoSpinnerView).setOnItemSelectedListener(null);
    conceptoSpinnerView = null;
    proveedorClienteButtonView.setOnClickListener(null);
    proveedorClienteButtonView = null;
  }
}
