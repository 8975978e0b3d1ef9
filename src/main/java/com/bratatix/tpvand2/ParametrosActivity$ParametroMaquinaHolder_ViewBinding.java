/*
 * Connects a machine-row holder to its row layout. The constructor finds every required view by
 * id, assigns the holder's root, check and five labels, and wires a click listener on the root and
 * a checked-change listener on the check, keeping those two views. unbind reverses that once: it
 * nulls the holder's view fields and detaches both listeners, and a second call throws
 * IllegalStateException.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

import zutils.android.views.CustomCheckBox;

public class ParametrosActivity$ParametroMaquinaHolder_ViewBinding implements Unbinder {
    private ParametrosActivity$ParametroMaquinaHolder target;
    private View view2131366296;
    private View view2131365943;

    public ParametrosActivity$ParametroMaquinaHolder_ViewBinding(ParametrosActivity$ParametroMaquinaHolder target, View source) {
        this.target = target;
        // The root is first fetched as a plain View so the same instance can be kept for unbind
        // and also cast to ViewGroup for the holder.
        View view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
        target.root = Utils.castView(view, R.id.root, "field 'root'", ViewGroup.class);
        this.view2131366296 = view;
        view.setOnClickListener(new MachineRowClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.maquinaSelectedCheck, "field 'selectedCheck' and method 'onSelectedCheckClick'");
        target.selectedCheck = Utils.castView(view, R.id.maquinaSelectedCheck, "field 'selectedCheck'", CustomCheckBox.class);
        // Kept so unbind can remove the checked-change listener attached next, which treats the
        // check as a CompoundButton.
        this.view2131365943 = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new MachineCheckListener(this,target));
        target.nombreLabel = Utils.findRequiredViewAsType(source, R.id.nombreLabel, "field 'nombreLabel'", TextView.class);
        target.activoLabel = Utils.findRequiredViewAsType(source, R.id.activoLabel, "field 'activoLabel'", TextView.class);
        target.valorLabel = Utils.findRequiredViewAsType(source, R.id.valorLabel, "field 'valorLabel'", TextView.class);
        target.observacionesLabel = Utils.findRequiredViewAsType(source, R.id.observacionesLabel, "field 'observacionesLabel'", TextView.class);
        target.maquinaLabel = Utils.findRequiredViewAsType(source, R.id.maquinaLabel, "field 'maquinaLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        ParametrosActivity$ParametroMaquinaHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail the null check above.
        this.target = null;
        target.root = null;
        target.selectedCheck = null;
        target.nombreLabel = null;
        target.activoLabel = null;
        target.valorLabel = null;
        target.observacionesLabel = null;
        target.maquinaLabel = null;
        this.view2131366296.setOnClickListener(null);
        this.view2131366296 = null;
        ((CompoundButton)this.view2131365943).setOnCheckedChangeListener(null);
        this.view2131365943 = null;
    }
}
