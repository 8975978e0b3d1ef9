/*
 * Ties PdaFirstStartActivity's view fields and handlers to its layout. The constructor looks up
 * each id in source, checks its type and assigns it to the activity, then sets listener objects on
 * the two radios and the two buttons. unbind reverses this: it clears the fields, detaches the
 * listeners and drops the kept views, and it may run only once.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

import zutils.android.views.CustomAppCompatSpinner;

public class PdaFirstStartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null marks the bindings as cleared.
   */
  private PdaFirstStartActivity target;

  /**
   * The views that carry listeners are kept so that unbind can detach those listeners.
   */
  private View directConnectionRadioView;

  private View dorviTecRadioView;

  private View readQrButtonView;

  private View acceptButtonView;

  public PdaFirstStartActivity_ViewBinding(final PdaFirstStartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, using the description string in
    // its message.
    target.step1Layout = Utils.findRequiredView(source, R.id.step1Layout, "field 'step1Layout'");
    view = Utils.findRequiredView(source, R.id.directConnectionRadio, "field 'directConnectionRadio' and method 'onDirectConnectionRadioCheckedChanged'");
    // castView checks that the found view really is a RadioButton before assigning it.
    target.directConnectionRadio = Utils.castView(view, R.id.directConnectionRadio, "field 'directConnectionRadio'", RadioButton.class);
    directConnectionRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new DirectConnectionRadioListener(this, target));
    view = Utils.findRequiredView(source, R.id.dorviTecRadio, "field 'dorviTecRadio' and method 'onDorviTecRadioCheckedChanged'");
    target.dorviTecRadio = Utils.castView(view, R.id.dorviTecRadio, "field 'dorviTecRadio'", RadioButton.class);
    dorviTecRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new DorviTecRadioListener(this, target));
    target.localDbDeletionWarningLabel = Utils.findRequiredViewAsType(source, R.id.localDbDeletionWarningLabel, "field 'localDbDeletionWarningLabel'", TextView.class);
    target.puestoEdit = Utils.findRequiredViewAsType(source, R.id.puestoEdit, "field 'puestoEdit'", EditText.class);
    target.hostEdit = Utils.findRequiredViewAsType(source, R.id.hostEdit, "field 'hostEdit'", EditText.class);
    target.ipPDA = Utils.findRequiredViewAsType(source, R.id.text_pda_conf_ip, "field 'ipPDA'", TextView.class);
    target.text_pda_conf_SSID = Utils.findRequiredViewAsType(source, R.id.text_pda_conf_SSID, "field 'text_pda_conf_SSID'", TextView.class);
    target.dbNameLayout = Utils.findRequiredView(source, R.id.dbNameLayout, "field 'dbNameLayout'");
    target.dbNameEdit = Utils.findRequiredViewAsType(source, R.id.dbNameEdit, "field 'dbNameEdit'", EditText.class);
    target.userLayout = Utils.findRequiredView(source, R.id.userLayout, "field 'userLayout'");
    target.passwordLayout = Utils.findRequiredView(source, R.id.passwordLayout, "field 'passwordLayout'");
    target.userEdit = Utils.findRequiredViewAsType(source, R.id.userEdit, "field 'userEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEdit'", EditText.class);
    target.step2Layout = Utils.findRequiredView(source, R.id.step2Layout, "field 'step2Layout'");
    target.puestoSpinner = Utils.findRequiredViewAsType(source, R.id.puestoSpinner, "field 'puestoSpinner'", CustomAppCompatSpinner.class);
    // The two buttons only receive click listeners; the activity has no field for either of them.
    view = Utils.findRequiredView(source, R.id.readQrButton, "method 'onReadQrButtonClick'");
    readQrButtonView = view;
    view.setOnClickListener(new ReadQrButtonListener(this, target));
    view = Utils.findRequiredView(source, R.id.acceptButton, "method 'onAcceptClick'");
    acceptButtonView = view;
    view.setOnClickListener(new AcceptButtonListener(this, target));
  }

  @Override
  public void unbind() {
    PdaFirstStartActivity target = this.target;
    // A second call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no references to the views.
    target.step1Layout = null;
    target.directConnectionRadio = null;
    target.dorviTecRadio = null;
    target.localDbDeletionWarningLabel = null;
    target.puestoEdit = null;
    target.hostEdit = null;
    target.ipPDA = null;
    target.text_pda_conf_SSID = null;
    target.dbNameLayout = null;
    target.dbNameEdit = null;
    target.userLayout = null;
    target.passwordLayout = null;
    target.userEdit = null;
    target.passwordEdit = null;
    target.step2Layout = null;
    target.puestoSpinner = null;

    ((CompoundButton) directConnectionRadioView).setOnCheckedChangeListener(null);
    directConnectionRadioView = null;
    ((CompoundButton) dorviTecRadioView).setOnCheckedChangeListener(null);
    dorviTecRadioView = null;
    readQrButtonView.setOnClickListener(null);
    readQrButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
  }
}
