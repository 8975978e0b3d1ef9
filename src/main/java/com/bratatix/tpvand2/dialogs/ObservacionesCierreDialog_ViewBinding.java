package com.bratatix.tpvand2.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/** Binds the notes field and the OK and Cancel buttons of ObservacionesCierreDialog. */
public class ObservacionesCierreDialog_ViewBinding implements Unbinder {
  private ObservacionesCierreDialog target;

  private View okButtonView;

  private View cancelButtonView;

  public ObservacionesCierreDialog_ViewBinding(ObservacionesCierreDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ObservacionesCierreDialog_ViewBinding(ObservacionesCierreDialog target, View source) {
    this.target = target;
    target.observacionesText = Utils.findRequiredViewAsType(source, R.id.observacionesText, "field 'observacionesText'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.okButton, "field 'okButton' and method 'onOkButtonClick'");
    target.okButton = Utils.castView(view, R.id.okButton, "field 'okButton'", Button.class);
    okButtonView = view;
    view.setOnClickListener(new ObservacionesCierreOkListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onCancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new ObservacionesCierreCancelListener(this, target));
  }

  @Override
  public void unbind() {
    ObservacionesCierreDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.observacionesText = null;
    target.okButton = null;
    target.cancelButton = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
