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

import app.model.Parametro;

import app.adapters.ItemBinder;

import zutils.android.views.CustomCheckBox;

public class ParametrosActivity$ParametroSatHolder extends ItemBinder<Parametro> {
    private Parametro item;
    @BindView(R.id.activoLabel)
    TextView activoLabel;
    @BindView(R.id.nombreLabel)
    TextView nombreLabel;
    @BindView(R.id.observacionesLabel)
    TextView observacionesLabel;
    @BindView(R.id.puestoLabel)
    TextView puestoLabel;
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.satSelectedCheck)
    CustomCheckBox selectedCheck;
    @BindView(R.id.valorLabel)
    TextView valorLabel;
    final ParametrosActivity activity;

    @Override
    public void initView(Context context, View root, int position) {
        ButterKnife.bind(this, root);
        // Back-office rows get the fixed field colours and ViewStyler; all others get only
        // ThemeApplier.
        if (DatabaseHelper.backOffice) {
            PrinterHelper.setViewColors((ViewGroup) root, true, DatabaseHelper.textColor, DatabaseHelper.fieldBackgroundColor);
            ViewStyler.styleView(root);
            return;
        }
        ThemeApplier.styleView(root);
    }

    @Override
    public void bind(int position, Parametro item) {
        this.item = item;
        this.selectedCheck.setCheckedQuietly(this.activity.selectedSatIds.contains(Integer.valueOf(item.getId())), true);
        if (DatabaseHelper.backOffice) {
            this.selectedCheck.setVisibility(View.INVISIBLE);
        }
        this.nombreLabel.setText(item.getClave());
        this.activoLabel.setText(item.isActivo() ? "SI" : "NO");
        this.valorLabel.setText(item.getValor());
        this.observacionesLabel.setText(item.getObservaciones());
        if (item.getPuesto() == 0) {
            this.puestoLabel.setText("TODOS");
        } else {
            this.puestoLabel.setText("" + item.getPuesto());
        }
    }

    @OnCheckedChanged({2131366309})
    void onSelectedCheckClick() {
        if (this.selectedCheck.isChecked()) {
            this.activity.selectedSatIds.add(Integer.valueOf(this.item.getId()));
        } else {
            this.activity.selectedSatIds.remove(Integer.valueOf(this.item.getId()));
            // One unticked row means the list is no longer fully selected, so the select-all box
            // is cleared here; updateSelectionState then recomputes it from the set.
            this.activity.satSelectedCheck.setCheckedQuietly(false, true);
        }
        this.activity.updateSelectionState();
    }

    public ParametrosActivity$ParametroSatHolder(ParametrosActivity activity) {
        this.activity = activity;
    }

    @OnClick({2131366296})
    void onClick() {
        this.activity.openParameter(this.item);
    }
}
