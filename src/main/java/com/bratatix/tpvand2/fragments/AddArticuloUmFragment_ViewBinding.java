/*
 * Connects the fragment's view fields and click handlers to the inflated layout and undoes that
 * again in unbind. The constructor looks up each view by id and casts it to its field's type; the
 * description string names the field or method in the error raised when a view is missing or has
 * the wrong type. The three clickable views are kept so that unbind can detach their listeners.
 * unbind clears the fragment's view fields and may be called only once.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.views.CalculatorView;

public class AddArticuloUmFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private AddArticuloUmFragment target;
  
  private View defaultButtonView;
  
  private View otrosButtonView;
  
  private View cancelView;
  
  public AddArticuloUmFragment_ViewBinding(final AddArticuloUmFragment target, View source) {
    this.target = target;
    
    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    // This view is looked up and cast in two steps because it is needed both as the field and as
    // the target of a click listener.
    view = Utils.findRequiredView(source, R.id.unidadMedidaDefaultButton, "field 'unidadMedidaDefaultButton' and method 'onUnidadMedidaDefaultButtonClick'");
    target.unidadMedidaDefaultButton = Utils.castView(view, R.id.unidadMedidaDefaultButton, "field 'unidadMedidaDefaultButton'", Button.class);
    defaultButtonView = view;
    view.setOnClickListener(new UnidadMedidaDefaultClickListener(this, target));
    target.unidadMedidaAccesoRapidoColumnHolder = Utils.findRequiredViewAsType(source, R.id.unidadMedidaAccesoRapidoColumnHolder, "field 'unidadMedidaAccesoRapidoColumnHolder'", LinearLayout.class);
    target.unidadMedidaOtrosSpinner = Utils.findRequiredViewAsType(source, R.id.unidadMedidaOtrosSpinner, "field 'unidadMedidaOtrosSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.unidadMedidaOtrosButton, "field 'unidadMedidaOtrosButton' and method 'onUnidadMedidaOtrosButtonClick'");
    target.unidadMedidaOtrosButton = Utils.castView(view, R.id.unidadMedidaOtrosButton, "field 'unidadMedidaOtrosButton'", Button.class);
    otrosButtonView = view;
    view.setOnClickListener(new UnidadMedidaOtrosClickListener(this, target));
    target.calculatorDisplay = Utils.findRequiredViewAsType(source, R.id.calculatorDisplay, "field 'calculatorDisplay'", TextView.class);
    target.calculator = Utils.findRequiredViewAsType(source, R.id.calculator, "field 'calculator'", CalculatorView.class);
    // The cancel view has no field, only a click handler, so it is kept here just for unbind.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
  }
  
  @Override
  public void unbind() {
    AddArticuloUmFragment target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.header = null;
    target.unidadMedidaDefaultButton = null;
    target.unidadMedidaAccesoRapidoColumnHolder = null;
    target.unidadMedidaOtrosSpinner = null;
    target.unidadMedidaOtrosButton = null;
    target.calculatorDisplay = null;
    target.calculator = null;
    
    // Removing the listeners drops the references that the views hold to this binding and its
    // fragment.
    defaultButtonView.setOnClickListener(null);
    defaultButtonView = null;
    otrosButtonView.setOnClickListener(null);
    otrosButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
