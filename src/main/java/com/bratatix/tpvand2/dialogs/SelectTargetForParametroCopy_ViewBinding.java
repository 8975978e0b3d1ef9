/*
 * Binds SelectTargetForParametroCopy's fields to its layout through ButterKnife and wires its
 * events. The three radios and the generalize check box each get their own checked-change listener
 * object, and their lookup labels name onCheckedChanged. OK and cancel get click listener objects,
 * labelled for onOkButtonClick and onCancelButtonClick. Every lookup fails at once if the id is
 * missing or the view has the wrong type. unbind may run only once, and it detaches every listener
 * and drops the references.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class SelectTargetForParametroCopy_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value here means the bindings have already been cleared.
   */
  private SelectTargetForParametroCopy target;

  /**
   * Views that carry listeners are kept in these fields so unbind can remove the listeners; views
   * bound only as fields, such as the spinners, need no such reference.
   */
  private View puntoventaRadioView;

  private View puestoRadioView;

  private View maquinaRadioView;

  private View generalizeParametrosCheckView;

  private View okButtonView;

  private View cancelButtonView;

  public SelectTargetForParametroCopy_ViewBinding(final SelectTargetForParametroCopy target,
      View source) {
    this.target = target;

    View view;
    // The label names both the field and the method, so a missing view fails with a message that
    // lists everything depending on it.
    view = Utils.findRequiredView(source, R.id.puntoventaRadio, "field 'puntoventaRadio' and method 'onCheckedChanged'");
    // castView checks that the found view really is a RadioButton before storing it in the
    // dialog's field.
    target.puntoventaRadio = Utils.castView(view, R.id.puntoventaRadio, "field 'puntoventaRadio'", RadioButton.class);
    // The raw view is kept for unbind; the cast to CompoundButton that follows is valid because
    // RadioButton extends it.
    puntoventaRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new TargetPuntoventaCheckedListener(this, target));
    view = Utils.findRequiredView(source, R.id.puestoRadio, "field 'puestoRadio' and method 'onCheckedChanged'");
    target.puestoRadio = Utils.castView(view, R.id.puestoRadio, "field 'puestoRadio'", RadioButton.class);
    puestoRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new TargetPuestoCheckedListener(this, target));
    view = Utils.findRequiredView(source, R.id.maquinaRadio, "field 'maquinaRadio' and method 'onCheckedChanged'");
    target.maquinaRadio = Utils.castView(view, R.id.maquinaRadio, "field 'maquinaRadio'", RadioButton.class);
    maquinaRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new TargetMaquinaCheckedListener(this, target));
    target.puestoLayout = Utils.findRequiredViewAsType(source, R.id.puestoLayout, "field 'puestoLayout'", ViewGroup.class);
    target.puestoSpinner = Utils.findRequiredViewAsType(source, R.id.puestoSpinner, "field 'puestoSpinner'", Spinner.class);
    target.maquinaLayout = Utils.findRequiredViewAsType(source, R.id.maquinaLayout, "field 'maquinaLayout'", ViewGroup.class);
    target.maquinaSpinner = Utils.findRequiredViewAsType(source, R.id.maquinaSpinner, "field 'maquinaSpinner'", Spinner.class);
    // This check box is bound only as a field, with no listener, so toggling it does not run
    // onCheckedChanged.
    target.overwritePersonalizationsCheck = Utils.findRequiredViewAsType(source, R.id.overwritePersonalizationsCheck, "field 'overwritePersonalizationsCheck'", CheckBox.class);
    // Unlike the overwrite check box, this one is both a field and a trigger of onCheckedChanged,
    // so it is looked up and then cast like the radios.
    view = Utils.findRequiredView(source, R.id.generalizeParametrosCheck, "field 'generalizeParametrosCheck' and method 'onCheckedChanged'");
    target.generalizeParametrosCheck = Utils.castView(view, R.id.generalizeParametrosCheck, "field 'generalizeParametrosCheck'", CheckBox.class);
    generalizeParametrosCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new TargetGeneralizeCheckedListener(this, target));
    // The buttons are not stored in the dialog; they are looked up only to attach click listeners,
    // and their views are kept for unbind.
    view = Utils.findRequiredView(source, R.id.okButton, "method 'onOkButtonClick'");
    okButtonView = view;
    view.setOnClickListener(new TargetOkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
    cancelButtonView = view;
    view.setOnClickListener(new TargetCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    SelectTargetForParametroCopy target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's view fields are cleared first, and then each stored view loses its listener, so
    // neither side keeps the other reachable.
    target.puntoventaRadio = null;
    target.puestoRadio = null;
    target.maquinaRadio = null;
    target.puestoLayout = null;
    target.puestoSpinner = null;
    target.maquinaLayout = null;
    target.maquinaSpinner = null;
    target.overwritePersonalizationsCheck = null;
    target.generalizeParametrosCheck = null;

    ((CompoundButton) puntoventaRadioView).setOnCheckedChangeListener(null);
    puntoventaRadioView = null;
    ((CompoundButton) puestoRadioView).setOnCheckedChangeListener(null);
    puestoRadioView = null;
    ((CompoundButton) maquinaRadioView).setOnCheckedChangeListener(null);
    maquinaRadioView = null;
    ((CompoundButton) generalizeParametrosCheckView).setOnCheckedChangeListener(null);
    generalizeParametrosCheckView = null;
    // The buttons hold click listeners rather than checked-change listeners, so they are cleared
    // with setOnClickListener.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
