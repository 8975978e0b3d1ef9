package com.bratatix.tpvand2.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/**
 * Connects the dialog's spinner, check boxes and buttons to its fields and handlers. unbind undoes
 * all of it.
 */
public class SelectMaquinaForExportDialog_ViewBinding implements Unbinder {
  private SelectMaquinaForExportDialog target;

  private View okButtonView;

  private View cancelButtonView;

  public SelectMaquinaForExportDialog_ViewBinding(final SelectMaquinaForExportDialog target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the message names the field.
    target.maquinaSpinner = Utils.findRequiredViewAsType(source, R.id.maquinaSpinner, "field 'maquinaSpinner'", Spinner.class);
    target.doNotShareCheck = Utils.findRequiredViewAsType(source, R.id.doNotShareCheck, "field 'doNotShareCheck'", CheckBox.class);
    target.deleteSourceMaquinaCheck = Utils.findRequiredViewAsType(source, R.id.deleteSourceMaquinaCheck, "field 'deleteSourceMaquinaCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.okButton, "method 'onOkButtonClick'");
    okButtonView = view;
    view.setOnClickListener(new ExportOkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
    cancelButtonView = view;
    view.setOnClickListener(new ExportCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    SelectMaquinaForExportDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maquinaSpinner = null;
    target.doNotShareCheck = null;
    target.deleteSourceMaquinaCheck = null;

    // Listeners are removed before the view references are dropped, so the buttons no longer point
    // at the dialog.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
