/*
 * ButterKnife binding for CopyPriceDialog: stores the two spinners in the dialog's fields and
 * wires the OK and SALIR views to their handlers through debouncing listeners. unbind clears those
 * fields and listeners, and a second call throws IllegalStateException.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class CopyPriceDialog_ViewBinding implements Unbinder {
    private CopyPriceDialog target;

    /**
     * The two buttons have no field in the dialog, so only these references let unbind remove
     * their listeners.
     */
    private View okButtonView;
    private View salirButtonView;

    public CopyPriceDialog_ViewBinding(final CopyPriceDialog target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if a spinner id is missing from the layout or names a view
        // of another type.
        target.copyFrom = Utils.findRequiredViewAsType(view, R.id.tarifa_desde, "field 'copyFrom'", Spinner.class);
        target.copyTo = Utils.findRequiredViewAsType(view, R.id.tarifa_para, "field 'copyTo'", Spinner.class);
        View view1 = Utils.findRequiredView(view, R.id.ButtonOK, "method 'onOkClick'");
        okButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOkClick();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.ButtonSALIR, "method 'onSalirClick'");
        salirButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSalirClick();
            }
        });
    }

    @Override
    public void unbind() {
        CopyPriceDialog copyTariffDialog = this.target;
        if (copyTariffDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            copyTariffDialog.copyFrom = null;
            copyTariffDialog.copyTo = null;
            this.okButtonView.setOnClickListener(null);
            this.okButtonView = null;
            this.salirButtonView.setOnClickListener(null);
            this.salirButtonView = null;
        }
    }
}
