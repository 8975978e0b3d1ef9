/*
 * Binds one row of the activity's parameter-group list. bind fills the labels from a
 * ParametroPorGrupo and sets the row's check from the activity's selectedGroupIds. Toggling the
 * check adds or removes the item id in that shared set, then asks the activity to recompute its
 * selection state. Tapping the row hands the bound item to openParameter, and both handlers act on
 * the item that bind stored last.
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

import app.migration.ViewStyler;

import app.model.ParametroPorGrupo;

import app.adapters.ItemBinder;

import zutils.android.views.CustomCheckBox;

public class ParametrosActivity$ParametroGrupoHolder extends ItemBinder<ParametroPorGrupo> {
    private ParametroPorGrupo item;
    @BindView(R.id.activoLabel)
    TextView activoLabel;
    @BindView(R.id.nombreLabel)
    TextView nombreLabel;
    @BindView(R.id.observacionesLabel)
    TextView observacionesLabel;
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.grupoSelectedCheck)
    CustomCheckBox selectedCheck;
    @BindView(R.id.valorLabel)
    TextView valorLabel;
    final ParametrosActivity activity;

    @Override
    public void initView(Context context, View root, int position) {
        ButterKnife.bind(this, root);
        PrinterHelper.setViewColors((ViewGroup) root, true, DatabaseHelper.textColor, DatabaseHelper.fieldBackgroundColor);
        ViewStyler.styleView(root);
    }

    @Override
    public void bind(int position, ParametroPorGrupo item) {
        this.item = item;
        // The check mirrors the shared set rather than any per-row state, so a reused row view
        // shows the selection of the item now bound to it.
        this.selectedCheck.setCheckedQuietly(this.activity.selectedGroupIds.contains(Integer.valueOf(item.getId())), true);
        if (DatabaseHelper.backOffice) {
            // INVISIBLE rather than GONE keeps the check's space in the row layout.
            this.selectedCheck.setVisibility(View.INVISIBLE);
        }
        this.nombreLabel.setText(item.getClave());
        this.activoLabel.setText(item.isActivo() ? "SI" : "NO");
        this.valorLabel.setText(item.getValor());
        this.observacionesLabel.setText(item.getObservaciones());
    }

    @OnCheckedChanged({2131365416})
    void onSelectedCheckClick() {
        // Reads the check after the change: checked adds the id, unchecked removes it, and adding
        // an id already present leaves the set unchanged.
        if (this.selectedCheck.isChecked()) {
            this.activity.selectedGroupIds.add(Integer.valueOf(this.item.getId()));
        } else {
            this.activity.selectedGroupIds.remove(Integer.valueOf(this.item.getId()));
        }
        this.activity.updateSelectionState();
    }

    public ParametrosActivity$ParametroGrupoHolder(ParametrosActivity activity) {
        this.activity = activity;
    }

    @OnClick({2131366296})
    void onClick() {
        this.activity.openParameter(this.item);
    }
}
