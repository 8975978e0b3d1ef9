package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

import wizard.InstallStep;
import wizard.SalePoint;

/**
 * Picks one of the sale points of the remote database. With the options shown, the user may
 * also choose none (getSelected is then null).
 */
public class InstallStepSelectPuntoventa extends InstallStep {
    private static final int NONE_ID = 1, SELECTED_ID = 2;
    private RadioGroup optionGroup;
    private RadioButton noneOption;
    private RadioButton selectedOption;
    private RadioGroup listGroup;
    private List<SalePoint> salePoints = new ArrayList<>();
    private boolean optionsVisible = true;

    public InstallStepSelectPuntoventa(Activity activity) {
        super(activity, "Seleccione el punto de venta");
    }

    @Override
    protected void build() {
        optionGroup = addRadioGroup();
        noneOption = addRadio(optionGroup, "Ninguno", NONE_ID);
        selectedOption = addRadio(optionGroup, "El punto de venta seleccionado", SELECTED_ID);
        optionGroup.check(NONE_ID);
        listGroup = addRadioGroup();
        optionGroup.setOnCheckedChangeListener((g, id) -> listGroup.setEnabled(id == SELECTED_ID));
    }

    public void setOptionsVisible(boolean visible) {
        optionsVisible = visible;
        optionGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNoneOptionText(String text) {
        noneOption.setText(text);
    }

    public void setSelectedOptionText(String text) {
        selectedOption.setText(text);
    }

    public void load(Connection connection) throws SQLException {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery("SELECT ID, NOMBRE FROM puntoventa WHERE ID > 0 ORDER BY ID");
            salePoints = new ArrayList<>();
            while (rs.next()) {
                salePoints.add(new SalePoint(rs.getInt(1), rs.getString(2)));
            }
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }
        listGroup.removeAllViews();
        for (int i = 0; i < salePoints.size(); i++) {
            addRadio(listGroup, salePoints.get(i).toString(), i + 1);
        }
    }

    /** The chosen sale point, or null when none is chosen. */
    public SalePoint getSelected() {
        if (optionsVisible && optionGroup.getCheckedRadioButtonId() != SELECTED_ID) {
            return null;
        }
        int index = listGroup.getCheckedRadioButtonId() - 1;
        return index >= 0 && index < salePoints.size() ? salePoints.get(index) : null;
    }

    @Override
    public boolean validate() {
        boolean wantsOne = !optionsVisible || optionGroup.getCheckedRadioButtonId() == SELECTED_ID;
        if (wantsOne && getSelected() == null) {
            showError("Seleccione un punto de venta");
            return false;
        }
        return true;
    }
}
