/*
 * Connects the activity's fields and click handlers to the inflated layout, following the
 * ButterKnife pattern that ButterKnife.bind in setupViews uses. The constructor looks up each
 * required view by id, assigns it to the target field and attaches a debounced listener that calls
 * nextStep, prevStep, onPasswordOk or onCancelButtonClick. The clicked views are kept so that
 * unbind can detach those listeners and clear the fields.
 */
package com.bratatix.dbsync.install.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class InstallActivity_ViewBinding implements Unbinder {
    private InstallActivity target;

    private View nextButtonView;
    private View prevButtonView;
    private View satPinOkButtonView;
    private View cancelButtonView;

    public InstallActivity_ViewBinding(InstallActivity target, View source) {
        this.target = target;

        target.buttonLayout = Utils.findRequiredView(source, R.id.buttonLayout, "field 'buttonLayout'");
        View view;
        // The description string names the field and method, and appears in the error raised when
        // the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'nextStep'");
        target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new NextStepClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.prevButton, "field 'prevButton' and method 'prevStep'");
        target.prevButton = Utils.castView(view, R.id.prevButton, "field 'prevButton'", Button.class);
        prevButtonView = view;
        view.setOnClickListener(new PrevStepClickListener(this, target));
        target.satPinLayout = Utils.findRequiredView(source, R.id.satPinLayout, "field 'satPinLayout'");
        target.satPinEdit = Utils.findRequiredViewAsType(source, R.id.satPinEdit, "field 'satPinEdit'", EditText.class);
        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.satPinOkButton, "method 'onPasswordOk'");
        satPinOkButtonView = view;
        view.setOnClickListener(new PasswordOkClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
        cancelButtonView = view;
        view.setOnClickListener(new CancelButtonClickListener(this, target));
    }

    @Override
    public void unbind() {
        InstallActivity target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonLayout = null;
        target.nextButton = null;
        target.prevButton = null;
        target.satPinLayout = null;
        target.satPinEdit = null;
        target.containerLayout = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        prevButtonView.setOnClickListener(null);
        prevButtonView = null;
        satPinOkButtonView.setOnClickListener(null);
        satPinOkButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
