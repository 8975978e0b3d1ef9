/*
 * Binds the views of EditBigTextFormatActivity. The constructor looks up the two size fields and
 * the check box by id and stores them in the activity's fields, then routes the OK button's clicks
 * through OkClickListener. unbind clears all of this and can run only once.
 */
package com.bratatix.tpvand2.ainformes_editor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

import zutils.android.views.CustomAppCompatCheckBox;

public class EditBigTextFormatActivity_ViewBinding implements Unbinder {
  private EditBigTextFormatActivity target;

  private View okButtonView;

  public EditBigTextFormatActivity_ViewBinding(final EditBigTextFormatActivity target,
      View source) {
    this.target = target;

    View view;
    target.widthEdit = Utils.findRequiredViewAsType(source, R.id.widthEdit, "field 'widthEdit'", EditText.class);
    target.heightEdit = Utils.findRequiredViewAsType(source, R.id.heightEdit, "field 'heightEdit'", EditText.class);
    target.invertedCheck = Utils.findRequiredViewAsType(source, R.id.invertedCheck, "field 'invertedCheck'", CustomAppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.okButton, "method 'onOkClick'");
    // The button is kept so unbind can detach its listener later.
    okButtonView = view;
    view.setOnClickListener(new OkClickListener(this, target));
  }

  @Override
  public void unbind() {
    EditBigTextFormatActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.widthEdit = null;
    target.heightEdit = null;
    target.invertedCheck = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
