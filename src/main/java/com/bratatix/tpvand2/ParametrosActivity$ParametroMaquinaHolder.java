/*
 * Binds one per-machine parameter row. bind shows the parameter's key, active flag, value and
 * notes, plus the machine's display name, and sets the row's check from the activity's
 * selectedMachineIds. Toggling the check adds or removes the item id in that shared set, then has
 * the activity recompute its select-all box and button counts. Tapping the row passes the bound
 * item to openParameter.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bratatix.loomis.R;

import app.migration.ThemeApplier;
import app.migration.ViewStyler;

import app.model.Parameter;

import app.util.MapUtils;

import app.adapters.ItemBinder;

import zutils.android.views.CustomCheckBox;

public class ParametrosActivity$ParametroMaquinaHolder extends ItemBinder<Parameter> {
    private Parameter item;
    @BindView(R.id.activoLabel)
    TextView activoLabel;
    @BindView(R.id.maquinaLabel)
    TextView maquinaLabel;
    @BindView(R.id.nombreLabel)
    TextView nombreLabel;
    @BindView(R.id.observacionesLabel)
    TextView observacionesLabel;
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.maquinaSelectedCheck)
    CustomCheckBox selectedCheck;
    @BindView(R.id.valorLabel)
    TextView valorLabel;
    final ParametrosActivity activity;

    @Override
    public void initView(Context context, View root, int position) {
        ButterKnife.bind(this, root);
        // Outside back-office only the theme styling is applied, and the colour and ViewStyler
        // steps below are skipped.
        if (!DatabaseHelper.backOffice) {
            ThemeApplier.styleView(root);
            return;
        }
        PrinterHelper.setViewColors((ViewGroup) root, true, DatabaseHelper.textColor, DatabaseHelper.fieldBackgroundColor);
        ViewStyler.styleView(root);
    }

    @Override
    public void bind(int position, Parameter item) {
        this.item = item;
        // Each bind re-reads the shared set, so a reused row view shows the current item's
        // selection, not the previous one's.
        this.selectedCheck.setCheckedQuietly(this.activity.selectedMachineIds.contains(Integer.valueOf(item.getId())), true);
        if (DatabaseHelper.backOffice) {
            this.selectedCheck.setVisibility(View.INVISIBLE);
        }
        this.nombreLabel.setText(item.getKey());
        this.activoLabel.setText(item.isActive() ? "SI" : "NO");
        this.valorLabel.setText(item.getValue());
        this.observacionesLabel.setText(item.getNotes());
        // Looks the step key up in machineNames, which loadMachines fills for terminals of the
        // current point of sale, with the step key itself as the fallback, so a machine outside
        // that list shows its raw key.
        this.maquinaLabel.setText(MapUtils.getOrDefault(this.activity.machineNames, item.getStepKey(), item.getStepKey()));
    }

    @OnCheckedChanged({2131365943})
    void onSelectedCheckClick() {
        if (this.selectedCheck.isChecked()) {
            this.activity.selectedMachineIds.add(Integer.valueOf(this.item.getId()));
        } else {
            this.activity.selectedMachineIds.remove(Integer.valueOf(this.item.getId()));
        }
        this.activity.updateSelectionState();
    }

    public ParametrosActivity$ParametroMaquinaHolder(ParametrosActivity activity) {
        this.activity = activity;
    }

    @OnClick({2131366296})
    void onClick() {
        this.activity.openParameter(this.item);
    }
}
