package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.widget.RadioGroup;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

import wizard.Empresa;
import wizard.InstallStep;

/** The company of the central the new sale point belongs to, or a new one (getSelected null). */
public class InstallStepSelectEmpresa extends InstallStep {
    private static final int NEW_ID = 1;
    private RadioGroup group;
    private List<Empresa> empresas = new ArrayList<>();

    public InstallStepSelectEmpresa(Activity activity) {
        super(activity, "Seleccione la empresa");
    }

    @Override
    protected void build() {
        group = addRadioGroup();
    }

    public void load(Connection connection) throws SQLException {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery("SELECT ID, NOMBRE FROM empresas ORDER BY ID");
            empresas = new ArrayList<>();
            while (rs.next()) {
                empresas.add(new Empresa(rs.getInt(1), rs.getString(2)));
            }
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }
        group.removeAllViews();
        addRadio(group, "Crear empresa nueva", NEW_ID);
        for (int i = 0; i < empresas.size(); i++) {
            addRadio(group, empresas.get(i).toString(), NEW_ID + 1 + i);
        }
        group.check(empresas.isEmpty() ? NEW_ID : NEW_ID + 1);
    }

    public Empresa getSelected() {
        int index = group.getCheckedRadioButtonId() - NEW_ID - 1;
        return index >= 0 && index < empresas.size() ? empresas.get(index) : null;
    }
}
